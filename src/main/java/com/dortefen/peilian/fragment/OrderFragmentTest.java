/*
 * Shows a list of orders fetched one day at a time on one page, and a salary web page on the
 * other; two radio buttons switch between the pages. The order page has a bar of up to four day
 * tabs. Each request goes through OrderHelper.getOrderUndone with one day string. Its CallBack
 * fills the tabs from the response's dateCount array through initDayData, and fills the list
 * adapter from the data array. onRefresh, mListener and the tab listeners all read the shared
 * fields firstTime to othersTime, dayLocation and indexChecked to choose which day to request. The
 * first request uses the current date, because no day strings exist yet; a broadcast with action
 * com.apptao later triggers the same refresh path.
 */
package com.dortefen.peilian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.CoachOrderArrDetailActivity;
import com.dortefen.peilian.OrderDetailActivity;
import com.dortefen.peilian.R;
import com.dortefen.peilian.adapter.OrderPagerAdapter;
import com.dortefen.peilian.adapter.UnOrderListAdapter;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.entities.OrderDetailBean;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.helper.UiHelper;
import com.dortefen.peilian.mycontrol.XListView;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.DateUtil;
import com.dortefen.peilian.util.ICallListener;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.views.LoadingBottomDialog;
import com.dortefen.peilian.views.MyViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Also acts as the list's pull listener (onRefresh, onLoadMore) and as the ICallListener handed to
 * the list adapter.
 */
public class OrderFragmentTest extends BaseFragment implements XListView.IXListViewListener,
		ICallListener {
	private View mRootView;
	private RadioGroup mRadioGroup;
	private MyViewPager mViewPager;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private View mDoneViewFail;
	private View mUnDoneViewFail;
	private View mViewOrderDone;
	private View mViewOrderUndone;
	private ArrayList<View> mArrayViews = new ArrayList<View>();
	private XListView mXListViewUndone;
	private TextView tvOrderUndoneNull;
	private UserBean mUserBean;
	private UnOrderListAdapter mUnOrderAdapter;
	private LoadingBottomDialog loadingDialog;
	/**
	 * Selected tab: 0 for the order list, 1 for the salary page. It is static, so every instance
	 * of this fragment shares it.
	 */
	public static int indexChecked = 0;
	public static OrderFragmentTest ofTest = null;
	private static final long TIMEOUT = 60 * 1000;
	private long expertime;
	private WebView webview_mysalary;
	/**
	 * Created along with the fragment, so it runs posted work on the thread that constructed the
	 * fragment; the JavaScript bridge uses it.
	 */
	private Handler handler = new Handler();
	private LinearLayout dayLayout;
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private LinearLayout thirdLayout;
	private LinearLayout othersLayout;
	private TextView firstDate;
	private TextView firstNum;
	private TextView secondDate;
	private TextView secondNum;
	private TextView thirdDate;
	private TextView thirdNum;
	private TextView othersDate;
	private TextView othersNum;
	/**
	 * Index 0 to 3 of the selected day tab, used to choose among firstTime, secondTime, thirdTime
	 * and othersTime.
	 */
	private int dayLocation = 0;
	/**
	 * Full day strings from the last response's dateCount, sent as the date of each request; each
	 * stays null until a response has filled that tab.
	 */
	private String firstTime;
	private String secondTime;
	private String thirdTime;
	private String othersTime;
	/**
	 * Set when the first day tab sends a request and cleared in both CallBack results, which stops
	 * repeated taps on that tab from sending duplicate requests.
	 */
	private boolean isRefersh = false;
	private MyReceiver myReceiver;
	private TextView fragment_my_order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DBDao gets the activity before queryUser so the stored user can be read; later request
		// paths query the user again for a fresh copy.
		DBDao.getInstance().setContext(getActivity());
		mUserBean = DBDao.getInstance().queryUser();
		// Publishes this instance through the static ofTest so other code can reach the live
		// fragment; onDestroy sets it back to null.
		ofTest = this;
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.apptao");
		// Registered on the activity, so onDestroy must unregister it from that same activity;
		// each matching broadcast calls refreshOrder.
		getActivity().registerReceiver(myReceiver, filter);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderFragment");
	}
	
	/**
	 * Highlights the first day tab whose count text is not "0" and stores its index in
	 * dayLocation, falling back to tab 0 when all four read "0". For example, counts 0, 2, 5, 0
	 * give dayLocation 1. onRefresh calls this first, so a refresh picks the day from the counts,
	 * not from the tab the user last clicked.
	 */
	private void forUserExprecies(){
		// All four tabs are reset before one is highlighted so that only one looks selected.
		clearBackground();
		if(!firstNum.getText().toString().equals("0")){
			dayLocation = 0;
			setViewsBackground(firstLayout, firstDate, firstNum);
		}else if(!secondNum.getText().toString().equals("0")){
			dayLocation = 1;
			setViewsBackground(secondLayout, secondDate, secondNum);
		}else if(!thirdNum.getText().toString().equals("0")){
			dayLocation = 2;
			setViewsBackground(thirdLayout, thirdDate, thirdNum);
		}else if(!othersNum.getText().toString().equals("0")){
			dayLocation = 3;
			setViewsBackground(othersLayout, othersDate, othersNum);
		}else{
			dayLocation = 0;
			setViewsBackground(firstLayout, firstDate, firstNum);
		}
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderFragment");

	}

	/**
	 * 收到广播后刷新订单
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.apptao")) {
				refreshOrder();
			}

		}

	}
	
	@Override
	public void onDestroy() {
		// Undoes the registration from onCreate; without it the activity would keep a receiver
		// pointing at a destroyed fragment.
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
			LOGGER.e("onDestroy", "OrderFragmentTest");
		}
		ofTest = null;
		super.onDestroy();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root and both page views are built once and reused, so a recreated view gets the
		// same root with its listeners and loaded data intact.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.order_fragment, container,
					false);

			// Index 0 of mArrayViews is the order list page and index 1 the salary web page; pager
			// positions, indexChecked and every getCurrentItem switch below rely on this order.
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			mViewOrderUndone = mInflater.inflate(R.layout.order_undone, null);
			mViewOrderDone = mInflater.inflate(R.layout.activity_myincomesalarys, null);
			mArrayViews.add(mViewOrderUndone);
			mArrayViews.add(mViewOrderDone);
			
			initViews();

			mViewPager.setOnPageChangeListener(new TabPagerListener());
			mXListViewUndone.setOnItemClickListener(new ItemOnClick());
			firstLayout.setOnClickListener(new LayoutListener());
			secondLayout.setOnClickListener(new LayoutListener());
			thirdLayout.setOnClickListener(new LayoutListener());
			othersLayout.setOnClickListener(new LayoutListener());
		}
		// A cached root may still be attached to the previous container; it must be detached
		// before being returned, or adding it again would throw.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
			// firstTime stays null until a response has filled the day tabs, so the first request
			// asks for the current date: the first 10 characters of DateUtil's formatted current
			// time. Once day strings exist, the list is refreshed for the selected day instead.
			if (firstTime == null) {
				OrderHelper.getOrderUndone(new CallBack(), "1",
						mUserBean.getUserId(), mUserBean.getUserLongitude(),
						mUserBean.getUserLatitude(), DateUtil
								.getDateToString(System.currentTimeMillis())
								.substring(0, 10));
				// Runs before the response arrives, so it uses whatever counts the tab views
				// already show.
				forUserExprecies();
			} else {
				doRefreshHandle(mXListViewUndone);
			}
		
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listener is set before the posted setChecked below, so checking the first button
		// goes through RadioGroupListener and loads the list.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());
		// indexChecked is static, so it is reset here each time the view is created rather than
		// keeping the value left by an earlier instance.
		indexChecked = 0;
		if (mRadioButton1.isChecked()) {
			LegoClientLog.writeClientLog(getActivity(), "order", "waitingtab");
		} else if (mRadioButton2.isChecked()) {

		}

		if (indexChecked == 0) {
			// Posting defers the check until the view is attached and laid out.
			mRadioButton1.post(new Runnable() {
				@Override
				public void run() {
					mRadioButton1.setChecked(true);
				}
			});
		} else if (indexChecked == 1) {

		}
	}

	private void initViews() {
		mViewPager = (MyViewPager) mRootView.findViewById(R.id.tabpager);
		// The adapter receives the two pages in the order they were added in onCreateView.
		mViewPager.setAdapter(new OrderPagerAdapter(mArrayViews));

		mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.radiogroup);
		mRadioButton1 = (RadioButton) mRootView.findViewById(R.id.ordertab1);
		mRadioButton2 = (RadioButton) mRootView.findViewById(R.id.ordertab2);
		
		/**
		 * 日期选择栏
		 */
		dayLayout = (LinearLayout)mRootView.findViewById(R.id.day_layout);
		firstLayout = (LinearLayout)mRootView.findViewById(R.id.day0_layout);
		secondLayout = (LinearLayout)mRootView.findViewById(R.id.day1_layout);
		thirdLayout = (LinearLayout)mRootView.findViewById(R.id.day2_layout);
		othersLayout = (LinearLayout)mRootView.findViewById(R.id.day3_layout);
		firstDate = (TextView)mRootView.findViewById(R.id.day0_date_tv);
		firstNum = (TextView)mRootView.findViewById(R.id.day0_num_tv);
		secondDate = (TextView)mRootView.findViewById(R.id.day1_date_tv);
		secondNum = (TextView)mRootView.findViewById(R.id.day1_num_tv);
		thirdDate = (TextView)mRootView.findViewById(R.id.day2_date_tv);
		thirdNum = (TextView)mRootView.findViewById(R.id.day2_num_tv);
		othersDate = (TextView)mRootView.findViewById(R.id.day3_date_tv);
		othersNum = (TextView)mRootView.findViewById(R.id.day3_num_tv);

        // The salary layout's own title bar is hidden while the page is shown inside this
        // fragment's pager.
        RelativeLayout titleLayout = (RelativeLayout)mViewOrderDone.findViewById(R.id.my_titlebar);
        titleLayout.setVisibility(View.GONE);

		webview_mysalary = (WebView) mViewOrderDone.findViewById(R.id.webview_mysalary);
		WebSettings webSettings = webview_mysalary.getSettings();
		// JavaScript must be on for the alert handling and the demo interface below; with caching
		// off, each load fetches the page again.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Page alerts are shown as toasts; confirm() releases the page's alert call, and returning
		// true tells the WebView the alert was handled.
		webview_mysalary.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				//以Toast显示网页的alert
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}
		});
		// Exposes runJavaScript to page script as the object demo, so the page can call
		// demo.viewOrder(id).
		webview_mysalary.addJavascriptInterface(new runJavaScript(), "demo");
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing
		// URLs to another app.
		webview_mysalary.setWebViewClient(new WebViewClient(){});

		mXListViewUndone = (XListView) mViewOrderUndone.findViewById(R.id.undoneorder_list);
		// The adapter gets this fragment as its ICallListener; transfermsg is that callback.
		mUnOrderAdapter = new UnOrderListAdapter(this);
		mXListViewUndone.setAdapter(mUnOrderAdapter);
		mXListViewUndone.setXListViewListener(this);
		// Pull-to-load-more starts disabled, and every refresh path below disables it again, so
		// only pull-to-refresh is active.
		mXListViewUndone.setPullLoadEnable(false);

		tvOrderUndoneNull = (TextView) mViewOrderUndone.findViewById(R.id.undoneorderisnull);
		mUnDoneViewFail = mViewOrderUndone.findViewById(R.id.ui_helper_undoneorder);
	}

	
	/**
	 * Applies the selected style to one day tab: a highlight background, white date text, and a
	 * blue count on a checked badge. Callers run clearBackground first.
	 */
	private void setViewsBackground(LinearLayout linearLayout ,TextView mTextDate,TextView mTextNum){
		linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rotbluebuttonselector));//设置背景
		mTextDate.setTextColor(getResources().getColor(R.color.white));
		mTextNum.setTextColor(getResources().getColor(R.color.blue));
		mTextNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_checked));
	}
	
	/**
	 * Restores the unselected style on all four tabs, the inverse of setViewsBackground.
	 */
	private void clearBackground(){
		firstLayout.setBackgroundColor(getResources().getColor(R.color.common_bg));//设置背景
		firstDate.setTextColor(getResources().getColor(R.color.order_day));
		firstNum.setTextColor(getResources().getColor(R.color.white));
		firstNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_not_checked));
		secondLayout.setBackgroundColor(getResources().getColor(R.color.common_bg));//设置背景
		secondDate.setTextColor(getResources().getColor(R.color.order_day));
		secondNum.setTextColor(getResources().getColor(R.color.white));
		secondNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_not_checked));
		thirdLayout.setBackgroundColor(getResources().getColor(R.color.common_bg));//设置背景
		thirdDate.setTextColor(getResources().getColor(R.color.order_day));
		thirdNum.setTextColor(getResources().getColor(R.color.white));
		thirdNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_not_checked));
		othersLayout.setBackgroundColor(getResources().getColor(R.color.common_bg));//设置背景
		othersDate.setTextColor(getResources().getColor(R.color.order_day));
		othersNum.setTextColor(getResources().getColor(R.color.white));
		othersNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_not_checked));
	}
	
 
	/**
	 * Page script calls these methods on a WebView background thread, not the UI thread, so
	 * viewOrder posts its work to handler before starting an activity.
	 */
	public class runJavaScript {
		/**
		 * Without this annotation the method is not visible to page script on API 17 and above.
		 */
		@JavascriptInterface
		public void viewOrder(final long orderId){

			handler.post(new Runnable() {
				@Override
				public void run() {
					// The order id comes from page script as a long and is passed on together with
					// the stored user's id.
					Intent intent = new Intent(getActivity(),CoachOrderArrDetailActivity.class);
					intent.putExtra("orderid", orderId);
					intent.putExtra("uid", mUserBean.getUserId());
					startActivity(intent);
				}
			});
		}
	}

	

	/**
	 * The view argument is ignored; the order list is always the one refreshed.
	 */
	private void doRefreshHandle(View v) {
		refreshXListView(mXListViewUndone);
	}

	/**
	 * Shows the loading state over the list page, stops any running pull-to-refresh animation,
	 * then requests again through refreshOrder.
	 */
	private void refreshXListView(XListView v) {
		if (mUnDoneViewFail != null) {
			UiHelper.showLoading(mUnDoneViewFail);
		}
		v.setPullLoadEnable(false);
		v.stopRefresh();
		refreshOrder();

	}

	/**
	 * Public entry used by MyReceiver; it re-reads the user, so nothing is requested when no user
	 * is stored.
	 */
	public void refreshOrder() {
		UserBean mUserBean = DBDao.getInstance().queryUser();
		if (mUserBean != null) {
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
 
			// Re-selects the day tab from the counts first, which can change dayLocation before it
			// is read below.
			forUserExprecies();
		
 
		
		// Only the order page sends a request here; the salary page reloads through
		// RadioGroupListener.
		if (indexChecked == 0) {
			String dayMessage = null;
			if (dayLocation == 0) {
				dayMessage = firstTime;
			} else if (dayLocation == 1) {
				dayMessage = secondTime;
			} else if (dayLocation == 2) {
				dayMessage = thirdTime;
			} else if (dayLocation == 3) {
				dayMessage = othersTime;
			}
			// dayMessage is null until initDayData has stored a day for the chosen tab, for
			// example before the first response; in that case no request is sent.
			if (dayMessage != null) {
				UserBean mUserBean = DBDao.getInstance().queryUser();
				OrderHelper.getOrderUndone(new CallBack(), "1",
						 mUserBean.getUserId(),
						mUserBean.getUserLongitude(),
						mUserBean.getUserLatitude(), dayMessage);
			}
		} else if (indexChecked == 1) {

		}
	}

	@Override
	public void onLoadMore() {
		UserBean mUserBean = DBDao.getInstance().queryUser();
		if (mUserBean != null) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				StopLoad();
				break;
			case 1:

				break;
			}
		}
	}

	/**
	 * Stops the refresh and load-more indicators of the list on the page currently shown; the
	 * salary page has nothing to stop.
	 */
	private void StopLoad() {
		switch (mViewPager.getCurrentItem()) {
		case 0:
			stopRefreshXListView(mXListViewUndone);
			break;
		case 1:

			break;
		}
	}

	private void stopRefreshXListView(XListView v) {
		v.stopRefresh();
		v.stopLoadMore();
	}

	/**
	 * 将请求回来的JSON数据转换为Intent传递给详情页面
	 * 
	 * @param orders
	 * @param userid
	 * @param state
	 * @return
	 */

	private Intent doParseJson(JSONObject orders, String userid, int state) {
		// Fields are copied one at a time. A missing key throws JSONException, which is caught at
		// the end, so the intent is still built with the fields set before the failing key.
		OrderBean order = new OrderBean();
		try {
			order.setOrdertype(orders.getString("ordertype"));
			order.setEndlocation(orders.getString("endlocation"));
			order.setOrderid(orders.getString("orderid"));
			order.setUsername(orders.getString("username"));
			order.setDrivelocation(orders.getString("drivelocation"));

			// drivedate and driveenddate are strings that themselves hold JSON objects, so each is
			// parsed a second time and cast to JSONObject.
			JSONTokener drivejosnToken = new JSONTokener(
					orders.getString("drivedate"));
			JSONObject drivejosn = (JSONObject) drivejosnToken.nextValue();

			JSONTokener driveEndjosnToken = new JSONTokener(
					orders.getString("driveenddate"));
			JSONObject driveEndjosn = (JSONObject) driveEndjosnToken.nextValue();

			String endMinites = driveEndjosn.getString("minutes");
			String startMinites = drivejosn.getString("minutes");
			// Single-digit minutes get a leading zero, so "5" becomes "05" and the time reads
			// H:05.
			if(!TextUtils.isEmpty(startMinites) && startMinites.length()<2){
				startMinites = "0" + startMinites;
			}
			if(!TextUtils.isEmpty(endMinites) && endMinites.length()<2){
				endMinites = "0" + endMinites;
			}
			
			// The month is shifted up by one before padding, so "0" becomes "01" and "11" becomes
			// "12"; a non-numeric month throws NumberFormatException, which this catch does not
			// handle.
			String month = String.valueOf(Integer.parseInt(drivejosn
					.getString("month").trim())+1);
			if(!TextUtils.isEmpty(month) && month.length()<2){
				month = "0" + month;
			}
			// The day is not padded, so month "2" and day "7" give year-03-7; this string is what
			// DateUtil.StrToDate and weekFormat receive.
			String date = drivejosn.getString("year") + "-"
			+ month + "-" + drivejosn.getString("day");
			String weekDay = DateUtil.getWeekOfDate(DateUtil.StrToDate(date));
			// Two labels are built. time holds the date and weekday, then a start-to-end range on
			// a second line; timepj stops at the start time.
			String time = DateUtil.weekFormat(date)+ "   " +
			weekDay +"\r\n" + drivejosn.getString("hours") + ":"
			+ startMinites
			+ " - "
			+ driveEndjosn.getString("hours")
			+ ":" + endMinites;
			
				String timepj = DateUtil.weekFormat(date)+ "   " +
				weekDay +"\r\n" + drivejosn.getString("hours") + ":"
				+ startMinites;
			
			
			// Only orders whose numeric ordertype equals TYPE_PEILIAN show the end time.
			if (orders.getInt("ordertype") == OrderDetailBean.Order.TYPE_PEILIAN) {
				order.setExecuteTime(time);
			}else{
				order.setExecuteTime(timepj);
			}
			order.setClientcard(orders.getString("useridcard"));
			order.setUserphone(orders.getString("userphone"));
			order.setLat(orders.getString("userlat"));
			order.setLon(orders.getString("userlon"));
			order.setComment(orders.getString("comment"));
			order.setRate(orders.getString("rate"));
			// The course name is followed by a completed-lessons suffix holding orderNum, and
			// distance gets a prefix; both are display text, not raw values.
			order.setCoursename(orders.getString("coursename") + "(已完成 "
					+ orders.getString("orderNum") + "次课)");
			order.setTransmission(orders.getString("transmission"));
			order.setCartypename(orders.getString("cartypename"));
			order.setDistance("距离您家" + orders.getString("distance"));
			order.setOrderNum(orders.getString("orderNum"));
			order.setAmont(orders.getString("amount"));
			order.setVouchers(orders.getString("vouchers"));
			order.setHasPay(orders.getString("hasPay"));
			order.setMustPay(orders.getString("mustPay"));
			// state is the pager page index passed by ItemOnClick: 0 maps to status "20", anything
			// else to "30".
			if (state == 0) {
				order.setStatus("20");
			} else {
				order.setStatus("30");
			}
		} catch (JSONException e) {
			LOGGER.e("peilian", e.toString());
		}
		// The bean, user id and page index are packed under the keys "order", "user_id" and
		// "state".
		Intent mIntent = new Intent(getActivity(), OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putString("user_id", userid);
		bundle.putInt("state", state);
		mIntent.putExtras(bundle);
		return mIntent;
	}

	/**
	 * Fills the four day tabs from the first four entries of dateCount; optJSONObject returns null
	 * past the end of the array, so a short array hides the remaining tabs. A hidden tab keeps its
	 * earlier day string, so firstTime through othersTime can hold values from a previous
	 * response.
	 */
	private void initDayData(JSONObject temp ) throws JSONException{
		// A missing or non-array dateCount throws JSONException to the caller, which then shows
		// the failure view.
		JSONArray dayArray = temp.getJSONArray("dateCount");
		JSONObject firstObject = dayArray.optJSONObject(0);
		JSONObject secondObject = dayArray.optJSONObject(1);
		JSONObject thirdObject = dayArray.optJSONObject(2);
		JSONObject otherObject = dayArray.optJSONObject(3);
		//					第一个为空的时候置为空
		if(firstObject != null){	
			firstLayout.setVisibility(View.VISIBLE);
			firstTime = firstObject.getString("day");
			// Only characters 5 to 9 of the day string are shown, while the full string is kept
			// for requests; a day string shorter than 10 characters throws
			// StringIndexOutOfBoundsException.
			firstDate.setText(firstObject.getString("day").substring(5, 10));
			firstNum.setText(firstObject.getString("count"));
		}else{
			// INVISIBLE rather than GONE keeps the tab's space, so the other tabs stay in place.
			firstLayout.setVisibility(View.INVISIBLE);		
		}
		//					第二个为空的时候置为空
		if(secondObject != null){
			secondLayout.setVisibility(View.VISIBLE);
			secondTime=secondObject.getString("day");
			secondDate.setText(secondObject.getString("day").substring(5, 10));
			secondNum.setText(secondObject.getString("count"));
		}else{
			secondLayout.setVisibility(View.INVISIBLE);	
		}
		//					第三个为空的时候置为空	
		if(thirdObject != null){
			thirdLayout.setVisibility(View.VISIBLE);
			thirdTime = thirdObject.getString("day");
			thirdDate.setText(thirdObject.getString("day").substring(5, 10));
			thirdNum.setText(thirdObject.getString("count"));
		}else{
			thirdLayout.setVisibility(View.INVISIBLE);		
		}
		//				第四个为空的时候置为空	
		if(otherObject != null){
			othersLayout.setVisibility(View.VISIBLE);
			othersTime = otherObject.getString("day");
			// The fourth tab's date is followed by a suffix marking it as that day and the days
			// after.
			othersDate.setText(otherObject.getString("day").substring(5, 10)+"及以后");
			othersNum.setText(otherObject.getString("count"));
		}else{
			othersLayout.setVisibility(View.INVISIBLE);		
		}
	}
	
	/**
	 * Parses the same response shape as CallBack, but a successful response also calls
	 * refreshOrder, which sends a new request answered by CallBack.
	 */
	private class MyCallBack extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException error, String msg) {
			StopLoad();
			if (mUnDoneViewFail != null
					&& mViewPager.getCurrentItem() == 0) {
				UiHelper.hideLoad_Helper(mUnDoneViewFail);
				UiHelper.showFaild(mUnDoneViewFail, new mListener());
			}
			if (mDoneViewFail != null && mViewPager.getCurrentItem() == 1) {
				UiHelper.hideLoad_Helper(mUnDoneViewFail);
				UiHelper.showFaild(mUnDoneViewFail, new mListener());
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
		// Loading indicators are cleared before parsing so they stop even when parsing fails.
		StopLoad();
		if (mUnDoneViewFail != null
				&& mViewPager.getCurrentItem() == 0) {
			UiHelper.hideLoad_Helper(mUnDoneViewFail);
		}
		if (mDoneViewFail != null && mViewPager.getCurrentItem() == 1) {
			UiHelper.hideLoad_Helper(mUnDoneViewFail);
		}
		String result = responseInfo.result;
		LOGGER.e("sjl", result);
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject temp = (JSONObject) jsonParser.nextValue();
			int code = temp.getInt("code");
			// Code 0 is success: the day tabs are filled, a follow-up refresh is requested, and
			// the data array then replaces the list contents.
			if (code == 0) {
				// 初始化数据
				initDayData(temp);
				
				// 刷新数据
				refreshOrder();
				String dataJson = temp.getString("data");
				if (TextUtils.isEmpty(dataJson)) {
					mXListViewUndone.setVisibility(View.GONE);
					UiHelper.showIsEmpty(mUnDoneViewFail,
							new mListener());
				} else {
					
					JSONTokener mJsonTokener = new JSONTokener(dataJson);
					JSONArray orders = (JSONArray) mJsonTokener.nextValue();
					switch (mViewPager.getCurrentItem()) {
					case 0:
						tvOrderUndoneNull.setVisibility(View.GONE);
						mXListViewUndone.setVisibility(View.VISIBLE);
						// clearJson empties the adapter first, so this response replaces the list
						// rather than appending to it.
						mUnOrderAdapter.clearJson();
						for (int i = 0; i < orders.length(); i++) {
							OrderBean order = new OrderBean();

							JSONTokener ordersTokener = new JSONTokener(
									orders.getJSONObject(i).getString("order"));
							JSONObject ordersJson = (JSONObject) ordersTokener.nextValue();

							// comment is empty, the literal text null, or a string holding a JSON
							// object with comment and rate; those two fields are copied into the
							// order object, so the adapter and doParseJson read them as plain
							// keys.
							String comm = orders.getJSONObject(i).getString("comment");
							if(TextUtils.isEmpty(comm) || "null".equalsIgnoreCase(comm)){
								ordersJson.put("comment", "");
								ordersJson.put("rate", "");
							}else{
								JSONTokener commentTokener = new JSONTokener(comm);
								JSONObject commentJson= (JSONObject) commentTokener.nextValue();
								if(commentJson != null && commentJson.length() > 0){
									ordersJson.put("comment", commentJson.getString("comment"));
									ordersJson.put("rate", commentJson.getString("rate"));
								}
							}
							mUnOrderAdapter.addJson(ordersJson);

						}
						mUnOrderAdapter.notifyDataSetChanged();
						// With more than nine orders, load-more is kept off as well.
						if (mUnOrderAdapter.getCount() > 9) {
							mXListViewUndone.setPullLoadEnable(false);
						}
						break;
					case 1:
						break;
					}
				}

			} else {
				if (mUnDoneViewFail != null
						&& mViewPager.getCurrentItem() == 0) {
					UiHelper.showFaild(mUnDoneViewFail,
							new mListener());
				}
				if (mDoneViewFail != null && mViewPager.getCurrentItem() == 1) {
				}
				// The alert text is a fixed error prefix followed by the server's codeMsg.
				MyHelp.ShowAlertMsg(
						getActivity(),
						getActivity().getResources().getString(
								R.string.str_error_getorder)
								+ temp.getString("codeMsg"));
			}
		} catch (JSONException e) {
			if (mUnDoneViewFail != null
					&& mViewPager.getCurrentItem() == 0) {
				UiHelper.showFaild(mUnDoneViewFail,
						new mListener());
			}
			if (mDoneViewFail != null && mViewPager.getCurrentItem() == 1) {
			}
			LOGGER.e("peilian", e.toString());
		}
		}
	}

	/**
	 * Handles every day request this fragment sends: it clears isRefersh so the first tab can be
	 * clicked again, then fills the tabs and the list from the response.
	 */
	private class CallBack extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException error, String msg) {
			StopLoad();
			// Reset on failure as well as on success; otherwise a lost response would leave the
			// first tab unable to send a request.
			isRefersh = false;
			UiHelper.hideLoad_Helper(mUnDoneViewFail);
			// The failure view gets mListener, so tapping it retries the current day.
			UiHelper.showFaild(mUnDoneViewFail,new mListener());
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			StopLoad();
			isRefersh = false;
			UiHelper.hideLoad_Helper(mUnDoneViewFail);
			String result = responseInfo.result;
			LOGGER.e("zfm1",result);
			try {
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject temp = (JSONObject) jsonParser.nextValue();
				int code = temp.getInt("code");
				// Code 0 means success; any other code shows the failure view and an alert with
				// codeMsg.
				if (code == 0) {
					// 初始化数据
					initDayData(temp);
					
					String dataJson = temp.getString("data");
					// An empty data string means no orders for that day: the list is hidden and
					// the empty view offers a retry.
					if (TextUtils.isEmpty(dataJson)) {
												
						switch (mViewPager.getCurrentItem()) {
						case 0:
							mXListViewUndone.setVisibility(View.GONE);
							// 显示无数据提示
							UiHelper.showIsEmpty(mUnDoneViewFail,new mListener());
								
							break;
						case 1:
							
							break;
						}
					} else {
						
						// data is a string holding a JSON array and is parsed a second time; each
						// element holds its order as another JSON string.
						JSONArray orders = (JSONArray) new JSONTokener(dataJson).nextValue();
						switch (mViewPager.getCurrentItem()) {
						case 0:
							tvOrderUndoneNull.setVisibility(View.GONE);
							mXListViewUndone.setVisibility(View.VISIBLE);
							// Clearing first makes the list show only the selected day's orders.
							mUnOrderAdapter.clearJson();
							for (int i = 0; i < orders.length(); i++) {
								OrderBean order = new OrderBean();

								JSONTokener ordersTokener = new JSONTokener(orders.getJSONObject(i).getString("order"));
								JSONObject ordersJson = (JSONObject) ordersTokener.nextValue();

								// A comment object that parses as empty leaves the order's own
								// comment and rate keys untouched.
								String comm = orders.getJSONObject(i).getString("comment");
								if(TextUtils.isEmpty(comm) || "null".equalsIgnoreCase(comm)){
									ordersJson.put("comment", "");
									ordersJson.put("rate", "");
								}else{
									JSONObject commentJson= (JSONObject) new JSONTokener(comm).nextValue();
									if(commentJson != null && commentJson.length() > 0){
										ordersJson.put("comment", commentJson.getString("comment"));
										ordersJson.put("rate", commentJson.getString("rate"));
									}
								}
								mUnOrderAdapter.addJson(ordersJson);

							}
							mUnOrderAdapter.notifyDataSetChanged();
							if (mUnOrderAdapter.getCount() > 9) {
								mXListViewUndone.setPullLoadEnable(false);
							}
							break;
						case 1:
							
							break;
						}
					}
				} else {
					if (mUnDoneViewFail != null
							&& mViewPager.getCurrentItem() == 0) {
						UiHelper.showFaild(mUnDoneViewFail,
								new mListener());
					}
					if (mDoneViewFail != null && mViewPager.getCurrentItem() == 1) {
					}
					MyHelp.ShowAlertMsg(
							getActivity(),
							getActivity().getResources().getString(
									R.string.str_error_getorder)
									+ temp.getString("codeMsg"));
				}
			} catch (JSONException e) {
				// Malformed JSON lands here and shows the same retry view as a server error, but
				// without an alert.
				if (mUnDoneViewFail != null
						&& mViewPager.getCurrentItem() == 0) {
					UiHelper.showFaild(mUnDoneViewFail,
							new mListener());
				}
				if (mDoneViewFail != null && mViewPager.getCurrentItem() == 1) {
				}
				LOGGER.e("peilian", e.toString());
			}
		}
	}

	/**
	 * Appends another page of orders to the list without clearing it, and reports empty data or
	 * errors by alert instead of the failure view.
	 */
	private class CallMoreBack extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException error, String msg) {
			StopLoad();
			if (mDoneViewFail != null) {
			}
			if (mUnDoneViewFail != null) {
				UiHelper.hideLoad_Helper(mUnDoneViewFail);
			}
			MyHelp.ShowAlertMsg(getActivity(), getActivity()
					.getString(R.string.str_error_ordernetwork));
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
					// An empty data string means no further orders; the alert says so and the list
					// is left as it was.
					if (temp.getString("data").equals("")) {
						MyHelp.ShowAlertMsg(getActivity(), getActivity()
								.getResources().getString(R.string.str_no_order));
					} else {
						JSONTokener temp2 = new JSONTokener(temp
								.getString("data"));
						JSONArray orders = (JSONArray) temp2.nextValue();
						switch (mViewPager.getCurrentItem()) {
						case 0:
							// There is no clearJson here, so new orders follow the existing ones.
							for (int i = 0; i < orders.length(); i++) {
								JSONTokener ordersTokener = new JSONTokener(
										orders.getJSONObject(i).getString(
												"order"));
								JSONObject ordersJson = (JSONObject) ordersTokener
										.nextValue();
								OrderBean order = new OrderBean();

								String comm = orders.getJSONObject(i).getString("comment");
								if(TextUtils.isEmpty(comm) || "null".equalsIgnoreCase(comm)){
									ordersJson.put("comment", "");
									ordersJson.put("rate", "");
								}else{
									JSONTokener commentTokener = new JSONTokener(comm);
									JSONObject commentJson= (JSONObject) commentTokener.nextValue();
									if(commentJson != null && commentJson.length() > 0){
										ordersJson.put("comment", commentJson.getString("comment"));
										ordersJson.put("rate", commentJson.getString("rate"));
									}
								}
								mUnOrderAdapter.addJson(ordersJson);

							}
							mUnOrderAdapter.notifyDataSetChanged();
							break;
						case 1:
							
							break;
						}
					}
				} else {
					MyHelp.ShowAlertMsg(getActivity(),
							getActivity().getResources().getString(
									R.string.str_error_getmoreorder)
									+ temp.getString("codeMsg"));
				}
			} catch (JSONException e) {
				LOGGER.e("peilian", e.toString());
			}
		}
	}

	private class ItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			LegoClientLog
					.writeClientLog(getActivity(), "order", "orderview");
			Intent mIntent = null;
			if (mViewPager.getCurrentItem() == 0) {
				// The click position is one past the adapter index, so position 1 opens the first
				// entry of getJsonList; the page index is passed as state.
				mIntent = doParseJson(mUnOrderAdapter.getJsonList().get(arg2 - 1),
						"", mViewPager.getCurrentItem());
			} else if (mViewPager.getCurrentItem() == 1) {
				
			}
			startActivity(mIntent);
		}
	}

 
	/**
	 * ICallListener callback, given to UnOrderListAdapter in initViews; it takes no action here.
	 */
	@Override
	public void transfermsg() {
	}

	/**
	 * Keeps the radio buttons in step with swipes; checking a button runs RadioGroupListener,
	 * which sets the same pager item again and, for the first button, refreshes the list.
	 */
	public class TabPagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0)
				mRadioButton1.setChecked(true);
			else if (position == 1)
				mRadioButton2.setChecked(true);
		}
	}

	/**
	 * The first button shows the order page and the day bar, then refreshes the list; the second
	 * hides the day bar and loads the salary page for the stored user's id.
	 */
	public class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			if (arg1 == mRadioButton1.getId()) {
				indexChecked = 0;
				mViewPager.setCurrentItem(indexChecked);
				dayLayout.setVisibility(View.VISIBLE);
				
				// doRefreshHandle ends in onRefresh, which already calls forUserExprecies; the
				// call after it highlights again from the same counts.
				doRefreshHandle(mUnDoneViewFail);
				forUserExprecies();
			} else if (arg1 == mRadioButton2.getId()) {
				indexChecked = 1;
				mViewPager.setCurrentItem(indexChecked);
				dayLayout.setVisibility(View.GONE);
				// The page is loaded on every switch to the second tab, and with caching off each
				// load fetches it again.
				webview_mysalary.loadUrl("http://jl.peilian.example/view/schedulelist/?cid=" + mUserBean.getUserId());
			}
		}
	}
	
	/**
	 * Clears all highlights, records the tapped tab in dayLocation, highlights it and requests
	 * that day's orders. Only the first tab checks isRefersh; the other tabs send a request on
	 * every tap.
	 */
	private class LayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			clearBackground();
			UserBean mUserBean = DBDao.getInstance().queryUser();
			switch(v.getId()){
				case R.id.day0_layout:{
					dayLocation = 0;
					// While a request from the first tab is outstanding, another tap leaves every
					// tab unhighlighted, because clearBackground has already run.
					if(!isRefersh){
						isRefersh = true;
						setViewsBackground(firstLayout,firstDate,firstNum);
						OrderHelper.getOrderUndone(new CallBack(), "1",
								mUserBean.getUserId(),
								mUserBean.getUserLongitude(),
								mUserBean.getUserLatitude(),firstTime);
					}
				}break;
				case R.id.day1_layout:{
					dayLocation = 1;
					setViewsBackground(secondLayout,secondDate,secondNum);
					OrderHelper.getOrderUndone(new CallBack(), "1",
							mUserBean.getUserId(),
							mUserBean.getUserLongitude(),
							mUserBean.getUserLatitude(),secondTime);
				}break;
				case R.id.day2_layout:{
					dayLocation = 2;
					setViewsBackground(thirdLayout,thirdDate,thirdNum);
					OrderHelper.getOrderUndone(new CallBack(), "1",
							mUserBean.getUserId(),
							mUserBean.getUserLongitude(),
							mUserBean.getUserLatitude(),thirdTime);
				}break;
				case R.id.day3_layout:{
					dayLocation = 3;

					setViewsBackground(othersLayout,othersDate,othersNum);

					OrderHelper.getOrderUndone(new CallBack(), "1",
							mUserBean.getUserId(),
							mUserBean.getUserLongitude(),
							mUserBean.getUserLatitude(),othersTime);
				}break;
			}

		}
		
	}

	/**
	 * Retry handler for the failure and empty views: shows loading and requests the day at
	 * dayLocation again, without re-picking the day from the counts as onRefresh does.
	 */
	public class mListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mUnDoneViewFail != null) {
				UiHelper.showLoading(mUnDoneViewFail);
			}

			if (indexChecked == 0) {
				String dayMessage = null;
				if (dayLocation == 0) {
					dayMessage = firstTime;
				} else if (dayLocation == 1) {
					dayMessage = secondTime;
				} else if (dayLocation == 2) {
					dayMessage = thirdTime;
				} else if (dayLocation == 3) {
					dayMessage = othersTime;
				}
				// No request is sent while the selected tab has no day string.
				if (dayMessage != null) {
					UserBean mUserBean = DBDao.getInstance().queryUser();
					OrderHelper.getOrderUndone(new CallBack(), "1",
							 mUserBean.getUserId(),
							mUserBean.getUserLongitude(),
							mUserBean.getUserLatitude(), dayMessage);
				}
			}
		}
	}
}
