/*
 * Adds two request triggers to ListView: a pull from the top and a footer button. onTouchEvent
 * measures how far a gesture that began at the top travelled down; past 60 dp it sets
 * isDropDowning and calls the drop-down listener, and onDropDownComplete clears the flag. The
 * footer button goes through onBottom, which sets isOnBottomLoading, shows progress and calls the
 * bottom listener. onBottomComplete returns the footer to idle. Each flag blocks a second request
 * until the owner reports completion.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bridedex.tingba.R;

/**
 * A ListView with a pull-down refresh (isDropDownStyle: pulling the list down from its top calls
 * the OnDropDownListener until onDropDownComplete) and a "load more" footer (isOnBottomStyle:
 * a tap on the footer calls the bottom listener until onBottomComplete). The footer is not an
 * item, so item positions are the adapter's.
 */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private boolean isDropDownStyle;
	private boolean isOnBottomStyle;
	/**
	 * Starts true. When false, the footer shows the no-more text and its button is disabled.
	 */
	private boolean hasMore = true;
	private boolean isDropDowning;
	private boolean isOnBottomLoading;
	/**
	 * Y of an ACTION_DOWN that began at the top, or -1 when the gesture started elsewhere.
	 */
	private float downY = -1;

	private OnDropDownListener onDropDownListener;
	private View.OnClickListener onBottomListener;
	private View footer;
	private Button footerButton;
	private ProgressBar footerProgressBar;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drop_down_list_attr);
		isDropDownStyle = a.getBoolean(R.styleable.drop_down_list_attr_isDropDownStyle, false);
		// The footer defaults to shown and the drop-down to off.
		isOnBottomStyle = a.getBoolean(R.styleable.drop_down_list_attr_isOnBottomStyle, true);
		a.recycle();
		footer = View.inflate(context, R.layout.drop_down_list_footer, null);
		footerButton = (Button) footer.findViewById(R.id.drop_down_list_footer_button);
		footerProgressBar = (ProgressBar) footer.findViewById(R.id.drop_down_list_footer_progress_bar);
		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		if (isOnBottomStyle) {
			// isSelectable false keeps the footer row from taking item clicks; the button handles
			// its own taps.
			addFooterView(footer, null, false);
		}
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		onBottomListener = listener;
	}

	/** Shows (true) or removes (false) the "load more" footer. */
	public void setOnBottomStyle(boolean isOnBottomStyle) {
		// Returning early keeps the same footer from being added twice.
		if (this.isOnBottomStyle == isOnBottomStyle) {
			return;
		}
		this.isOnBottomStyle = isOnBottomStyle;
		if (isOnBottomStyle) {
			addFooterView(footer, null, false);
		} else {
			removeFooterView(footer);
		}
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		// Resets the footer to idle text and enables it only while more is available. It does not
		// clear isOnBottomLoading, so onBottomComplete is still needed before another load.
		showFooterIdle();
	}

	public void onDropDownComplete() {
		isDropDowning = false;
	}

	public void onBottomComplete() {
		isOnBottomLoading = false;
		showFooterIdle();
	}

	private void onBottom() {
		// Any one of these conditions ignores the tap. isOnBottomLoading stops a second tap while
		// a load is running.
		if (!isOnBottomStyle || isOnBottomLoading || !hasMore || onBottomListener == null) {
			return;
		}
		isOnBottomLoading = true;
		footerProgressBar.setVisibility(View.VISIBLE);
		footerButton.setText(R.string.drop_down_list_footer_loading_text);
		// Disabling the button also blocks taps until showFooterIdle enables it again.
		footerButton.setEnabled(false);
		onBottomListener.onClick(this);
	}

	private void showFooterIdle() {
		footerProgressBar.setVisibility(View.GONE);
		footerButton.setText(hasMore ? R.string.drop_down_list_footer_default_text
				: R.string.drop_down_list_footer_no_more_text);
		footerButton.setEnabled(hasMore);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isDropDownStyle) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// At the top means the first row is shown and its top is not above the padding
				// edge, or the list has no children.
				boolean atTop = getFirstVisiblePosition() == 0
						&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
				downY = atTop ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				// On a density-2 screen the threshold is 120 px. A down at y=100 released at y=250
				// (150 px) fires the listener; released at y=200 (100 px) it does not.
				float pulled = downY < 0 ? 0 : event.getY() - downY;
				downY = -1;
				if (pulled > getResources().getDisplayMetrics().density * 60 && !isDropDowning
						&& onDropDownListener != null) {
					isDropDowning = true;
					onDropDownListener.onDropDown();
				}
				break;
			default:
				break;
			}
		}
		// Every gesture also reaches ListView, so scrolling and item clicks keep working during a
		// pull.
		return super.onTouchEvent(event);
	}
}
