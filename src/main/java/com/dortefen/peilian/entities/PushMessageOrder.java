/*
 * Serializable holder for one pushed order message: a version string, a message type, an int order
 * type, and the paired fields otime/ntime, oaddr/oaddrto and naddr/naddrto. Every field is read
 * and written only through its plain getter and setter, and nothing in the class checks or
 * converts any value.
 */
package com.dortefen.peilian.entities;

import java.io.Serializable;

public class PushMessageOrder implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = -6311984880510579957L;
	/**
	 * Static and not final, so this value can be reassigned at run time.
	 */
	public static String VERSION_FIRST = "1";
	private String version;
	private String otime;
	private String ntime;
	private String messageType;
	/**
	 * Primitive int, so it reads 0 until set, while the String fields read null.
	 */
	private int orderType;
	private String oaddr;
	private String oaddrto;
	private String naddr;
	private String naddrto;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOtime() {
		return otime;
	}

	public void setOtime(String otime) {
		this.otime = otime;
	}

	public String getNtime() {
		return ntime;
	}

	public void setNtime(String ntime) {
		this.ntime = ntime;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getOaddr() {
		return oaddr;
	}

	public void setOaddr(String oaddr) {
		this.oaddr = oaddr;
	}

	public String getOaddrto() {
		return oaddrto;
	}

	public void setOaddrto(String oaddrto) {
		this.oaddrto = oaddrto;
	}

	public String getNaddr() {
		return naddr;
	}

	public void setNaddr(String naddr) {
		this.naddr = naddr;
	}

	public String getNaddrto() {
		return naddrto;
	}

	public void setNaddrto(String naddrto) {
		this.naddrto = naddrto;
	}
}
