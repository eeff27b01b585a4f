/*
 * Shows a set of images full screen in a swipeable pager that opens on a chosen page and closes
 * when any image is tapped. Images come from the "URI" string list in the launching intent, or, if
 * that list is null or empty, from the "URL" list, whose entries are downloaded over the network.
 * Each image gets its own inflated page, stored in mPagerViews. ThisPagerAdapter hands those
 * prebuilt pages to the pager by position. updateAdapter either attaches the adapter the first
 * time or refreshes it afterwards.
 */
package com.bridedex.tingba;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.net.AjaxRequestImage;
import com.bridedex.tingba.utils.net.AjaxRequestImage.ImageCallBack;
import com.bridedex.tingba.widget.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class TouchImageActivity extends BaseActivity implements OnClickListener {
	/**
	 * One inflated page per image, in intent order; the adapter reads pages from this list by
	 * position and never builds its own.
	 */
	private List<View> mPagerViews = new ArrayList<View>();
	int currentPosition;
	ViewPager pager;
	private ThisPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touch_image);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the visible one attached.
		pager.setOffscreenPageLimit(1);
		Intent intent = getIntent();
		ArrayList<String> uriList = intent.getStringArrayListExtra("URI");
		ArrayList<String> imgUrls = intent.getStringArrayListExtra("URL");

		// Index into whichever list is used; defaults to 0, the first image.
		currentPosition = intent.getIntExtra("currentPosition", 0);
		// If both lists are null or empty, no adapter is ever set and the pager stays blank.
		if (uriList != null && !uriList.isEmpty()) {
			for (String uri : uriList) {
				View view = View.inflate(this,
						R.layout.layout_touch_image_pager_item, null);
				TouchImageView imageView = (TouchImageView) view
						.findViewById(R.id.img);
				// Tapping the image runs onClick, which finishes the activity.
				imageView.setOnClickListener(this);
				imageView.setImageURI(Uri.parse(uri));
				mPagerViews.add(view);
			}
			// All local pages already exist here, so the adapter is attached once and the jump to
			// currentPosition can follow at once.
			updateAdapter();
			pager.setCurrentItem(currentPosition);
		} else if (imgUrls != null && !imgUrls.isEmpty()) {
			for (String url : imgUrls) {
				View view = View.inflate(this, R.layout.layout_touch_image_pager_item, null);
				final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.img);
				imageView.setOnClickListener(this);
				
				// The view is added to the list right away, so page order follows the URL list
				// whatever order downloads finish in. Each successful download refreshes the
				// adapter; only the first one, which attaches it, jumps to currentPosition.
				new AjaxRequestImage().ajaxRequestImage(this, 0, "http://203.0.113.10:8081/app/m/CallAction!downloadImg.action?path=" + Uri.encode(url, "/"), 
						mBaseFinalBitmap, new ImageCallBack() {
					
					@Override
					public void onSuccess(Bitmap t, Object tag) {
						imageView.setImageBitmap(t);
						boolean isFirst = adapter == null;
						updateAdapter();
						if (isFirst) {
			            	pager.setCurrentItem(currentPosition);
						}
					}
					
					@Override
					public void onFail(Object tag) {
						// On failure the page stays in the list with no image; only a toast is
						// shown.
						ToastUtils.showToast(TouchImageActivity.this, getString(R.string.toast_services_connect_fail));
					}
				});
				
				mPagerViews.add(view);
			}
		}
	}
	
	/**
	 * The first call creates the adapter and attaches it to the pager; each later call only makes
	 * the pager re-read mPagerViews.
	 */
	private void updateAdapter() {
		if (adapter == null) {
			adapter = new ThisPagerAdapter();
			pager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		finish();
	}

	/**
	 * Each page object is the view itself, so isViewFromObject compares by identity, and
	 * destroyItem only detaches the stored view without discarding it.
	 */
	class ThisPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPagerViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPagerViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPagerViews.get(position), 0);
			return mPagerViews.get(position);
		}

	}
}
