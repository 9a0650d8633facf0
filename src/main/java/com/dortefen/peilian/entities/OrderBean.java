/*
 * Carries one order's values between list rows, OrderHelper calls and the detail screen, with
 * plain getters and setters and no checks. The bean is Serializable, and so is its Date type, so
 * the whole bean can go into an intent. Each field is null, or 0 for localtype, until set.
 */
package com.dortefen.peilian.entities;

import java.io.Serializable;

/**
 * One order as the lists show it and the detail screen receives it in an intent; filled from
 * the order JSON by OrderGeter and the order tabs. Values are kept as the text they arrive in.
 */
public class OrderBean implements Serializable {

	/**
	 * Fixed so that a bean written into an intent reads back against the same class version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the order in every OrderHelper call the adapters make.
	 */
	private String orderid;
	/**
	 * Filled from the JSON key useridcard; sent with the insurance post and to the vouchers
	 * screen.
	 */
	private String clientcard;
	private String drivelocation;
	/**
	 * Type code as text; showOrder treats "0" as 陪练 and any other value as 陪驾.
	 */
	private String ordertype;
	private String endlocation;
	/**
	 * Start and end times as entities.Date, whose month that class notes is zero-based.
	 */
	private Date drivedate;
	private Date driveenddate;
	private String executeTime;
	/**
	 * The student's start point; UnOrderListAdapter fills lat and lon from userlat and userlon.
	 */
	private String lat;
	private String lon;
	/**
	 * End point, which UnOrderListAdapter sets only for orders that are not TYPE_PEILIAN, so
	 * showMap may pass it on as null.
	 */
	private String endlat;
	private String endlng;
	private String coursename;
	private String transmission;
	private String cartypename;
	private String username;
	/**
	 * Dialled by the call button and passed to the vouchers screen as uphone.
	 */
	private String userphone;
	private String confrimmsg;
	private String ifarrive;
	private String isconfirm;
	/**
	 * Compared as exact text with the list's status in WorkAdapter.setDatas.
	 */
	private String status;
	/**
	 * Text with a number inside, such as 17.8km; showOrder strips the rest to work out the fuel
	 * allowance.
	 */
	private String distance;
	/**
	 * Filled from the JSON key amount in UnOrderListAdapter and shown after 费用.
	 */
	private String amont;
	private String vouchers;
	private String hasPay;
	private String mustPay;
	private String orderremark;
	private String comment;
	private String rate;
	/**
	 * Null leaves the finished-lessons note blank in showOrder.
	 */
	private String orderNum;
	private int localtype;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getClientcard() {
		return clientcard;
	}

	public void setClientcard(String clientcard) {
		this.clientcard = clientcard;
	}

	public String getDrivelocation() {
		return drivelocation;
	}

	public void setDrivelocation(String drivelocation) {
		this.drivelocation = drivelocation;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getEndlocation() {
		return endlocation;
	}

	public void setEndlocation(String endlocation) {
		this.endlocation = endlocation;
	}

	public Date getDrivedate() {
		return drivedate;
	}

	public void setDrivedate(Date drivedate) {
		this.drivedate = drivedate;
	}

	public Date getDriveenddate() {
		return driveenddate;
	}

	public void setDriveenddate(Date driveenddate) {
		this.driveenddate = driveenddate;
	}

	public String getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getEndlat() {
		return endlat;
	}

	public void setEndlat(String endlat) {
		this.endlat = endlat;
	}

	public String getEndlng() {
		return endlng;
	}

	public void setEndlng(String endlng) {
		this.endlng = endlng;
	}

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getCartypename() {
		return cartypename;
	}

	public void setCartypename(String cartypename) {
		this.cartypename = cartypename;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public void setConfrimmsg(String confrimmsg) {
		this.confrimmsg = confrimmsg;
	}

	public String getIfarrive() {
		return ifarrive;
	}

	public void setIfarrive(String ifarrive) {
		this.ifarrive = ifarrive;
	}

	public String getIsconfirm() {
		return isconfirm;
	}

	public void setIsconfirm(String isconfirm) {
		this.isconfirm = isconfirm;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAmont() {
		return amont;
	}

	public void setAmont(String amont) {
		this.amont = amont;
	}

	public String getVouchers() {
		return vouchers;
	}

	public void setVouchers(String vouchers) {
		this.vouchers = vouchers;
	}

	public String getHasPay() {
		return hasPay;
	}

	public void setHasPay(String hasPay) {
		this.hasPay = hasPay;
	}

	public String getMustPay() {
		return mustPay;
	}

	public void setMustPay(String mustPay) {
		this.mustPay = mustPay;
	}

	public String getOrderremark() {
		return orderremark;
	}

	public void setOrderremark(String orderremark) {
		this.orderremark = orderremark;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getLocaltype() {
		return localtype;
	}
}
