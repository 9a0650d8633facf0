/*
 * Shows the undone orders of the user stored in DBDao as events in a seven-day week view. For each
 * month the view asks for, onMonthChange stores an empty list under year * 12 + month, returns
 * that same list, and starts an OrderHelper request. Each order in a successful reply goes through
 * mHandler, which appends an event to the stored list and redraws. The request reads mUserBean, so
 * onCreate must load the user before the view asks for months.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.weekview.WeekView;
import com.dortefen.peilian.weekview.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyCoachOrderNativeAcitvity extends Activity implements
		WeekView.EventClickListener, WeekView.MonthChangeListener,
		WeekView.EventLongPressListener {

	private WeekView						mWeekView;
	private UserBean						mUserBean;

	private List<JSONObject>				list;

	/** The lists that onMonthChange gave the week view, by year * 12 + month. */
	private SparseArray<List<WeekViewEvent>>	mMonthEvents	= new SparseArray<List<WeekViewEvent>>();

	/**
	 * Built with the no-argument constructor while the activity is created, so it runs on that
	 * thread's looper. arg1 carries the month key and obj carries one order JSONObject.
	 */
	private Handler							mHandler	= new Handler() {
															@Override
															public void handleMessage(
																	Message msg) {
																super.handleMessage(msg);
																JSONObject order = (JSONObject) msg.obj;
																try {
																	// onMonthChange put a list under this key before
																	// starting its request, so get finds one. If the
																	// same month is asked for again, the newer list
																	// replaces the old one, and later messages fill the
																	// newer list.
																	mMonthEvents.get(msg.arg1).add(new WeekViewEvent(
																			order.getLong("orderid"),
																			order.getString("coursename"),
																			calendar(order.getJSONObject("drivedate")),
																			calendar(order.getJSONObject("driveenddate"))));
																	mWeekView.invalidate();
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}

														};

	/**
	 * Seconds are set to zero, and milliseconds keep the value from getInstance. The month goes to
	 * Calendar.set unchanged, and Calendar counts months from 0, so a month field of 3 gives
	 * April.
	 */
	private static Calendar calendar(JSONObject date) throws JSONException {
		Calendar calendar = Calendar.getInstance();
		calendar.set(date.getInt("year"), date.getInt("month"),
				date.getInt("day"), date.getInt("hours"),
				date.getInt("minutes"), 0);
		return calendar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoachnativecoupon);
		// The DAO needs a context before queryUser can read the stored user.
		DBDao.getInstance().setContext(this);
		mUserBean = DBDao.getInstance().queryUser();
		mWeekView = (WeekView) findViewById(R.id.weekView);
		mWeekView.setOnEventClickListener(this);
		mWeekView.setMonthChangeListener(this);
		mWeekView.setEventLongPressListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWeekView.setNumberOfVisibleDays(7);
		mWeekView.goToToday();
	}

	@Override
	public void onEventLongPress(WeekViewEvent event, RectF eventRect) {

	}

	/**
	 * Returns its list at once, before the request answers. The callback only parses and logs each
	 * order, so the returned list stays empty.
	 */
	public List<JSONObject> getList() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		OrderHelper.getOrderUndone(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LOGGER.e("Test", arg0.result);
				String result = arg0.result;
				JSONTokener jsonParser = new JSONTokener(result);
				try {
					JSONObject temp = (JSONObject) jsonParser.nextValue();
					int code = temp.getInt("code");
					if (code == 0) {
						String dataJson = temp.getString("data");
						JSONTokener temp2 = new JSONTokener(dataJson);
						JSONArray orders = (JSONArray) temp2.nextValue();
						for (int i = 0; i < orders.length(); i++) {
							JSONTokener ordersTokener = new JSONTokener(
									orders.getJSONObject(i).getString("order"));
							JSONObject ordersJson = (JSONObject) ordersTokener
									.nextValue();

							LOGGER.e("MESSAGE>>>>>>",
									ordersJson.toString());
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		}, "1", mUserBean.getUserId(), mUserBean.getUserLongitude(),
				mUserBean.getUserLatitude(), "");
		return list;
	}

	@Override
	public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
		mMonthEvents.put(newYear * 12 + newMonth, events);

		
		// No month is passed to the request, so each month the view asks for receives every undone
		// order in its own list.
		OrderHelper.getOrderUndone(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LOGGER.e("Test", arg0.result);
				String result = arg0.result;
				JSONTokener jsonParser = new JSONTokener(result);
				try {
					// A reply code of 0 marks success. data is a string holding a JSON array, and
					// each element's order field is itself a JSON string that is parsed again.
					JSONObject temp = (JSONObject) jsonParser.nextValue();
					int code = temp.getInt("code");
					if (code == 0) {
						String dataJson = temp.getString("data");
						JSONTokener temp2 = new JSONTokener(dataJson);
						JSONArray orders = (JSONArray) temp2.nextValue();
						for (int i = 0; i < orders.length(); i++) {
							JSONTokener ordersTokener = new JSONTokener(
									orders.getJSONObject(i).getString("order"));
							JSONObject ordersJson = (JSONObject) ordersTokener
									.nextValue();
							Message msg = Message.obtain();
							msg.obj = ordersJson;
							msg.arg1 = newYear * 12 + newMonth;
							mHandler.sendMessage(msg);
							LOGGER.e("MESSAGE>>>>>>",
									ordersJson.toString());
						}

					}
				} catch (JSONException e) {
					// A malformed order ends the loop; orders already posted stay in the month
					// list.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		}, "1", mUserBean.getUserId(), mUserBean.getUserLongitude(),
				mUserBean.getUserLatitude(), "");

		// The list is empty when returned; mHandler fills it as the reply is parsed.
		return events;
	}

	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		Toast.makeText(getApplicationContext(), "daf", Toast.LENGTH_SHORT).show();
	}

}
