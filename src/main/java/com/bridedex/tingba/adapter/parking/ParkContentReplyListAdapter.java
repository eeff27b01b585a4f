/*
 * Binds a list of reply entries to rows that show avatar, replier name, time, text and like count,
 * and forwards row taps to two Handlers supplied by the caller. Rows are recycled through a
 * ViewHolder stored in each view's tag. Tapping the name posts a Message whose obj is that
 * replier's name to replyToSbHandler. Tapping the like count posts an empty message whose what is
 * the row position to replyGoodHandler. updateReplysAndUi swaps in new data and redraws.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.ReplyBean;
import com.bridedex.tingba.widget.CircleImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ParkContentReplyListAdapter extends BaseAdapter {
	private Context context;
	ArrayList<ReplyBean> arrReplys;
	private FinalBitmap finalBitmap;
	/**
	 * Receivers for the two tap events. Both are used from click listeners, so they must be
	 * non-null before any row can be tapped.
	 */
	Handler replyToSbHandler, replyGoodHandler;

	public ParkContentReplyListAdapter(Context context, ArrayList<ReplyBean> arrReplys, FinalBitmap finalBitmap, Handler replyToSbHandler, Handler replyGoodHandler) {
		this.context = context;
		this.arrReplys = arrReplys;
		this.finalBitmap = finalBitmap;
		this.replyToSbHandler = replyToSbHandler;
		this.replyGoodHandler = replyGoodHandler;
	}

	/**
	 * Keeps the passed list reference rather than copying it, so the adapter reads that list from
	 * then on. notifyDataSetChanged makes the ListView call getCount and getView again.
	 */
	public void updateReplysAndUi(ArrayList<ReplyBean> arrReplys) {
		this.arrReplys = arrReplys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrReplys.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated view needs its children looked up and the like icon attached. A
		// recycled view already carries both, with its holder in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_park_content_reply_item, null);

			holder = new ViewHolder();
			holder.cirImg_Head = (CircleImageView) convertView.findViewById(R.id.cirImg_HeadImg);
			holder.tv_BtnNickName = (TextView) convertView.findViewById(R.id.text_BtnNickName);
			holder.tv_DateTime = (TextView) convertView.findViewById(R.id.text_DateTime);
			holder.tv_Content = (TextView) convertView.findViewById(R.id.text_Content);
			holder.tv_Good = (TextView) convertView.findViewById(R.id.text_Good);

			Drawable drawable = context.getResources().getDrawable(R.drawable.ic_reply_good);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first. Without this the icon would have empty bounds and would not
			// show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_Good.setCompoundDrawables(drawable, null, null, null);
			holder.tv_Good.setCompoundDrawablePadding(8);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The head-image path is URL-encoded with "/" left intact and appended as the path query
		// parameter of the image download action. FinalBitmap loads it into the avatar at 90 by
		// 90.
		finalBitmap.display(holder.cirImg_Head, "http://203.0.113.1:8081/51tingba/m/CallAction!downloadImg.action?path=" + Uri.encode(arrReplys.get(position).getHeadUrl(), "/"), 90, 90);
		holder.tv_BtnNickName.setText(arrReplys.get(position).getReplierName());
		holder.tv_DateTime.setText(arrReplys.get(position).getReplyDatetime());
		holder.tv_Content.setText(arrReplys.get(position).getReplyContent());
		holder.tv_Good.setText(arrReplys.get(position).getGood() + "");
		// The row position is stored on the view and read back on click, because a recycled view
		// is bound to different positions over time.
		holder.tv_BtnNickName.setTag(position);
		holder.tv_BtnNickName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				Message message = new Message();
				// obj carries the replier name; for example, tapping row 2 sends the name from
				// arrReplys.get(2).
				message.obj = arrReplys.get(position).getReplierName();
				replyToSbHandler.sendMessage(message);
			}
		});
		holder.tv_Good.setTag(position);
		holder.tv_Good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				// The position travels as the message's what value, so the receiving handler gets
				// the liked reply's index from msg.what.
				replyGoodHandler.sendEmptyMessage(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		CircleImageView cirImg_Head;
		TextView tv_BtnNickName;
		TextView tv_DateTime;
		TextView tv_Content;
		TextView tv_Good;
	}
}
