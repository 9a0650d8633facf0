/*
 * Passes the coach's identity between DBDao and the order requests. It has only getters and
 * setters, with each field null until set and no parsing or checks.
 */
package com.dortefen.peilian.entities;

/**
 * The logged-in coach as DBDao stores it, plus the profile values that coache/info adds.
 * All values are kept as the text they arrive in.
 */
public class UserBean {

	/**
	 * Sent as the uid in the start, end, cancel, confirm, refuse and contact requests; arrive and
	 * grab get the whole bean instead.
	 */
	private String userId;
	private String userName;
	/**
	 * Parse before doing any arithmetic; an unset value is null, not 0.
	 */
	private String userLatitude;
	private String userLongitude;
	private String userTime;
	private String userType;
	private String userPhoto;
	private String userMobile;
	/**
	 * To compare these counts, parse them first, since as text 10 sorts before 9.
	 */
	private String ordertakenum;
	private String ordernum;
	private String rateFive;
	private String rateThree;
	private String rateOne;
	private String cmtel;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserLatitude() {
		return userLatitude;
	}

	public void setUserLatitude(String userLatitude) {
		this.userLatitude = userLatitude;
	}

	public String getUserLongitude() {
		return userLongitude;
	}

	public void setUserLongitude(String userLongitude) {
		this.userLongitude = userLongitude;
	}

	public String getUserTime() {
		return userTime;
	}

	public void setUserTime(String userTime) {
		this.userTime = userTime;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getOrdertakenum() {
		return ordertakenum;
	}

	public void setOrdertakenum(String ordertakenum) {
		this.ordertakenum = ordertakenum;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getRateFive() {
		return rateFive;
	}

	public void setRateFive(String rateFive) {
		this.rateFive = rateFive;
	}

	public String getRateThree() {
		return rateThree;
	}

	public void setRateThree(String rateThree) {
		this.rateThree = rateThree;
	}

	public String getRateOne() {
		return rateOne;
	}

	public void setRateOne(String rateOne) {
		this.rateOne = rateOne;
	}

	public String getCmtel() {
		return cmtel;
	}

	public void setCmtel(String cmtel) {
		this.cmtel = cmtel;
	}
}
