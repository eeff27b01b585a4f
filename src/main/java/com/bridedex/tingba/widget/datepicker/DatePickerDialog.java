/*
 * Collects a date through a dialog fragment. newInstance stores the starting date and listener,
 * setYearRange and setCloseOnSingleTapDay set fields, and onCreateView builds the picker from
 * those fields. done reads the picker, reports through the listener and dismisses. The fields are
 * read only in onCreateView, so the setters must be called before the view is created.
 */
package com.bridedex.tingba.widget.datepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.bridedex.tingba.R;

import java.util.Calendar;

/**
 * A date-picking dialog: a day picker in an AccessibleDateAnimator and a done button. With
 * close-on-single-tap-day, choosing a day reports it and closes the dialog at once.
 */
public class DatePickerDialog extends DialogFragment {

	/** Told of the chosen date; month is zero-based, as in Calendar. */
	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int month, int day);
	}

	private OnDateSetListener mCallBack;
	private int mYear, mMonth, mDay;
	/**
	 * The defaults span 1900 through 2100 inclusive.
	 */
	private int mMinYear = 1900, mMaxYear = 2100;
	private boolean mCloseOnSingleTapDay;
	private DatePicker mDatePicker;

	public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int month, int day, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mCallBack = callBack;
		dialog.mYear = year;
		dialog.mMonth = month;
		dialog.mDay = day;
		return dialog;
	}

	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.date_picker_dialog, container, false);
		AccessibleDateAnimator animator = (AccessibleDateAnimator) view.findViewById(R.id.animator);
		mDatePicker = (DatePicker) view.findViewById(R.id.date_picker_day);
		Calendar calendar = Calendar.getInstance();
		// set(year, month, day) keeps the current time of day; only the date fields change.
		calendar.set(mMinYear, Calendar.JANUARY, 1);
		mDatePicker.setMinDate(calendar.getTimeInMillis());
		calendar.set(mMaxYear, Calendar.DECEMBER, 31);
		mDatePicker.setMaxDate(calendar.getTimeInMillis());
		// The month is zero-based here, matching OnDateSetListener.
		calendar.set(mYear, mMonth, mDay);
		animator.setDateMillis(calendar.getTimeInMillis());
		// Fires on each change the user makes. With close-on-single-tap, the first change ends the
		// dialog.
		mDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker picker, int year, int month, int day) {
				if (mCloseOnSingleTapDay) {
					done();
				}
			}
		});
		view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		return view;
	}

	private void done() {
		// The values are read from the picker itself, so the done button and the change path
		// report the same date.
		mYear = mDatePicker.getYear();
		mMonth = mDatePicker.getMonth();
		mDay = mDatePicker.getDayOfMonth();
		if (mCallBack != null) {
			mCallBack.onDateSet(this, mYear, mMonth, mDay);
		}
		// Dismisses after the callback, so the listener runs while the fragment is still attached.
		dismiss();
	}
}
