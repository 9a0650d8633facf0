/*
 * Holds one row of the account details as text: the month header's month and totle, then the
 * item's pay, amount, source, status and day. Each getter returns what its setter stored, null
 * until set; nothing is parsed or checked.
 */
package com.dortefen.peilian.entities;

/**
 * One row of the account details list: the month header values and one pay/list item.
 */
public class AccountBean {

	private String totle;
	private String month;
	private String pay;
	private String amount;
	private String source;
	private String status;
	private String day;

	public String getTotle() {
		return totle;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
