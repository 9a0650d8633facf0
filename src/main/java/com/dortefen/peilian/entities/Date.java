package com.dortefen.peilian.entities;

import java.io.Serializable;

/**
 * A date as the server sends it in drivedate and driveenddate, read by Gson:
 * the month is zero-based, as the order adapters note.
 */
public class Date implements Serializable {

	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private int day;
	private int hours;
	private int minutes;

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}
}
