/*
 * Keeps a list of order JSON objects and shows each one as an order_item row. Only orders whose
 * ordertype equals OrderDetailBean.Order.TYPE_PEILIAN are filled in; any other order's row is set
 * to GONE but still counts in getCount. getView reuses rows through a holder stored as the tag. It
 * then has the holder fill the texts and bind the line button, which opens LineMapOfDriverActivity
 * with the order id. The list changes through addJson, clearJson or the list that getJsonList
 * returns, and none of these calls notifyDataSetChanged.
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

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<JSONObject> jsonList;
	private UserBean mUserBean;

	public OrderListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		jsonList = new ArrayList<JSONObject>();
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
	 * Returns the adapter's own list, not a copy, so edits through it change what the adapter
	 * shows.
	 */
	public ArrayList<JSONObject> getJsonList() {
		return jsonList;
	}

	@Override
	public Object getItem(int position) {
		return jsonList.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderItemHolder holder;
		// A new row is inflated and its views are looked up once; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			holder = new OrderItemHolder();

			convertView = mInflater.inflate(R.layout.order_item, null);
			holder.mTvOrderPlace = ((TextView) convertView
					.findViewById(R.id.tvOrderPlace));
			holder.mTvUserTime = ((TextView) convertView
					.findViewById(R.id.tvOrderTime));
			holder.tvOrderCourse = (TextView) convertView
					.findViewById(R.id.orderCouse);
			holder.finishedCourse = (TextView) convertView
					.findViewById(R.id.order_finished_course);
			holder.tvOrderDesc = (TextView) convertView
					.findViewById(R.id.userDesc);
			holder.tvOrderDistance = (TextView) convertView
					.findViewById(R.id.tvOrderDistance);
			holder.tvOrderAddress = (TextView) convertView
					.findViewById(R.id.tvOrderAddress);

			holder.amount = (TextView) convertView
					.findViewById(R.id.order_finish_cost);
			holder.vouchers = (TextView) convertView
					.findViewById(R.id.order_finish_preferential);
			holder.hasPay = (TextView) convertView
					.findViewById(R.id.order_finish_pay);
			holder.mustPay = (TextView) convertView
					.findViewById(R.id.order_finish_receivable);
			holder.tvOrderCategory = (TextView) convertView
					.findViewById(R.id.tvOrderCategory);

			holder.llOrderEndLocation = (LinearLayout) convertView
					.findViewById(R.id.llOrderEndLocation);
			holder.tvOrderEndLocation = (TextView) convertView
					.findViewById(R.id.tvOrderEndLocation);
			holder.llPayPL = (LinearLayout) convertView
					.findViewById(R.id.ll_pay_pl);
			holder.llPayPJ = (LinearLayout) convertView
					.findViewById(R.id.ll_pay_pj);

			holder.tvStartTime = (TextView) convertView
					.findViewById(R.id.real_start_time);
			holder.tvEndTime = (TextView) convertView
					.findViewById(R.id.real_end_time);
			holder.tvDriverTime = (TextView) convertView
					.findViewById(R.id.driver_time);
			holder.tvDriverDistance = (TextView) convertView
					.findViewById(R.id.driver_distance);

			holder.tvMustPay = (TextView) convertView
					.findViewById(R.id.server_pay_real);
			holder.tvVoucher = (TextView) convertView
					.findViewById(R.id.server_voucher_real);
			holder.tvInPut = (TextView) convertView
					.findViewById(R.id.server_input_real);

			holder.btnLineDesc = (RelativeLayout) convertView
					.findViewById(R.id.btn_line_desc);
			
			holder.order_item=(RelativeLayout) convertView
					.findViewById(R.id.order_item);

			convertView.setTag(holder);
		} else {
			holder = (OrderItemHolder) convertView.getTag();
		}
		// Data and listener are set on every call, so a reused row gets this position's texts and
		// a click handler for this position's order.
		holder.SetOrderHolderData(jsonList.get(position));
		holder.setListener(jsonList.get(position));
		return convertView;
	}

	private class OrderItemHolder {
		private TextView mTvOrderPlace;
		private TextView tvOrderCategory;
		private TextView mTvUserTime;
		private TextView tvOrderAddress;

		private TextView tvOrderCourse;
		private TextView finishedCourse;
		private TextView tvOrderDistance;
		private TextView tvOrderDesc;

		private TextView amount;
		private TextView vouchers;
		private TextView hasPay;
		private TextView mustPay;

		private TextView tvOrderEndLocation;
		private LinearLayout llOrderEndLocation;
		private LinearLayout llPayPL;
		private LinearLayout llPayPJ;
		private TextView tvStartTime;
		private TextView tvEndTime;
		private TextView tvDriverTime;
		private TextView tvDriverDistance;
		private TextView tvMustPay;
		private TextView tvVoucher;
		private TextView tvInPut;

		private RelativeLayout btnLineDesc;
		private RelativeLayout order_item;


		/**
		 * The click handler captures this order. If orderid is missing, the JSONException is
		 * printed and the activity still starts, with no oid extra.
		 */
		private void setListener(final JSONObject order) {
			btnLineDesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,
							LineMapOfDriverActivity.class);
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

		/**
		 * A missing key throws JSONException, which is only logged. Filling stops at that point,
		 * so later views in a recycled row keep texts from the order the row showed before.
		 */
		public void SetOrderHolderData(JSONObject order) {
			try {
				if (order.getInt("ordertype") == OrderDetailBean.Order.TYPE_PEILIAN) {
					order_item.setVisibility(View.VISIBLE);
					mTvOrderPlace.setText(order.getString("drivelocation"));
					String comm = order.getString("comment");
					if (TextUtils.isEmpty(comm) || "null".equalsIgnoreCase(comm)) {
					} else {
					}
					
					// drivedate and driveenddate are themselves JSON texts. They are parsed into
					// objects that carry year, month, day, hours and minutes.
					JSONTokener drivejosnToken = new JSONTokener(
							order.getString("drivedate"));
					JSONObject drivejosn = (JSONObject) drivejosnToken
							.nextValue();

					JSONTokener driveEndjosnToken = new JSONTokener(
							order.getString("driveenddate"));
					JSONObject driveEndjosn = (JSONObject) driveEndjosnToken
							.nextValue();
					String endMinites = driveEndjosn.getString("minutes");
					String startMinites = drivejosn.getString("minutes");
					// Minutes are padded to two digits, so "5" becomes "05" and 9:5 shows as 9:05.
					// Hours are never padded.
					if (!TextUtils.isEmpty(startMinites)) {
						if (startMinites.length() < 2) {
							startMinites = "0" + startMinites;
						}
					}
					if (!TextUtils.isEmpty(endMinites)) {
						if (endMinites.length() < 2) {
							endMinites = "0" + endMinites;
						}
					}
					// month in the payload is zero-based
					String date = drivejosn.getString("year")
							+ "-"
							+ (Integer.parseInt(drivejosn.getString("month")) + 1)
							+ "-" + drivejosn.getString("day");
					// The date string has unpadded month and day. DateUtil parses it back to a
					// date and gives the weekday text.
					String weekDay = DateUtil.getWeekOfDate(DateUtil
							.StrToDate(date));
					// The row shows date, weekday, start hours:minutes and end hours:minutes,
					// separated by runs of spaces.
					String time = date + "   " + weekDay + "     "
							+ drivejosn.getString("hours") + ":" + startMinites
							+ " - " + driveEndjosn.getString("hours") + ":"
							+ endMinites;
					tvOrderCategory.setText("陪练订单");
					// For this order type the category label is filled but kept hidden. The PL
					// payment block is shown and the PJ block is hidden.
					tvOrderCategory.setVisibility(View.GONE);
					llPayPJ.setVisibility(View.GONE);
					llPayPL.setVisibility(View.VISIBLE);
					mTvUserTime.setText(time);

					String rate = order.getString("rate");
					if (TextUtils.isEmpty(rate) || "null".equalsIgnoreCase(rate)) {

					} else {
						if ("1".equals(order.getString("rate"))) {

						} else if ("3".equals(order.getString("rate"))) {

						}
						if ("5".equals(order.getString("rate"))) {

						}
					}

					mTvOrderPlace.setText(order.getString("drivelocation"));
					tvOrderCourse.setText(order.getString("coursename"));
					// orderNum is shown as the count of finished lessons: "3" gives (已完成3次课).
					finishedCourse.setText("(已完成" + order.getString("orderNum")
							+ "次课)");

					tvOrderDesc.setText(order.getString("transmission") + "/"
							+ order.getString("cartypename"));
					
					// The four cost fields are shown as the raw JSON strings after their labels,
					// with no number formatting.
					amount.setText("费用:"+order.getString("amount"));
					vouchers.setText("优惠:"+ order.getString("vouchers"));
					hasPay.setText("已支付:"+order.getString("hasPay"));
					mustPay.setText("应收:"+order.getString("mustPay"));
					// strip everything but digits and dots from the distance text
					String regEx="[^0-9.]";
					Pattern p=Pattern.compile(regEx);
					Matcher m=p.matcher(order.getString("distance"));
					 String s=m.replaceAll("").trim();
					 // The distance is truncated, not rounded: "12.8km" gives 12. Text that is no
					 // number once stripped (no digits, or two dots) earns no allowance.
					 int distance=0;
					 try {
						 distance=Math.round(Double.valueOf(s).intValue());
					 } catch (NumberFormatException e) {
						 // no number: the allowance stays 0
					 }
					 // The allowance is 2元 for each whole km past the first 15: distance 20 gives
					 // (20-15)*2 = 10元, and 15 or less gives 0元.
					 if(distance>15){
						 String oil=(distance-15)*2+"";
						 // The shown distance is the original text, units included, not the
						 // stripped number.
						 tvOrderDistance.setText("距您" + order.getString("distance")+"(油补:"+oil+"元)");
					 }else{
						 tvOrderDistance.setText("距您" + order.getString("distance")+"(油补:0元)"); 
					 }

				} else {
					// Orders of any other type keep their place in the list but take no space on
					// screen.
					order_item.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				LOGGER.e("peilian", e.toString());
			}
		}
	}
}
