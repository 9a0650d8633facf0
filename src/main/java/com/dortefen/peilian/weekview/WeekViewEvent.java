package com.dortefen.peilian.weekview;

import java.util.Calendar;

/**
 * One entry of the week view: a name from a start time to an end time.
 */
public class WeekViewEvent {

	private final long mId;
	private final String mName;
	private final Calendar mStartTime;
	private final Calendar mEndTime;

	public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
		mId = id;
		mName = name;
		mStartTime = startTime;
		mEndTime = endTime;
	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public Calendar getStartTime() {
		return mStartTime;
	}

	public Calendar getEndTime() {
		return mEndTime;
	}
}
