/*
 * Binds a list of order JSON objects to rows of an order list, drawing full details only for
 * orders whose type equals the TYPE_PEIJIA constant and hiding the content of any other row.
 * Callers fill the list through clearJson and addJson; getView then inflates or reuses a row, and
 * its holder parses the nested date objects, builds the schedule text, the fee breakdown and a
 * distance allowance, and wires a button that opens the route map for that order. The holder reads
 * every value with getString, so a missing key throws JSONException and stops the rest of the
 * binding.
 */
package com.dortefen.peilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.peilian.LineMapOfDriverActivity;
import com.dortefen.peilian.R;
import com.dortefen.peilian.entities.OrderDetailBean;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.DateUtil;
import com.dortefen.peilian.util.LOGGER;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The list is the only data source; clearJson and addJson do not call notifyDataSetChanged, so the
 * caller must call it after changing the list.
 */
public class OrderPJListAdapter extends BaseAdapter {
	private Context mContext;
	private final LayoutInflater mInflater;
	private UserBean mUserBean;
	private ArrayList<JSONObject> jsonList;

	public OrderPJListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		jsonList = new ArrayList<JSONObject>();
		// Reads the stored user from the local database once, on the caller's thread, when the
		// adapter is built.
		mUserBean = DBDao.getInstance().queryUser();
	}

	public void clearJson() {
		jsonList.clear();
	}

	public void addJson(JSONObject tmpjson) {
		jsonList.add(tmpjson);
	}

	@Override
	public int getCount() {
		return jsonList == null ? 0 : jsonList.size();
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it show up on the next
	 * refresh.
	 */
	public ArrayList<JSONObject> getJsonList() {
		return jsonList;
	}

	@Override
	public Object getItem(int position) {
		return jsonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OrderItemHolder holder;
		// Uses the view-holder pattern: a fresh row is inflated and its views are looked up once
		// and kept in the tag, while a recycled row reuses the cached holder.
		if (view == null) {
			holder = new OrderItemHolder();
			view = mInflater.inflate(R.layout.order_item, null);

			holder.mTvOrderPlace = (TextView) view.findViewById(R.id.tvOrderPlace);
			holder.mTvUserTime = (TextView) view.findViewById(R.id.tvOrderTime);
			holder.tvOrderCourse = (TextView) view.findViewById(R.id.orderCouse);
			holder.finishedCourse = (TextView) view.findViewById(R.id.order_finished_course);
			holder.tvOrderDesc = (TextView) view.findViewById(R.id.userDesc);
			holder.tvOrderDistance = (TextView) view.findViewById(R.id.tvOrderDistance);
			holder.tvOrderAddress = (TextView) view.findViewById(R.id.tvOrderAddress);
			holder.amount = (TextView) view.findViewById(R.id.order_finish_cost);
			holder.vouchers = (TextView) view.findViewById(R.id.order_finish_preferential);
			holder.hasPay = (TextView) view.findViewById(R.id.order_finish_pay);
			holder.mustPay = (TextView) view.findViewById(R.id.order_finish_receivable);
			holder.tvOrderCategory = (TextView) view.findViewById(R.id.tvOrderCategory);
			holder.llOrderEndLocation = (LinearLayout) view.findViewById(R.id.llOrderEndLocation);
			holder.tvOrderEndLocation = (TextView) view.findViewById(R.id.tvOrderEndLocation);
			holder.llPayPL = (LinearLayout) view.findViewById(R.id.ll_pay_pl);
			holder.llPayPJ = (LinearLayout) view.findViewById(R.id.ll_pay_pj);
			holder.tvStartTime = (TextView) view.findViewById(R.id.real_start_time);
			holder.tvEndTime = (TextView) view.findViewById(R.id.real_end_time);
			holder.tvDriverTime = (TextView) view.findViewById(R.id.driver_time);
			holder.tvDriverDistance = (TextView) view.findViewById(R.id.driver_distance);
			holder.tvMustPay = (TextView) view.findViewById(R.id.server_pay_real);
			holder.tvVoucher = (TextView) view.findViewById(R.id.server_voucher_real);
			holder.tvInPut = (TextView) view.findViewById(R.id.server_input_real);
			holder.btnLineDesc = (RelativeLayout) view.findViewById(R.id.btn_line_desc);
			holder.order_item = (RelativeLayout) view.findViewById(R.id.order_item);
			
			view.setTag(holder);
		} else {
			holder = (OrderItemHolder) view.getTag();
		}
		// The same row can be reused for another order, so the data and the click listener are
		// bound again on every call.
		holder.SetOrderHolderData(jsonList.get(position));
		holder.setListener(jsonList.get(position));
		return view;
	}

	private class OrderItemHolder {

		private RelativeLayout order_item;
		private TextView mTvOrderPlace;
		private TextView mTvUserTime;
		private TextView tvOrderCourse;
		private TextView finishedCourse;
		private TextView tvOrderDesc;
		private TextView amount;
		private TextView vouchers;
		private TextView hasPay;
		private TextView mustPay;
		private TextView tvOrderDistance;
		private TextView tvOrderAddress;
		private TextView tvOrderCategory;
		private LinearLayout llOrderEndLocation;
		private TextView tvOrderEndLocation;
		private LinearLayout llPayPL;
		private LinearLayout llPayPJ;
		private TextView tvStartTime;// 实际的开始时间
		private TextView tvEndTime;// 实际的结束时间
		private TextView tvDriverTime;
		private TextView tvDriverDistance;
		private TextView tvMustPay;
		private TextView tvVoucher;
		private TextView tvInPut;
		private RelativeLayout btnLineDesc;

		/**
		 * Replaces any earlier listener, so the button always opens the map for the order now in
		 * this row. If "orderid" is missing, the exception is printed and the activity still
		 * starts, without the "oid" extra.
		 */
		private void setListener(final JSONObject order) {
			btnLineDesc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LineMapOfDriverActivity.class);
					try {
						String oid = order.getString("orderid");
						intent.putExtra("oid", oid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mContext.startActivity(intent);
				}
			});
		}

		public void SetOrderHolderData(JSONObject order) {
			try {
				// Only orders of this type are drawn; any other type hides the inner item layout
				// and sets nothing else.
				if (order.getInt("ordertype") == OrderDetailBean.Order.TYPE_PEIJIA) {
					LOGGER.e("msg", "goodgood");
				
					order_item.setVisibility(View.VISIBLE);
					mTvOrderPlace.setText(order.getString("drivelocation"));

					String comm = order.getString("comment");
					if (!TextUtils.isEmpty(comm) && !"null".equalsIgnoreCase(comm)) {

					}
					// "drivedate" and "driveenddate" hold JSON text for objects with year, month,
					// day, hours and minutes keys, so they are parsed again here.
					JSONTokener drivejosnToken = new JSONTokener(order.getString("drivedate"));
					JSONObject drivejosn = (JSONObject) drivejosnToken.nextValue();

					JSONTokener driveEndjosnToken = new JSONTokener(order.getString("driveenddate"));
					JSONObject driveEndjosn = (JSONObject) driveEndjosnToken.nextValue();
					String endMinites = driveEndjosn.getString("minutes");
					String startMinites = drivejosn.getString("minutes");
					// Pads single-digit minutes, so "5" becomes "05"; hours are not padded.
					if (!TextUtils.isEmpty(startMinites) && startMinites.length() < 2) {
						startMinites = "0" + startMinites;
					}
					if (!TextUtils.isEmpty(endMinites) && endMinites.length() < 2) {
						endMinites = "0" + endMinites;
					}
					// Adds one to the stored month, so a stored 4 shows as 5. Month and day are
					// not zero-padded here, and this booked date also supplies the weekday.
					String date = drivejosn.getString("year") + "-" + (Integer.parseInt(drivejosn.getString("month")) + 1) + "-"
							+ drivejosn.getString("day");
					String weekDay = DateUtil.getWeekOfDate(DateUtil.StrToDate(date));
					String timepl = date + "   " + weekDay + "     " + drivejosn.getString("hours") + ":" + startMinites + " - "
							+ driveEndjosn.getString("hours") + ":" + endMinites;
					// 课程类型：陪驾
					tvOrderCategory.setText("陪驾订单");
					// The category text is set but the view is then hidden.
					tvOrderCategory.setVisibility(View.GONE);
					// 地址信息
					llOrderEndLocation.setVisibility(View.VISIBLE);
					llPayPJ.setVisibility(View.VISIBLE);
					llPayPL.setVisibility(View.GONE);
					tvOrderEndLocation.setText("" + order.getString("endlocation"));
					// org.json's getString returns the text "null" for a JSON null, so this string
					// compare is how an absent start is detected; then the row shows the booked
					// time and leaves the start, duration, distance, fee and voucher fields empty.
					if (order.getString("begindate").equals("null")) {
						mTvUserTime.setText(timepl);
						tvStartTime.setText("");
						tvDriverTime.setText("");
						tvDriverDistance.setText("");
						tvMustPay.setText("");
						tvVoucher.setText("");
						tvInPut.setText("");
					} else {
						JSONTokener beginJsonToken = new JSONTokener(order.getString("begindate"));
						JSONObject beginJson = (JSONObject) beginJsonToken.nextValue();
						// 有可能需要给日期加0
						String year = beginJson.getString("year");
						// Every part of the real start time is padded to two digits, so a stored
						// month 8 becomes "09" and hours 7 becomes "07".
						String month = String.valueOf(Integer.parseInt(beginJson.getString("month")) + 1);
						if (month.length() < 2) {
							month = "0" + month;
						}
						String day = beginJson.getString("day");
						if (day.length() < 2) {
							day = "0" + day;
						}
						String hours = beginJson.getString("hours");
						if (hours.length() < 2) {
							hours = "0" + hours;
						}
						String minutes = beginJson.getString("minutes");
						if (minutes.length() < 2) {
							minutes = "0" + minutes;
						}
						String startDate = year + "-" + month + "-" + day + "  " + hours + ":" + minutes;
						tvStartTime.setText(startDate);
						// Keeps the booked date, weekday and booked end time, but uses the real
						// start time for the start of the range.
						String timepj = date + "   " + weekDay + "     " + hours + ":" + minutes + " - " + driveEndjosn.getString("hours")
								+ ":" + endMinites;
						mTvUserTime.setText(timepj);

						// "timelength" is in minutes, which the division by 60 in the fee text
						// below also relies on.
						tvDriverTime.setText(DateUtil.minConvertDayHourMin(Double.valueOf(order.getString("timelength"))));
						tvDriverDistance.setText(order.getString("drivedistance") + "公里");

						// 订单总金额
						String totalprice = order.getString("drivetotalprice");
						// 优惠券
						String vouchers = order.getString("vouchers") + "元";
						// 应付金额

						NumberFormat nf = NumberFormat.getNumberInstance();
						// Limits hours to two decimals, so 90 minutes shows as "1.5" and 100
						// minutes as "1.67".
						nf.setMaximumFractionDigits(2);

						// Only shows the breakdown of the fee; the total comes from
						// "drivetotalprice" and is not computed here. For this car type, 90
						// minutes and 10 km read "(1.5*59)+(10*1.8)= " followed by the total and
						// 元; other types use the rates 69 and 2.
						if (order.getString("cartypename").equals("紧凑型车")) {
							tvMustPay.setText("(" + nf.format(Double.valueOf(order.getString("timelength")) / 60) + "*59)+(" + order.getString("drivedistance") + "*1.8)= " + totalprice + "元");
						} else {
							tvMustPay.setText("(" + nf.format(Double.valueOf(order.getString("timelength")) / 60) + "*69)+(" + order.getString("drivedistance") + "*2)= " + totalprice + "元");
						}
						tvVoucher.setText(vouchers);
						// The amount due is shown as sent in "mustPay", without a unit.
						tvInPut.setText(order.getString("mustPay"));
					}
					// 评价
					String rate = order.getString("rate");
					if (TextUtils.isEmpty(rate) || "null".equalsIgnoreCase(rate)) {

					} else {
						if ("1".equals(order.getString("rate"))) {

						} else if ("3".equals(order.getString("rate"))) {

						} else if ("5".equals(order.getString("rate"))) {

						}

					}

					mTvOrderPlace.setText(order.getString("drivelocation"));
					tvOrderCourse.setText(order.getString("coursename"));
					// Shows how many lessons are finished, taken from "orderNum".
					finishedCourse.setText("(已完成" + order.getString("orderNum") + "次课)");
					tvOrderDesc.setText(order.getString("transmission") + "/" + order.getString("cartypename"));
					amount.setText("费用:" + order.getString("amount"));
					vouchers.setText("优惠:" + order.getString("vouchers"));
					hasPay.setText("已支付:" + order.getString("hasPay"));
					mustPay.setText("应收:" + order.getString("mustPay"));

					String s = order.getString("distance"); // 12.6km
					// Strips everything but digits and dots, e.g. "12.6km" becomes "12.6". A value
					// that is then no number (null, no digits, two dots) earns no allowance.
					String regEx = "[^0-9.]";
					// The pattern is compiled again for each row that is bound.
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(s);
					s = m.replaceAll("").trim(); // 12.6
					int dis = 0;
					try {
						// intValue drops the fraction before rounding, so 12.6 becomes 12 whole
						// kilometres.
						dis = Math.round(Double.valueOf(s).intValue());
					} catch (NumberFormatException e) {
						// no number: the allowance stays 0
					}

					// Each kilometre past 15 earns 2 yuan: 20 km gives (20 - 15) * 2 = 10, while
					// 12 km gives 0. The raw distance text is shown unchanged in both branches.
					if (dis > 15) {
						String oil = "" + (dis - 15) * 2;
						tvOrderDistance.setText("距您" + order.getString("distance") + "(油补:" + oil + "元)");
					} else {
						tvOrderDistance.setText("距您" + order.getString("distance") + "(油补:0元)");
					}
				} else {
					// Only the inner layout is hidden; the fields keep whatever an earlier order
					// left in this recycled row.
					order_item.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				// The exception is only logged, so fields set before the failing key keep their
				// new values and the rest keep the values of the row's earlier order.
				LOGGER.e("peilian", e.toString());

			}
		}
	}
}
