/*
 * Turns each stored order JSON into an OrderBean at bind time, shows it with WorkAdapter.showOrder
 * and puts one RowListener on all eight buttons of the row. Vouchers, course and map open a screen
 * at once. The other buttons first ask through WorkAdapter.ask, then make the matching OrderHelper
 * request. On success its WorkAdapter.Reply starts or stops PJLocationService and has the fragment
 * refresh. The caller fills the JSON list through clearJson and addJson.
 */
package com.dortefen.peilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dortefen.peilian.CourseNameActivity;
import com.dortefen.peilian.R;
import com.dortefen.peilian.VouchersActivity;
import com.dortefen.peilian.entities.Date;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.entities.OrderDetailBean;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.fragment.OrderFragmentTest;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.service.PJLocationService;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.GsonTools;
import com.dortefen.peilian.util.LOGGER;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pending orders of the orders tab, rows of raw order JSON: arrive, start and end the
 * service (the trip is tracked by PJLocationService), cancel, the student's insurance, vouchers,
 * the course intro and the map. After an action succeeds the tab is refreshed.
 */
public class UnOrderListAdapter extends BaseAdapter {
	private OrderFragmentTest mFragment;
	private LayoutInflater mInflater;
	/**
	 * Raw order objects in display order; getItem hands these out, not parsed beans.
	 */
	private ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();

	public UnOrderListAdapter(OrderFragmentTest fragment) {
		mFragment = fragment;
		mInflater = LayoutInflater.from(fragment.getActivity());
	}

	/** Neither this nor addJson notifies the list; the caller does. */
	public void clearJson() {
		jsonList.clear();
	}

	public void addJson(JSONObject json) {
		jsonList.add(json);
	}

	public ArrayList<JSONObject> getJsonList() {
		return jsonList;
	}

	@Override
	public int getCount() {
		return jsonList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.unorder_item, parent, false);
		}
		// The bean is rebuilt from JSON on every bind, so nothing parsed is kept between scrolls.
		OrderBean order = toOrder(jsonList.get(position));
		WorkAdapter.showOrder(convertView, order);
		// A new listener on every bind replaces the one a recycled row still carried, so a button
		// never acts on the order that row showed before.
		RowListener listener = new RowListener(order);
		// Each id must exist in unorder_item, or findViewById gives null here.
		int[] buttons = { R.id.btn_arrive, R.id.btn_start, R.id.btn_end, R.id.btn_cancel,
				R.id.btn_vouchers, R.id.btn_course, R.id.btn_map, R.id.btn_insurance };
		for (int id : buttons) {
			convertView.findViewById(id).setOnClickListener(listener);
		}
		return convertView;
	}

	/**
	 * Copies the JSON's fields into a bean, renaming some on the way: amount to amont, useridcard
	 * to clientcard, userlat and userlon to lat and lon. On a JSONException the fields read so far
	 * stay set, the rest stay null, and the bean is still returned.
	 */
	private OrderBean toOrder(JSONObject json) {
		OrderBean order = new OrderBean();
		try {
			order.setOrderid(json.getString("orderid"));
			order.setOrdertype(json.getString("ordertype"));
			// drivedate and driveenddate come back from getString as JSON text, which Gson reads
			// into entities.Date.
			order.setDrivedate(GsonTools.getBean(json.getString("drivedate"), Date.class));
			order.setDriveenddate(GsonTools.getBean(json.getString("driveenddate"), Date.class));
			order.setDrivelocation(json.getString("drivelocation"));
			order.setEndlocation(json.getString("endlocation"));
			order.setCoursename(json.getString("coursename"));
			order.setOrderNum(json.getString("orderNum"));
			order.setTransmission(json.getString("transmission"));
			order.setCartypename(json.getString("cartypename"));
			order.setDistance(json.getString("distance"));
			order.setAmont(json.getString("amount"));
			order.setVouchers(json.getString("vouchers"));
			order.setHasPay(json.getString("hasPay"));
			order.setMustPay(json.getString("mustPay"));
			order.setUsername(json.getString("username"));
			order.setUserphone(json.getString("userphone"));
			order.setClientcard(json.getString("useridcard"));
			order.setLat(json.getString("userlat"));
			order.setLon(json.getString("userlon"));
			// The end point is read only when ordertype, taken as a number, is not TYPE_PEILIAN;
			// for other orders endlat and endlng stay null.
			if (json.getInt("ordertype") != OrderDetailBean.Order.TYPE_PEILIAN) {
				order.setEndlat(json.getString("userendlat"));
				order.setEndlng(json.getString("userendlon"));
			}
		} catch (JSONException e) {
			LOGGER.e("peilian", e.toString());
		}
		return order;
	}

	private class RowListener implements View.OnClickListener {
		private final OrderBean mOrder;

		RowListener(OrderBean order) {
			mOrder = order;
		}

		@Override
		public void onClick(View v) {
			Context context = mFragment.getActivity();
			final int id = v.getId();
			if (id == R.id.btn_vouchers) {
				Intent intent = new Intent(context, VouchersActivity.class);
				intent.putExtra("oid", mOrder.getOrderid());
				intent.putExtra("uphone", mOrder.getUserphone());
				intent.putExtra("uidcard", mOrder.getClientcard());
				context.startActivity(intent);
			} else if (id == R.id.btn_course) {
				Intent intent = new Intent(context, CourseNameActivity.class);
				intent.putExtra("coursename", mOrder.getCoursename());
				context.startActivity(intent);
			} else if (id == R.id.btn_map) {
				WorkAdapter.showMap(context, mOrder);
			} else {
				// For arrive, start, end and cancel, the question puts the button's own label
				// between 确定 and 吗？. These views must therefore be Buttons, and relabelling one
				// changes its question.
				String message = id == R.id.btn_insurance ? "为学员" + mOrder.getUsername() + "("
						+ mOrder.getClientcard() + ")提交保险吗？" : "确定" + ((Button) v).getText() + "吗？";
				WorkAdapter.ask(context, message, new Runnable() {
					@Override
					public void run() {
						send(id);
					}
				});
			}
		}

		/**
		 * Runs the confirmed action, choosing the OrderHelper request by button id, with the user
		 * stored in DBDao as the actor. Any id not matched falls to the insurance post, which only
		 * btn_insurance reaches.
		 */
		private void send(final int id) {
			final Context context = mFragment.getActivity();
			UserBean user = DBDao.getInstance().queryUser();
			String oid = mOrder.getOrderid();
			WorkAdapter.Reply reply = new WorkAdapter.Reply(context, "操作成功") {
				@Override
				void onReply(boolean ok) {
					// A failed reply has already shown its toast in WorkAdapter.Reply, so the
					// service is left as it was and the tab is not refreshed.
					if (!ok) {
						return;
					}
					// the trip is tracked from the start of the service to its end
					if (id == R.id.btn_start) {
						context.startService(new Intent(context, PJLocationService.class));
					} else if (id == R.id.btn_end) {
						context.stopService(new Intent(context, PJLocationService.class));
					}
					mFragment.refreshOrder();
				}
			};
			if (id == R.id.btn_arrive) {
				OrderHelper.arrive(oid, user, reply);
			} else if (id == R.id.btn_start) {
				OrderHelper.startPJService(reply, user.getUserId(), oid);
			} else if (id == R.id.btn_end) {
				OrderHelper.endPJService(reply, user.getUserId(), oid);
			} else if (id == R.id.btn_cancel) {
				OrderHelper.cancelOrder(reply, user.getUserId(), oid);
			} else {
				OrderHelper.postInsurance(reply, oid, mOrder.getUsername(), mOrder.getClientcard());
			}
		}
	}
}
