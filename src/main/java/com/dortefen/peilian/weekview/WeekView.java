/*
 * The view draws an hour grid for mNumberOfVisibleDays columns, starting at mFirstDay. Before
 * drawing, loadEvents caches each month's events, fetched from the listener once per month. onDraw
 * places each event in its start day's column and records what it drew in two parallel lists. Taps
 * and long presses are then matched against those lists, so hits always refer to the last frame
 * drawn. Moves (fling, goToToday, setNumberOfVisibleDays) load events first, then invalidate.
 */
package com.dortefen.peilian.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A calendar of a few days side by side, hours 0 to 24 down the view, with the events that the
 * MonthChangeListener gives for each month shown. A tap or long press on an event reports it; a
 * horizontal fling moves by the number of visible days.
 */
public class WeekView extends View {

	public interface EventClickListener {
		void onEventClick(WeekViewEvent event, RectF eventRect);
	}

	/** newMonth runs from 1 to 12. Asked once for each month that comes into view. */
	public interface MonthChangeListener {
		List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
	}

	public interface EventLongPressListener {
		void onEventLongPress(WeekViewEvent event, RectF eventRect);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector mGestureDetector;
	/**
	 * Keyed by year * 12 plus the zero-based month: March 2020 is 2020 * 12 + 2 = 24242.
	 */
	private final SparseArray<List<WeekViewEvent>> mMonthEvents = new SparseArray<List<WeekViewEvent>>();
	/**
	 * Kept index for index with mShownRects; both are refilled by each onDraw.
	 */
	private final List<WeekViewEvent> mShownEvents = new ArrayList<WeekViewEvent>();
	private final List<RectF> mShownRects = new ArrayList<RectF>();
	private Calendar mFirstDay = today();
	private int mNumberOfVisibleDays = 3;
	private EventClickListener mEventClickListener;
	private MonthChangeListener mMonthChangeListener;
	private EventLongPressListener mEventLongPressListener;

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp in pixels; onDraw also sizes the hour column and the date header from this text
		// size.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int i = eventAt(e);
				if (i >= 0 && mEventClickListener != null) {
					mEventClickListener.onEventClick(mShownEvents.get(i), mShownRects.get(i));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int i = eventAt(e);
				if (i >= 0 && mEventLongPressListener != null) {
					mEventLongPressListener.onEventLongPress(mShownEvents.get(i), mShownRects.get(i));
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only mostly-horizontal flings move the view. A leftward fling (negative
				// velocity) goes forward: with 3 days shown, a first day of Jan 10 becomes Jan 13.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					mFirstDay.add(Calendar.DATE, velocityX < 0 ? mNumberOfVisibleDays : -mNumberOfVisibleDays);
					// Months entering the view are cached before the redraw, so onDraw finds their
					// events.
					loadEvents();
					invalidate();
				}
				return true;
			}
		});
	}

	private static Calendar today() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public void setOnEventClickListener(EventClickListener listener) {
		mEventClickListener = listener;
	}

	public void setMonthChangeListener(MonthChangeListener listener) {
		mMonthChangeListener = listener;
	}

	public void setEventLongPressListener(EventLongPressListener listener) {
		mEventLongPressListener = listener;
	}

	public void setNumberOfVisibleDays(int numberOfVisibleDays) {
		mNumberOfVisibleDays = numberOfVisibleDays;
		loadEvents();
		invalidate();
	}

	public void goToToday() {
		mFirstDay = today();
		loadEvents();
		invalidate();
	}

	private void loadEvents() {
		if (mMonthChangeListener == null) {
			return;
		}
		Calendar day = (Calendar) mFirstDay.clone();
		// Each visible day is checked, so a range crossing a month end asks for both months: Jan
		// 30 with 3 days asks for January and February.
		for (int i = 0; i < mNumberOfVisibleDays; i++, day.add(Calendar.DATE, 1)) {
			int key = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
			if (mMonthEvents.get(key) == null) {
				List<WeekViewEvent> events = mMonthChangeListener.onMonthChange(day.get(Calendar.YEAR),
						day.get(Calendar.MONTH) + 1);
				// A null answer is stored as an empty list, so that month is not asked for again.
				mMonthEvents.put(key, events != null ? events : new ArrayList<WeekViewEvent>());
			}
		}
	}

	private int eventAt(MotionEvent e) {
		// The search runs backwards, so where rectangles overlap, the event drawn later (on top)
		// wins.
		for (int i = mShownRects.size() - 1; i >= 0; i--) {
			if (mShownRects.get(i).contains(e.getX(), e.getY())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the gesture detector; the view gets no other touch handling.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At text size 24 px, the hour column is 72 px wide and the header 48 px tall; a 1080 by
		// 1248 view with 3 days gives 336 px per day and 50 px per hour.
		float textSize = mPaint.getTextSize();
		float left = textSize * 3;
		float top = textSize * 2;
		float dayWidth = (getWidth() - left) / mNumberOfVisibleDays;
		float hourHeight = (getHeight() - top) / 24;
		mPaint.setColor(Color.GRAY);
		for (int hour = 0; hour < 24; hour++) {
			float y = top + hour * hourHeight;
			canvas.drawLine(left, y, getWidth(), y, mPaint);
			canvas.drawText(hour + ":00", 2, y + textSize, mPaint);
		}
		mShownEvents.clear();
		mShownRects.clear();
		Calendar today = today();
		Calendar day = (Calendar) mFirstDay.clone();
		for (int i = 0; i < mNumberOfVisibleDays; i++, day.add(Calendar.DATE, 1)) {
			float x = left + i * dayWidth;
			mPaint.setColor(Color.GRAY);
			canvas.drawLine(x, 0, x, getHeight(), mPaint);
			// Today's date is drawn in blue, other days in black, as month-day, e.g. 1-6.
			mPaint.setColor(isSameDay(day, today) ? Color.BLUE : Color.BLACK);
			canvas.drawText((day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DATE), x + 4, textSize * 1.5f, mPaint);
			List<WeekViewEvent> events = mMonthEvents.get(day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH));
			if (events == null) {
				continue;
			}
			for (WeekViewEvent event : events) {
				Calendar start = event.getStartTime();
				Calendar end = event.getEndTime();
				// An event is drawn only in the column of the day it starts on.
				if (!isSameDay(start, day)) {
					continue;
				}
				// An event that ends on a later day runs to the bottom, 24 * 60 minutes. For 9:30
				// to 11:00 at 50 px per hour, the rectangle spans top + 475 to top + 550.
				float endMinutes = isSameDay(end, day)
						? end.get(Calendar.HOUR_OF_DAY) * 60 + end.get(Calendar.MINUTE) : 24 * 60;
				// Inset by 2 px on each side, so adjacent columns stay apart.
				RectF rect = new RectF(x + 2,
						top + (start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE)) * hourHeight / 60,
						x + dayWidth - 2, top + endMinutes * hourHeight / 60);
				mPaint.setColor(Color.rgb(0x3c, 0x93, 0xd9));
				canvas.drawRect(rect, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(event.getName() == null ? "" : event.getName(), rect.left + 4, rect.top + textSize, mPaint);
				// Recorded in drawing order, which eventAt relies on for overlaps.
				mShownEvents.add(event);
				mShownRects.add(rect);
			}
		}
	}
}
