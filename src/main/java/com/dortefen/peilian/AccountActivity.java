/*
 * Shows the signed-in coach's account statement: a header with total, settled and unsettled
 * amounts, and a paged list of payment rows grouped by month, fetched through
 * OrderHelper.getAccount. onCreate loads the stored user from DBDao, requests the avatar, wires
 * the listeners and asks for page 1 of the current dataType. First-page replies go through
 * CallBack into parseData, which clears and rebuilds the adapter; pull-up loading works out the
 * next page number from the adapter's row count and appends rows through CallMoreBack. Empty and
 * failed states shown by UiHelper carry an mListener that reloads page 1, and dataType is the
 * shared state read by every account request.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.adapter.AccountAdapter;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.AccountBean;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.helper.SettingHelper;
import com.dortefen.peilian.helper.UiHelper;
import com.dortefen.peilian.mycontrol.XListView;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.AppContants;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.util.MyVolley;
import com.dortefen.peilian.views.RoundImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountActivity extends Activity  implements XListView.IXListViewListener{
	public static int indexChecked = 0;
	/**
	 * Settlement filter sent as the type parameter of each account request: 2 when the
	 * no_settlement button is picked, 3 for has_settled.
	 */
	private int dataType = 2;
	
	private TextView titleTv;                //标题
	private LinearLayout backLayout;  
	private AccountAdapter mAccountAdapter;  //适配器
	private UserBean mUserBean;
	private XListView mXListViewUndone;                      //view
	private RoundImageView headImage;
	private LinearLayout payAccountSet;
	
	private RadioGroup mRadioGroup;                  //选择未结算以及已结算
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	
	private TextView userName;                       //用户名
	private TextView payTotal;                       //总计
	private TextView hasPay;                         //已结算
	private TextView noPay;                          //未结算
	private TextView tvOrderUndoneNull;              // null图片
	
	/**
	 * Handed to the adapter when it is built; afterwards rows are added and cleared only through
	 * the adapter's addOrder and clearJson.
	 */
	private ArrayList<AccountBean> mAccountList; 	//账号列表适配器
	/**
	 * Helper view that UiHelper switches between the loading, empty and failed states; every use
	 * is guarded by a null check.
	 */
	private View mUnDoneViewFail; 					//加载失败UI 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_undone);  			//账户明细
		// The DAO gets its context before queryUser runs; the user read here must exist, since
		// getUserImage reads its id directly.
		DBDao.getInstance().setContext(this);          
		mUserBean = DBDao.getInstance().queryUser();
		initViews();
		getUserImage(mUserBean.getUserId());
		setOnClickListener();
		// First load uses the initial dataType of 2, the unsettled filter.
		refreshOrder(String.valueOf(dataType));
	}
	
	/**
	 * initViews:初始化控件
	 * @Return void
	 */
	private void initViews() {
		titleTv = (TextView) findViewById(R.id.header_title);
		titleTv.setText(R.string.cost_details);
		headImage = (RoundImageView) findViewById(R.id.cost_image);
		headImage.setDefaultImageResId(R.drawable.default_img);
	    headImage.setErrorImageResId(R.drawable.default_img);
		userName = (TextView) findViewById(R.id.pay_user_name);
		payTotal = (TextView) findViewById(R.id.pay_total);
		hasPay = (TextView) findViewById(R.id.has_pay);
		noPay = (TextView) findViewById(R.id.no_pay);
		backLayout  = (LinearLayout) findViewById(R.id.header_back_layout);
		mRadioGroup = (RadioGroup) findViewById(R.id.settlement_radiogroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.no_settlement);  //未结算
		mRadioButton2 = (RadioButton) findViewById(R.id.has_settled);  //已结算
		
		mXListViewUndone = (XListView) findViewById(R.id.undoneorder_list);
		mAccountList = new ArrayList<AccountBean>();
		mAccountAdapter = new AccountAdapter(this, mAccountList);
		mXListViewUndone.setAdapter(mAccountAdapter);
		mXListViewUndone.setFooterViewStateNormal();
		// Registering this activity routes the list's pull-down to onRefresh and its pull-up to
		// onLoadMore.
		mXListViewUndone.setXListViewListener(this);
		
		tvOrderUndoneNull = (TextView) findViewById(R.id.undoneorderisnull);
		mUnDoneViewFail = findViewById(R.id.ui_helper_undoneorder);
		payAccountSet = (LinearLayout) findViewById(R.id.pay_set);
	}
	
	/**
	 * getUserImage:获取用户头像
	 * @param cid
	 * @Return void
	 */
	private void getUserImage(String cid) {
		OrderHelper.doGetUserInfo(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				JSONTokener jsonParser = new JSONTokener(result);
				try {
					JSONObject temp = (JSONObject) jsonParser.nextValue();
					// The avatar changes only when the reply has code 0 and a "coach" object;
					// otherwise the default image set in initViews stays.
					if (temp.getInt("code") == 0) {
						LOGGER.e("sjl", temp.toString());
						JSONObject mJsonObject = null;
						// optJSONObject returns null for a missing or non-object "coach", so that
						// case skips the image instead of throwing.
						if (temp.optJSONObject("coach") != null) {
							mJsonObject = temp.optJSONObject("coach");
						}
						if (mJsonObject != null) {
							headImage.setImageUrl(mJsonObject.getString("coachphoto"), MyVolley.getImageLoader());
						}
					}
				} catch (JSONException e) {
					LOGGER.e("peilian", e.toString());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LOGGER.e("peilian", "account get image failed");
			}
		}, cid);
	}
	
	/**
	 * setOnClickListener:设置监听事件  
	 * @Return void
	 */
	private void setOnClickListener(){
		mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		payAccountSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The id is read fresh from the DAO. The activity finishes as soon as the request
				// is sent, and CallBackRequest then opens the matching pay-account screen.
				SettingHelper.getPayAccountData(
				new CallBackRequest(),
				DBDao.getInstance().queryUser().getUserId());
				finish();
			}
		});

	}
	
	/**
	 *refreshOrder:通过网络读取账目明细
	 *@param type 
	 *@Return void
	 */
	private void refreshOrder(String type) {
		// The user is re-read on every refresh, and the field updated here is what the reply
		// handlers use for the displayed name. With no stored user, nothing is requested. Page "1"
		// is always asked for, so the reply replaces the list.
		mUserBean = DBDao.getInstance().queryUser();
		if (mUserBean != null)
			OrderHelper.getAccount(new CallBack(), "1", mUserBean.getUserId(),type);
	}
	
	/**
	 * Ends both the pull-down and pull-up animations; each account reply handler calls this first,
	 * so the list does not stay in a loading state.
	 */
	private void StopLoad(){
		stopRefreshXListView(mXListViewUndone);
	}
	
	private void stopRefreshXListView(XListView v) {
		v.stopRefresh();
		v.stopLoadMore();
	}
	
	/**为view添加刷新功能*/
	private void doRefreshHandle(View v) {
		// Reached from retry and empty-state clicks through mListener; it always reloads the
		// single list.
		refreshXListView(mXListViewUndone);
	}
	
	/**为view添加刷新功能*/
	private void refreshXListView(XListView v) {
		if (mUnDoneViewFail != null)
			UiHelper.showLoading(mUnDoneViewFail);
		// Pull-up loading is turned off during a reload. It comes back only when parseData finds
		// a full page of 15 rows or more.
		v.setPullLoadEnable(false);
		// The pull-down indicator is stopped at once; the loading helper shown above stands in for
		// progress until the reply arrives.
		v.stopRefresh();
		refreshOrder(String.valueOf(dataType));
	}
	
	/**
	 * Handles first-page replies from CallBack. On code 0 it fills the header and rebuilds the
	 * list; on another code, or a JSON error, it shows the failed state with a retry listener.
	 */
	private void parseData(String dataResult){
		if (mUnDoneViewFail != null)
			UiHelper.hideLoad_Helper(mUnDoneViewFail);
		LOGGER.e("zfm1", dataResult);
		try {
			JSONTokener jsonParser = new JSONTokener(dataResult);
			JSONObject temp = (JSONObject) jsonParser.nextValue();
			int code = temp.getInt("code");
			if (code == 0) {
				//成功
				userName.setText(mUserBean.getUserName());
				int totalNum = temp.getInt("total");
				int payNum = temp.getInt("pay");
				// Unsettled is derived as total minus paid, e.g. total 300 and pay 120 show 180
				// unsettled.
				int tempNum = totalNum - payNum;
				String unit = getResources().getString(R.string.money_unit);
				payTotal.setText("总计:" + totalNum + unit);
				hasPay.setText("已结算:" + payNum + unit);
				noPay.setText("未结算:" + tempNum + unit);
				// "data" is itself a string holding a JSON array of month entries; an empty string
				// shows the empty state instead of a list.
				String dataJson = temp.getString("data");
				if (TextUtils.isEmpty(dataJson)) {
					mXListViewUndone.setVisibility(LinearLayout.GONE);
					UiHelper.showIsEmpty(mUnDoneViewFail, new mListener());
				} else {
					JSONTokener temp2 = new JSONTokener(dataJson);
					tvOrderUndoneNull.setVisibility(View.GONE);
					mXListViewUndone.setVisibility(View.VISIBLE);
					// The list is cleared before parsing, so a reload or filter switch replaces
					// the old rows rather than appending to them.
					mAccountAdapter.clearJson();
					JSONArray orders = (JSONArray) temp2.nextValue();
					if (orders.length() == 0) {
						mXListViewUndone.setVisibility(LinearLayout.GONE);
						UiHelper.showIsEmpty(mUnDoneViewFail,
								new mListener());
					} else {
						for (int i = 0; i < orders.length(); i++) {
							// Reset for each month entry, so only the first row of a month carries
							// the month label and later rows get an empty one. A month with 3
							// items gives a label on row 1 and blanks on rows 2 and 3, which the
							// adapter can use as a group header.
							String monthtemp = "";
							// Each month's "item" value is another JSON array, stored as a string,
							// holding one object per payment.
							JSONTokener ordersTokener = new JSONTokener(orders.getJSONObject(i).getString("item"));
							if (ordersTokener != null) {
								JSONArray ordersJsonArray = (JSONArray) ordersTokener.nextValue();
								String totle = orders.getJSONObject(i).getString("monthTotal");
								String month = orders.getJSONObject(i).getString("month");
								String pay = orders.getJSONObject(i).getString("monthPay");
								for (int j = 0; j < ordersJsonArray.length(); j++) {
									JSONObject secondJson = (JSONObject) new JSONTokener(ordersJsonArray
											.getJSONObject(j).toString()).nextValue();
									AccountBean accountBean = new AccountBean();
									// Every row repeats its month's totals ("monthTotal",
									// "monthPay") next to its own amount, source, status and day.
									accountBean.setTotle(totle);
									if (!monthtemp.equals(month)) {
										accountBean.setMonth(month);
									} else {
										accountBean.setMonth("");
									}
									monthtemp = month;
									accountBean.setPay(pay);
									String amount = secondJson.getString("amount");
									String source = secondJson.getString("source");
									String status = secondJson.getString("status");
									String day = secondJson.getString("day");
									accountBean.setAmount(amount);
									accountBean.setSource(source);
									accountBean.setStatus(status);
									accountBean.setDay(day);
									mAccountAdapter.addOrder(accountBean);
								}
							}
						}
						mAccountAdapter.notifyDataSetChanged();
						// Pull-up loading is turned on only when at least 15 rows are shown. 15
						// is the page size that onLoadMore divides by, so a full first page
						// turns it on.
						if (mAccountAdapter.getCount() >= AppContants.oneHttpOrderCount) {
							mXListViewUndone.setPullLoadEnable(true);
						}
					}
				}
			} else {
				// A non-zero code shows the retry view and also an alert dialog.
				if (mUnDoneViewFail != null)
					UiHelper.showFaild(mUnDoneViewFail, new mListener());
				MyHelp.ShowAlertMsg(this,getResources().getString(R.string.str_error_getaccount));
			}
		} catch (JSONException e) {
			// A missing or mistyped key anywhere in the reply lands here and shows the retry view.
			// Rows already cleared above stay cleared.
			if (mUnDoneViewFail != null)
				UiHelper.showFaild(mUnDoneViewFail, new mListener());
			LOGGER.e("peilian", e.toString());
		}
	}
	
	/**
	 *下拉更新
	 */
	@Override
	public void onRefresh() {
		// Pull-down reloads page 1 of the current filter; the reply goes through CallBack and
		// parseData, which replaces the rows.
		refreshOrder(String.valueOf(dataType));
		
	}
	
	/**
	 *上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		UserBean mUserBean = DBDao.getInstance().queryUser();
		if (mUserBean != null) {
			// Pages already shown = rows / 15, rounded up; the request asks for the page after
			// that. 15 rows give 1 page, so page 2 is asked for; 17 rows give 2 pages, so page 3.
			int viewCount = mAccountAdapter.getCount()/ AppContants.oneHttpOrderCount;
			if (mAccountAdapter.getCount()% AppContants.oneHttpOrderCount > 0) {
				viewCount += 1;
			}
			int nPageCount = viewCount + 1;
			// The reply goes to CallMoreBack, which appends rather than replaces.
			OrderHelper.getAccount(new CallMoreBack(), "" + nPageCount,mUserBean.getUserId(),String.valueOf(dataType));
		}
	}
	
	/**
	 * Handles replies for later pages: it refreshes the header totals and appends rows to the
	 * adapter without clearing it.
	 */
	private class CallMoreBack extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Failure keeps the rows already shown and only reports a network error.
			StopLoad();
			if (mUnDoneViewFail != null)
				UiHelper.hideLoad_Helper(mUnDoneViewFail);
			MyHelp.ShowAlertMsg(AccountActivity.this, getString(R.string.str_error_ordernetwork));
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			StopLoad();
			String dataResult = responseInfo.result;
			try {
				JSONTokener jsonParser = new JSONTokener(dataResult);
				  JSONObject temp = (JSONObject) jsonParser.nextValue();
				  Log.e("push", "dataResult:::::" + dataResult);
					int code = temp.getInt("code");
					if (code==0) {
						//成功
						userName.setText(mUserBean.getUserName());
						int totalNum = temp.getInt("total");
						int payNum = temp.getInt("pay");
						int tempNum = totalNum-payNum;
						String unit = getResources().getString(R.string.money_unit);
						payTotal.setText("总计:" + totalNum + unit );
						hasPay.setText("已结算:" + payNum + unit);
						noPay.setText("未结算:" + tempNum + unit);
						String dataJson = temp.getString("data");
						// An empty "data" string or an empty array both mean no further rows; the
						// alert is shown and the existing list is kept.
						if(dataJson.equals("")||dataJson==null){
							MyHelp.ShowAlertMsg(AccountActivity.this, "没有更多费用了");
						}else{
							JSONTokener temp2 = new JSONTokener(dataJson);
							JSONArray orders = (JSONArray)temp2.nextValue();
							tvOrderUndoneNull.setVisibility(View.GONE);
							mXListViewUndone.setVisibility(View.VISIBLE);
							if (orders.length() == 0) {
								MyHelp.ShowAlertMsg(AccountActivity.this, "没有更多费用了");
							} else {
								for (int i = 0; i < orders.length(); i++) {
									// The same month-label grouping as parseData, reset per month
									// entry, so a month continuing across two pages is labelled
									// again on the new page.
									String monthtemp = "";
									JSONTokener ordersTokener = new JSONTokener(orders.getJSONObject(i).getString("item"));
									if(ordersTokener != null){
										JSONArray ordersJsonArray = (JSONArray)ordersTokener.nextValue();
										String totle = orders.getJSONObject(i).getString("monthTotal");
										String month = orders.getJSONObject(i).getString("month");
										String pay = orders.getJSONObject(i).getString("monthPay");
										for(int j= 0; j<ordersJsonArray.length();j++){
											JSONObject secondJson = (JSONObject)new JSONTokener(ordersJsonArray.getJSONObject(j).toString()).nextValue();
											AccountBean accountBean = new AccountBean();
											accountBean.setTotle(totle);
											if(!monthtemp.equals(month)){
												accountBean.setMonth(month);
											}else{
												accountBean.setMonth("");
											}
											monthtemp = month;
											accountBean.setPay(pay);
											String amount = secondJson.getString("amount");
											String source = secondJson.getString("source");
											String status = secondJson.getString("status");
											String day = secondJson.getString("day");
											accountBean.setAmount(amount);
											accountBean.setSource(source);
											accountBean.setStatus(status);
											accountBean.setDay(day);
											Log.e("zfm6", amount);
											mAccountAdapter.addOrder(accountBean);
										}
									}
								}
								mAccountAdapter.notifyDataSetChanged();
								// Here the test is strictly greater than the page size, so after
								// appending, pull-up stays enabled only when more than 15 rows are
								// shown.
								if (mAccountAdapter.getCount()> AppContants.oneHttpOrderCount) {
									mXListViewUndone.setPullLoadEnable(true);
								}
							}
						}
					}
			} catch (Exception e) {
				// Any exception, including a failed cast, is reported to Bugly; no failed state is
				// shown and the rows stay as they were.
				BuglyHelper.postThrowable(e);
			} 
		}
		
	}
	
	/**
	 * Handles first-page replies: success is passed to parseData, and failure shows the failed
	 * state with a retry listener.
	 */
	private class CallBack extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			StopLoad();
			if (mUnDoneViewFail != null) {
				UiHelper.hideLoad_Helper(mUnDoneViewFail);
				UiHelper.showFaild(mUnDoneViewFail, new mListener());
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			StopLoad();
			String dataResult = responseInfo.result;
			parseData(dataResult);
		}
	}
	
	/**
	 * One click handler shared by the empty and failed states; each click reloads page 1 of the
	 * current filter.
	 */
	public class mListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			doRefreshHandle(mUnDoneViewFail);
		}
	}
	
	/**
	 * Handles the pay-account lookup sent from the pay_set click. Code 404 opens
	 * PayAccountActivity with "account" false, 200 opens PayAccountDetailsActivity, 500 shows a
	 * data error; any other code, or a null body, does nothing.
	 */
	public class CallBackRequest extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(AccountActivity.this, R.string.str_error_network,Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String result = info.result;
			LOGGER.e("sjl", result);
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("code");
					if (state == 404) {
						Intent intent = new Intent();
						intent.setClass(AccountActivity.this,PayAccountActivity.class);
						intent.putExtra("account", false);
						startActivity(intent);
					} else if (state == 200) {
						Intent intent = new Intent();
						intent.setClass(AccountActivity.this,PayAccountDetailsActivity.class);
						startActivity(intent);
					} else if (state == 500) {	
						Toast.makeText(AccountActivity.this,
								R.string.str_error_data, Toast.LENGTH_SHORT).show();
					}

				}
			} catch (JSONException e) {
				LOGGER.e("sjl", "exception:" + e.toString());
			}
		}
	}
	
	/**
	 * Each switch sets dataType and reloads page 1, and parseData then replaces the list. Ids
	 * other than the two buttons change nothing.
	 */
	public class RadioGroupListener implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId==mRadioButton1.getId()){
				dataType = 2;
				refreshOrder(String.valueOf(dataType));
			}else if(checkedId==mRadioButton2.getId()){
				dataType = 3;
				refreshOrder(String.valueOf(dataType));
			}
			
		}
		
	}
	
	public void onResume() {
    	super.onResume();
    	// Page start and end are reported in pairs with the same name, so each visible period of
    	// this screen is counted once.
    	MobclickAgent.onPageStart("AccountActivity");
    	
    }
    
    public void onPause() {
    	super.onPause();
    	// Matches the onPageStart in onResume; the name must be the same for the pair to match.
    	MobclickAgent.onPageEnd("AccountActivity");
    }
	
}
