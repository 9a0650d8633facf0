/*
 * Converts the data array of an order-list reply into OrderBean objects and counts two kinds of
 * status. The caller builds it with a CommonBean whose code was 0, since otherwise getData is
 * null, and then calls parseBean before reading the getters, which return 0 and null until then.
 * Because the tokener is used up by that read, parseBean works once per bean. Each element is read
 * with strict getters, so one missing key aborts the whole parse with JSONException.
 */
package com.dortefen.peilian.helper;

import com.dortefen.peilian.entities.Date;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.entities.OrderDetailBean;
import com.dortefen.peilian.util.GsonTools;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.OrderUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderGeter {
	private static final String TAG="OrderGeter";
	/**
	 * Number of orders whose status equals OrderUtil.ORDER_ROT_ASSIGNED_QIANG_PAI; it is reset to
	 * 0 at the start of parseBean.
	 */
	private int     mForVertifyCount;
	/**
	 * Number of orders whose status equals OrderUtil.ORDER_ROT_CAN; it is reset together with the
	 * other count.
	 */
	private int     mForRotCount;
	private ArrayList<OrderBean> mOrderBeans;
    private  CommonBean mBean; 
	public OrderGeter(CommonBean bean) {
		mBean=bean;

	}
   
	public int getForVertifyCount() {
		return mForVertifyCount;
	}

	public int getForRotCount() {
		return mForRotCount;
	}

	public ArrayList<OrderBean> getOrderBeans() {
		return mOrderBeans;
	}

	public   OrderGeter parseBean() throws JSONException {
		mForVertifyCount = 0;
		mForRotCount = 0;
		// This is null unless the reply had code 0 and a data key, so calling parseBean after a
		// failed reply throws.
		JSONTokener tmpjosn = mBean.getData();
		LOGGER.i(TAG,"mBean.getData() = " + mBean.getData());
		// The cast expects the payload to be a JSON array; an object or a bare value here throws
		// ClassCastException.
		JSONArray tmpobj = (JSONArray) tmpjosn.nextValue();
		
		// A new list replaces any earlier one, so the getter returns only the orders from the
		// latest parse.
		mOrderBeans = new ArrayList<OrderBean>();
		for (int i = 0; i < tmpobj.length(); i++) {
			JSONObject proceeobj = tmpobj
					.getJSONObject(i);
			OrderBean orderBean = new OrderBean();
			orderBean.setOrderid(proceeobj.getString("orderid"));
			orderBean.setClientcard(proceeobj.getString("useridcard"));
			orderBean.setDrivelocation(proceeobj.getString("drivelocation"));
			orderBean.setOrdertype(proceeobj.getString("ordertype"));
			orderBean.setEndlocation(proceeobj.getString("endlocation"));
			// The nested drivedate value is taken as text and mapped by GsonTools onto the
			// project's Date entity.
			Date drivedate = GsonTools.getBean(
					proceeobj.getString("drivedate"), Date.class);
			orderBean.setDrivedate(drivedate);
			JSONTokener driveEndjosnToken = new JSONTokener(
					proceeobj.getString("driveenddate"));
			Date driveenddate = GsonTools.getBean(
					proceeobj.getString("driveenddate"), Date.class);
			orderBean.setDriveenddate(driveenddate);

			JSONObject object = (JSONObject)  driveEndjosnToken.nextValue();

			String date = getDateYMD(drivedate);

			String timeReport = getTimeReport(drivedate, driveenddate);
			String timeReportpj = getTimeReportPJ(drivedate);
			// Both strings are built for every order, and the type check below picks one: peilian
			// orders show a start to end range, others only the start time, each three spaces
			// after the date.
			String time = date + "   " + timeReport;
			String timepj = date + "   " + timeReportpj;
			String startLat = proceeobj.getString("userlat");
			String startLng = proceeobj.getString("userlon");
			// Android's getInt also accepts a numeric string, so the ordertype stored above as
			// text is compared here as a number.
			if (proceeobj.getInt("ordertype") == OrderDetailBean.Order.TYPE_PEILIAN) {
				orderBean.setExecuteTime(time);
				orderBean.setLat(startLat);
				orderBean.setLon(startLng);
			} else {
				orderBean.setExecuteTime(timepj);
				orderBean.setLat(startLat);
				orderBean.setLon(startLng);
				// Only non-peilian orders read userendlat and userendlon, so a peilian order may
				// lack those keys without failing the parse.
				orderBean.setEndlat(proceeobj.getString("userendlat"));
				orderBean.setEndlng(proceeobj.getString("userendlon"));
			}
			orderBean.setCoursename(proceeobj.getString("coursename"));
			orderBean.setTransmission(proceeobj
					.getString("transmission"));
			orderBean.setCartypename(proceeobj
					.getString("cartypename"));
			orderBean.setUsername(proceeobj.getString("username"));
			orderBean.setUserphone(proceeobj.getString("userphone"));
			String status = proceeobj.getString("status");
			String confirm = proceeobj.getString("isconfirm");
			String confirmmsg = proceeobj.getString("confirmmsg");
			orderBean.setConfrimmsg(confirmmsg);
            orderBean.setIfarrive(proceeobj.getString("ifarrive"));
			orderBean.setIsconfirm(confirm);
			orderBean.setStatus(status);
			orderBean.setDistance(proceeobj.getString("distance"));
			orderBean.setAmont(proceeobj.getString("amount"));
			orderBean.setVouchers(proceeobj.getString("vouchers"));
			orderBean.setHasPay(proceeobj.getString("hasPay"));
			orderBean.setMustPay(proceeobj.getString("mustPay"));
			String orderremark=proceeobj.getString("orderremark");
			orderBean.setOrderremark(orderremark);
			
			LOGGER.i(TAG,"orderremark = "+orderremark);
			mOrderBeans.add(orderBean);
			
			// An order whose status matches neither constant still goes into the list but counts
			// toward neither total.
			if(proceeobj.getString("status").equals(OrderUtil.ORDER_ROT_ASSIGNED_QIANG_PAI)){
				mForVertifyCount++;
		
			}else if(proceeobj.getString("status").equals(OrderUtil.ORDER_ROT_CAN)){
				mForRotCount++;
			}

		}
		return this;
	}
	/**
	 * Gives hours and minutes without zero padding; for example hours 9 and minutes 5 produce
	 * "9:5".
	 */
	public static String getTimeReportPJ(Date drivedate) {
		return drivedate.getHours() + ":" + drivedate.getMinutes();
	};

	/**
	 * Joins start and end in the same unpadded form; a start of 8 and 30 with an end of 10 and 0
	 * gives "8:30 - 10:0".
	 */
	public static String getTimeReport(Date drivedate, Date driveenddate) {
		return drivedate.getHours() + ":" + drivedate.getMinutes() + " - "
				+ driveenddate.getHours() + ":" + driveenddate.getMinutes();
	};

	/**
	 * Joins the year, the month value plus one and the day with hyphens, none padded, taking each
	 * part straight from the Date getters.
	 */
	public static String getDateYMD(Date drivedate) {
		return drivedate.getYear() + "-" + (drivedate.getMonth() + 1) + "-"
				+ drivedate.getDay();
	};
	
	
	
}
