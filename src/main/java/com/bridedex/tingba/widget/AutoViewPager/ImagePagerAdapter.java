/*
 * Supplies pager pages that each show one bitmap with an optional caption from a parallel list of
 * descriptions. In infinite-loop mode getCount reports 50000 times the list length, and
 * getPosition folds each pager position back into a list index by modulo, so the same bitmaps
 * repeat as the user swipes. Image taps post the folded index as the message code to an optional
 * Handler.
 */
package com.bridedex.tingba.widget.AutoViewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedex.tingba.R;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<Bitmap> imageBitmapList;
	private List<String> imageDescList;
	/**
	 * False after construction; setInfiniteLoop changes it and returns the adapter so calls can be
	 * chained.
	 */
	boolean isInfiniteLoop;
	/**
	 * List length captured at construction; the modulo folding divides by it.
	 */
	int size;
    Handler onImageClickHandler;

	public ImagePagerAdapter(Context context, List<Bitmap> imageBitmapList, List<String> imageDescList, Handler onImageClickHandler) {
		this.context = context;
		this.imageBitmapList = imageBitmapList;
		this.imageDescList = imageDescList;
		this.size = imageBitmapList.size();
        this.onImageClickHandler=onImageClickHandler;
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// A single image never loops, so the pager has just one page.
		if(imageBitmapList.size()==1) return 1;
		return isInfiniteLoop ? imageBitmapList.size() * 50000 : imageBitmapList.size();
	}

	/**
	 * get real position
	 */
	private int getPosition(int position) {
		// For example, with three images in loop mode, position 7 gives 7 % 3 = 1, the second
		// image.
		return imageBitmapList.size()==1 || !isInfiniteLoop ? position : position % size;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.layout_ad_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.adImg);
			holder.textDesc=(TextView)view.findViewById(R.id.text_Desc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.imageView.setImageBitmap(imageBitmapList.get(getPosition(position)));
        // Storing the pager position on the ImageView lets the click listener read it back when
        // the image is tapped.
        holder.imageView.setTag(position);
        if(this.onImageClickHandler!=null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=(Integer)v.getTag();
                    onImageClickHandler.sendEmptyMessage(isInfiniteLoop ? position % size : position);
                }
            });
        }
		if(imageDescList!=null){
			holder.textDesc.setText(imageDescList.get(getPosition(position)));
			holder.textDesc.setVisibility(View.VISIBLE);
		}

        return view;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}


	private static class ViewHolder {
		ImageView imageView;
		TextView textDesc;
	}
}
