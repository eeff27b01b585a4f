/*
 * View animator for a date picker that replaces the text of window-state-change accessibility
 * events with the date last set through setDateMillis, formatted with weekday, date and year;
 * other events go through the normal dispatch.
 */
package com.bridedex.tingba.widget.datepicker;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

public class AccessibleDateAnimator extends ViewAnimator {

    /**
     * Stays 0, the epoch instant, until setDateMillis is called.
     */
    private long mDateMillis = 0;

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateMillis(long dateMillis) {
        mDateMillis = dateMillis;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            event.getText().clear();
            String dateString = DateUtils.formatDateTime(getContext(), mDateMillis,
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE |
                            DateUtils.FORMAT_SHOW_YEAR);
            event.getText().add(dateString);
            // Skipping the super call keeps child views from adding their text, and true reports
            // the event as fully populated.
            return true;
       } else {
            return super.dispatchPopulateAccessibilityEvent(event);
       }
    }
}
