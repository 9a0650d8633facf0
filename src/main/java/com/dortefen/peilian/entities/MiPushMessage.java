package com.dortefen.peilian.entities;

import java.io.Serializable;

/**
 * The content of a push, read by Gson: its type (11, 22, 23, 51, 80, 100, 101) and, for the
 * reminders 100 and 101, the order's time and place as they are spoken.
 */
public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String driveDate;
	private String drivelocation;

	public int getType() {
		return type;
	}

	public String getDriveDate() {
		return driveDate;
	}

	public String getDrivelocation() {
		return drivelocation;
	}
}
