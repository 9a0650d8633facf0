/*
 * Shows a coach's completed orders in two tab-switched XListView lists that are fed from the same
 * responses. initView requests page "1" through OrderHelper.getOrderDone with CallBack, which
 * clears both adapters, merges each entry's comment and rate into its order JSON and adds it to
 * both adapters. onLoadMore works out the next page from the first adapter's row count, and
 * CallMoreBack appends that page to both adapters. Tapping a row turns its order JSON into an
 * OrderBean through doParseJson and opens OrderDetailActivity. The failure and empty views get an
 * mListener, which shows loading again and refetches the first page.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.adapter.OrderListAdapter;
import com.dortefen.peilian.adapter.OrderPJListAdapter;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.entities.OrderDetailBean;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.helper.UiHelper;
import com.dortefen.peilian.mycontrol.XListView;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.AppContants;
import com.dortefen.peilian.util.DateUtil;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyHelp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 展示已完成订单信息
 */
public class CoachOrderArrActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private LinearLayout btn_titlebar_backup;
	private TextView tv_titlebar_desc, btn_mysalary_msg, tvOrderDoneNull;
	private XListView mXListViewDone;
	private XListView mXListViewPJDone;// 评价过的订单
	private RadioButton mRadioButton1, mRadioButton2;
	private RadioGroup mRadioGroup;
	private OrderListAdapter mDoneOrderAdapter;
	private OrderPJListAdapter mDonePJOrderAdapter;
	private UserBean mUserBean;
	/**
	 * Shared helper area that UiHelper switches between loading, failure and empty states for both
	 * lists.
	 */
	private View mDoneViewFail;
	/**
	 * Number of orders on the latest first page whose ordertype is "1"; CallBack resets it for
	 * each response and calls onLoadMore right away when it ends at zero.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderdone);
		// The DBDao singleton gets this context before queryUser runs here and again in initView.
		DBDao.getInstance().setContext(this);
		mUserBean = DBDao.getInstance().queryUser();
		Intent intent = getIntent();
		// The launching Intent must carry extras with an "ordertype" key, or this line throws
		// before any view is set up.
		String ordertype = intent.getExtras().get("ordertype").toString().trim(); // 决定默认选中的标签页
		initView();
		initEvent();
		
		// This runs after initEvent has registered RadioGroupListener, so checking the second
		// button here also hides the first list and shows the second.
		if(ordertype.equals("0")){
			mRadioButton1.setChecked(true);
		}else{
			mRadioButton2.setChecked(true);
		}
	}

	private void initView() {
		btn_titlebar_backup = (LinearLayout) this.findViewById(R.id.btn_titlebar_backup);
		tv_titlebar_desc = (TextView) this.findViewById(R.id.tv_titlebar_desc);
		btn_mysalary_msg = (TextView) this.findViewById(R.id.btn_mysalary_msg);
		tv_titlebar_desc.setText("已完成订单");
		btn_mysalary_msg.setVisibility(View.GONE);
		mXListViewDone = (XListView) this.findViewById(R.id.doneorder_list);
		mXListViewPJDone = (XListView) this.findViewById(R.id.doneorderpj_list);
		mRadioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		mRadioButton1 = (RadioButton) this.findViewById(R.id.ordertab1);
		mRadioButton2 = (RadioButton) this.findViewById(R.id.ordertab2);
		mDoneOrderAdapter = new OrderListAdapter(this);
		mDonePJOrderAdapter = new OrderPJListAdapter(this);
		mXListViewDone.setAdapter(mDoneOrderAdapter);
		mXListViewPJDone.setAdapter(mDonePJOrderAdapter);

		// Pull-down refresh is off on both lists, but both still report to this activity, so
		// onRefresh and onLoadMore serve either list.
		this.mXListViewDone.setPullRefreshEnable(false);
		this.mXListViewPJDone.setPullRefreshEnable(false);
		mXListViewDone.setXListViewListener(this);
		mXListViewPJDone.setXListViewListener(this);
		tvOrderDoneNull = (TextView) this.findViewById(R.id.doneorderisnull);
		mDoneViewFail = this.findViewById(R.id.ui_helper_doneorder);
		// 联网
		OrderHelper.getOrderDone(new CallBack(), "1" ,DBDao.getInstance().queryUser().getUserId(), mUserBean.getUserLongitude(),
				mUserBean.getUserLatitude());
	}

	/**
	 * Called from every response path, because a reply may answer a request that either list
	 * started.
	 */
	private void StopLoad() {
		this.stopRefreshXListView(this.mXListViewDone);
		this.stopRefreshXListView(this.mXListViewPJDone);
	}

	private void stopRefreshXListView(XListView v) {
		v.stopRefresh();
		v.stopLoadMore();
	}

	/**
	 * This is used by the retry listener on the failure and empty views. Both lists show one
	 * page, so it is fetched once.
	 */
	private void doRefreshHandle(View view) {
		// Each call shows loading again in the shared helper view and turns off load-more for that
		// list, and then one first-page request is sent.
		this.refreshXListView(this.mXListViewDone);
		this.refreshXListView(this.mXListViewPJDone);
		refreshOrder();
	}

	private void refreshXListView(XListView listView) {
		UiHelper.showLoading(mDoneViewFail);
		listView.setPullLoadEnable(false);
		listView.stopRefresh();
	}

	private void refreshOrder() {
		// The user is read fresh from the database, and nothing is requested when none is stored.
		UserBean mUserBean = DBDao.getInstance().queryUser();
		if (mUserBean != null) {
			OrderHelper.getOrderDone(new CallBack(),"1", DBDao.getInstance().queryUser().getUserId(), mUserBean.getUserLongitude(),
					mUserBean.getUserLatitude());
		}
	}

	private void initEvent() {
		btn_titlebar_backup.setOnClickListener(this);
		btn_mysalary_msg.setOnClickListener(this);
		mXListViewDone.setOnItemClickListener(new ItemOnClick());
		mXListViewPJDone.setOnItemClickListener(new ItemOnClick());
		// The first button is checked before the change listener is attached, so this call does
		// not run RadioGroupListener.
		mRadioButton1.setChecked(true);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());
	}

	/*
	 * 解析订单的json格式数据，生成跳转到订单详情的Intent
	 * 
	 * @param JSONObject orders
	 * 
	 * @param String userid
	 * 
	 * @param int state
	 */
	private Intent doParseJson(JSONObject orders, String userid, int state) {
		// Fields are set one at a time: a missing key or a bad nested JSON string throws a
		// JSONException, which is logged, and the Intent is still built with whatever fields were
		// set before the failure.
		OrderBean order = new OrderBean();
		try {
			order.setOrdertype(orders.getString("ordertype"));
			order.setOrderid(orders.getString("orderid")); // 订单id
			order.setEndlocation(orders.getString("endlocation")); // 约课位置
			order.setUsername(orders.getString("username")); // 学员姓名
			order.setDrivelocation(orders.getString("drivelocation")); // 训练地点
			// drivedate and driveenddate are JSON objects held as strings, so each is parsed again
			// to read its year, month, day, hours and minutes.
			JSONTokener drivejosnToken = new JSONTokener(orders.getString("drivedate"));
			JSONObject drivejosn = (JSONObject) drivejosnToken.nextValue();
			JSONTokener driveEndjosnToken = new JSONTokener(orders.getString("driveenddate"));
			JSONObject driveEndjosn = (JSONObject) driveEndjosnToken.nextValue();
			String endMinites = driveEndjosn.getString("minutes");
			String startMinites = drivejosn.getString("minutes");
			// 分钟不足2位时补0
			if (!TextUtils.isEmpty(startMinites) && startMinites.length() < 2) {
				startMinites = "0" + startMinites;
			}
			if (!TextUtils.isEmpty(endMinites) && endMinites.length() < 2) {
				endMinites = "0" + endMinites;
			}
			// 获取日期时间
			String month = String.valueOf((Integer.parseInt(drivejosn.getString("month").trim()) + 1));
			if (!TextUtils.isEmpty(month) && month.length() < 2) {
				month = "0" + month;
			}
			String date = drivejosn.getString("year") + "-" + month + "-" + drivejosn.getString("day");
			String weekDay = DateUtil.getWeekOfDate(DateUtil.StrToDate(date));
			// Builds two lines: the formatted date and weekday, then "hours:minutes -
			// hours:minutes". The hours are not padded, so hours 9 and minutes 5 give "9:05".
			String time = DateUtil.weekFormat(date) + "   " + weekDay + "\r\n" 
					+ drivejosn.getString("hours")
					+ ":" + startMinites + " - " + driveEndjosn.getString("hours") + ":" + endMinites;
			// Peilian orders take their start time from drivedate. Other types take hours and
			// minutes from begindate, both padded, so "9" and "5" give "09:05". The date and the
			// end time still come from drivedate and driveenddate.
			if (orders.getInt("ordertype") == OrderDetailBean.Order.TYPE_PEILIAN) {
				order.setExecuteTime(time); // 训练时间
			} else {
				JSONTokener beginJsonToken = new JSONTokener(orders.getString("begindate"));
				JSONObject beginJson = (JSONObject) beginJsonToken.nextValue();
				beginJson.getString("year");
				String.valueOf((Integer.parseInt(beginJson.getString("month")) + 1));
				if (month.length() < 2)
					month = "0" + month;
				String mDay = beginJson.getString("day");
				if (mDay.length() < 2)
					mDay = "0" + mDay;
				String mhours = beginJson.getString("hours");
				if (mhours.length() < 2)
					mhours = "0" + mhours;
				String mMinutes = beginJson.getString("minutes");
				if (mMinutes.length() < 2)
					mMinutes = "0" + mMinutes;
				
				time = DateUtil.weekFormat(date)+ "   " + weekDay + "\r\n" + mhours + ":"
						+ mMinutes + " - "
						+ driveEndjosn.getString("hours") + ":" + endMinites;
				order.setExecuteTime(time);
			}
			order.setClientcard(orders.getString("useridcard")); // 学员身份证
			order.setUserphone(orders.getString("userphone")); // 学员电话
			order.setLat(orders.getString("userlat")); // 纬度
			order.setLon(orders.getString("userlon")); // 经度
			order.setComment(orders.getString("comment")); // 订单评价
			order.setRate(orders.getString("rate")); // 订单打分
			// The display name adds the completed-lesson count in brackets, and the raw count is
			// also stored on its own below.
			order.setCoursename(orders.getString("coursename")+"(已完成 "+orders.getString("orderNum")+"次课)"); // 课程名称
			order.setTransmission(orders.getString("transmission"));
			order.setCartypename(orders.getString("cartypename")); // 课程车种
			order.setDistance("距离您家" + orders.getString("distance")); // 配练距离
			order.setOrderNum(orders.getString("orderNum").toString());
			order.setAmont(orders.getString("amount")); // 总学费
			order.setVouchers(orders.getString("vouchers")); // 订单优惠券
			order.setHasPay(orders.getString("hasPay"));// 预付款
			order.setMustPay(orders.getString("mustPay"));// 尾款
			// A state of 0 maps to status "20" and any other value maps to "30". ItemOnClick
			// passes 1, so orders opened from these lists get "30".
			if (state==0) {
				order.setStatus("20");
			} else {
				order.setStatus("30");
			}
		} catch (JSONException e) {
			LOGGER.e("peilian", e.toString());
		}
		Intent mIntent = new Intent(this, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order); // 传递对象
		bundle.putString("user_id", userid); // 传递用户id
		bundle.putInt("state", state); // 传递订单状态
		mIntent.putExtras(bundle);
		return mIntent;
	}

	/**
	 * 实现本Activity上的OnClickListener监听接口
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is handled. btn_mysalary_msg is registered but hidden in initView,
		// so it would fall through to the default case.
		switch (v.getId()) {
		case R.id.btn_titlebar_backup:
			// 顶部标题栏左边的 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics page span, which onPause closes under the same name.
		MobclickAgent.onPageStart("MyInComeSalary");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyInComeSalary");
	}

	@Override
	public void onRefresh() {
		// Pull-down is disabled on both lists, so this only runs if the XListView calls it anyway,
		// and then it refetches page 1 through CallBack.
		refreshOrder();
	}

	@Override
	public void onLoadMore() {
		// 获取加载更多数据
		UserBean mUserBean = DBDao.getInstance().queryUser();
		if (mUserBean != null) {
			// The next page is the number of pages already shown, rounded up, plus one. Each page
			// holds oneHttpOrderCount rows. If a page holds 10: 10 rows give 1 page and request
			// page 2; 15 rows give 1 with a remainder of 5, which rounds up to 2 and requests page
			// 3.
			int viewCount = mDoneOrderAdapter.getCount() / AppContants.oneHttpOrderCount;
			System.out.println("viewCount:" + viewCount);
			if (mDoneOrderAdapter.getCount() % AppContants.oneHttpOrderCount > 0)
				viewCount++;
			int nPageCount = viewCount + 1;
			System.out.println("mPagerCount:" + nPageCount);
			// CallMoreBack appends to the adapters instead of replacing, so the rows already shown
			// stay.
			OrderHelper.getOrderDone(new CallMoreBack(), "" + nPageCount, mUserBean.getUserId(), mUserBean.getUserLongitude(), mUserBean
					.getUserLatitude());
		}

	}

	// 点击订单进入订单详情
	private class ItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
			// Rows from both lists are looked up in the first adapter's JSON list, at the tapped
			// position minus one. The user id is passed as empty and the state as 1.
			Intent mIntent = doParseJson(mDoneOrderAdapter.getJsonList().get(position - 1), "", 1);
			startActivity(mIntent);

		}
	}

	/**
	 * 类说明 ：单选按钮的设置监听
	 */
	public class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only visibility is switched: both adapters already hold the same data, so changing
			// tabs sends no request.
			if (checkedId == mRadioButton1.getId()) {
				mXListViewDone.setVisibility(View.VISIBLE);
				mXListViewPJDone.setVisibility(View.GONE);
			} else if (checkedId == mRadioButton2.getId()) {
				mXListViewDone.setVisibility(View.GONE);
				mXListViewPJDone.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 处理已完成订单首页请求的回调
	 * 
	 */
	private class CallBack extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException exception, String msg) {
			// On a network failure, loading ends and the failure view is shown; its retry goes
			// through mListener to doRefreshHandle.
			StopLoad();
			UiHelper.hideLoad_Helper(mDoneViewFail);
			UiHelper.showFaild(mDoneViewFail, new mListener());
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			StopLoad();
			UiHelper.hideLoad_Helper(mDoneViewFail);
			String result = responseInfo.result;
			System.out.println(responseInfo.result);
			try {
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject temp = (JSONObject) jsonParser.nextValue();
				int code = temp.getInt("code");
				if (code == 0) {
					String dataJson = temp.getString("data");
					// An empty data string counts as no orders: the first list is hidden and the
					// empty view, with the same retry, is shown.
					if (TextUtils.isEmpty(dataJson)) {
						mXListViewDone.setVisibility(View.GONE);
						UiHelper.showIsEmpty(mDoneViewFail, new mListener());
					} else {
						JSONTokener temp2 = new JSONTokener(dataJson);
						JSONArray orders = (JSONArray) temp2.nextValue();
						// 有数据的时候隐藏提示是否是空的界面
						tvOrderDoneNull.setVisibility(View.GONE);
						// Clearing both adapters and the counter first makes this response replace
						// page 1, so a retry or a refresh does not add duplicate rows.
						mDoneOrderAdapter.clearJson();
						mDonePJOrderAdapter.clearJson();
						count = 0;
						for (int i = 0; i < orders.length(); i++) {
							// Each array entry holds "order" and "comment" as separate JSON
							// strings, and each is parsed on its own.
							JSONTokener ordersTokener = new JSONTokener(orders.getJSONObject(i).getString("order"));
							JSONObject ordersJson = (JSONObject) ordersTokener.nextValue();
							if (ordersJson.getString("ordertype").equals("1")) {
								count++;
							}
							// 评论
							String comm = orders.getJSONObject(i).getString("comment");
							// A usable comment string is parsed, and its comment and rate are
							// copied into the order object. Otherwise both keys are set to empty
							// strings, so doParseJson's getString calls for "comment" and "rate"
							// succeed. An empty parsed object leaves the keys as the order had
							// them.
							if (!TextUtils.isEmpty(comm) && !"null".equalsIgnoreCase(comm)) {
								JSONTokener commentTokener = new JSONTokener(comm);
								JSONObject commentJson = (JSONObject) commentTokener.nextValue();
								if (commentJson != null && commentJson.length() > 0) {
									ordersJson.put("comment", commentJson.getString("comment"));
									ordersJson.put("rate", commentJson.getString("rate"));
								}
							} else {
								ordersJson.put("comment", "");
								ordersJson.put("rate", "");
							}
							// Each order goes into both adapters, so the two tabs show one
							// response.
							mDoneOrderAdapter.addJson(ordersJson);
							mDonePJOrderAdapter.addJson(ordersJson);
							mDoneOrderAdapter.notifyDataSetChanged();
							mDonePJOrderAdapter.notifyDataSetChanged();
						}
						System.out.println(mDoneOrderAdapter.getCount());
						// A first page with fewer rows than a full page means there are no more
						// pages, so load-more is switched off on both lists.
						if (mDoneOrderAdapter.getCount() < AppContants.oneHttpOrderCount) {
							mXListViewDone.setPullLoadEnable(false);
							mXListViewPJDone.setPullLoadEnable(false);
						}
						// When no order on this page has ordertype "1", the next page is fetched
						// at once. With 4 rows and a page size of 10, onLoadMore computes 0,
						// rounds up to 1, and requests page 2.
						if(count == 0){
							onLoadMore();
						}
					}

				} else {
					// A non-zero code shows an alert that adds the server's codeMsg to the local
					// error text.
					MyHelp.ShowAlertMsg(CoachOrderArrActivity.this,
							getResources().getString(R.string.str_error_getorder) + temp.getString("codeMsg"));
				}
			} catch (JSONException e) {
				LOGGER.e("peilian", e.toString());
			}

		}
	}

	/**
	 * Handles the load-more replies. It adds to the rows already held and notifies both adapters
	 * once after the whole page is added.
	 */
	private class CallMoreBack extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException exception, String msg) {
			StopLoad();
			if (mDoneViewFail != null)
				UiHelper.hideLoad_Helper(mDoneViewFail);
			MyHelp.ShowAlertMsg(CoachOrderArrActivity.this, CoachOrderArrActivity.this.getString(R.string.str_error_ordernetwork));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			StopLoad();
			String result = responseInfo.result;
			try {
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject temp = (JSONObject) jsonParser.nextValue();
				int code = temp.getInt("code");
				if (code == 0) {
					// An empty data string marks the end of the list: load-more is turned off on
					// both lists and a no-more-orders alert is shown.
					if (temp.getString("data").equals("")) {
						mXListViewDone.setPullLoadEnable(false);
						mXListViewPJDone.setPullLoadEnable(false);
						MyHelp.ShowAlertMsg(CoachOrderArrActivity.this, getResources().getString(R.string.str_no_order));
					} else {
						JSONTokener temp2 = new JSONTokener(temp.getString("data"));
						JSONArray orders = (JSONArray) temp2.nextValue();
						for (int i = 0; i < orders.length(); i++) {
							JSONTokener ordersTokener = new JSONTokener(orders.getJSONObject(i).getString("order"));
							JSONObject ordersJson = (JSONObject) ordersTokener.nextValue();
							String comm = orders.getJSONObject(i).getString("comment");
							if (!TextUtils.isEmpty(comm) && !"null".equalsIgnoreCase(comm)) {
								JSONTokener commentTokener = new JSONTokener(comm);
								JSONObject commentJson = (JSONObject) commentTokener.nextValue();
								if (commentJson != null && commentJson.length() > 0) {
									ordersJson.put("comment", commentJson.getString("comment"));
									ordersJson.put("rate", commentJson.getString("rate"));
								}
							} else {
								ordersJson.put("comment", "");
								ordersJson.put("rate", "");
							}
							mDoneOrderAdapter.addJson(ordersJson);
							mDonePJOrderAdapter.addJson(ordersJson);
						}
						mDoneOrderAdapter.notifyDataSetChanged();
						mDonePJOrderAdapter.notifyDataSetChanged();
					}
				} else {
					MyHelp.ShowAlertMsg(
							CoachOrderArrActivity.this,
							getResources().getString(R.string.str_error_getmoreorder)
									+ temp.getString("codeMsg"));
				}
			} catch (JSONException e) {
				LOGGER.e("peilian", e.toString());
			}
		}
	}

	/**
	 * Retry handler for the failure and empty views. It ignores the clicked view and passes the
	 * shared helper view to doRefreshHandle.
	 */
	public class mListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CoachOrderArrActivity.this.doRefreshHandle(mDoneViewFail);
		}
	}
}
