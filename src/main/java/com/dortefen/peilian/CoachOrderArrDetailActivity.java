/*
 * Shows one coach order fetched from the server by the id passed in the "orderid" extra. onCreate
 * shows a loading dialog, binds the views and listeners, then requests the detail. The request
 * callback either closes the screen with a toast or hands the parsed OrderDetailBean to
 * showOrderDetail, which fills the fields. mOrderDetail is the state shared with the call-student
 * button, and it stays null until a successful response arrives. Umeng page tracking is paired in
 * onResume and onPause.
 */
package com.dortefen.peilian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.entities.OrderDetailBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.model.CallToUser;
import com.dortefen.peilian.model.creator.CallToUserManager;
import com.dortefen.peilian.util.DateUtil;
import com.dortefen.peilian.util.GsonTools;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.util.OrderUtil;
import com.dortefen.peilian.views.CustomAlertDialog;
import com.dortefen.peilian.views.LoadingDialog;

public class CoachOrderArrDetailActivity extends BaseActivity{
	
	private TextView mTvCarType,mTVOrderState,mTvUserTime;
	private TextView mTVOrderAddress;
	private RelativeLayout rlTel;
	private RelativeLayout rvCallCustomer;
	private LinearLayout llUnFinishedOrder,llFinishedOrder;
	private OrderBean mOrderBean;
	private TextView amount,vouchers,hasPay,mustPay,tvCourse,tvLearnName,leanerCard;
	private int mOrderState;
	
	//评价view
	private LinearLayout llRateLayout;
	private ImageView ivRateImg;
	private TextView tvRateText,tvRateComment;
	private LinearLayout llendlocation;
	private TextView tvStart;
	private TextView tvEnd,tvEndLocation;
	
	/**
	 * Parsed server response, set in the success callback and read by the student-call listener,
	 * so it is null until the load finishes.
	 */
	private OrderDetailBean mOrderDetail;
	private LoadingDialog loadingDialog;
	private LinearLayout mLayoutBack;
	private LinearLayout llPLpay;


	private String oid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		Intent intent = this.getIntent();
		String oid=intent.getExtras().get("orderid").toString();
		// Shown before the views are bound and dismissed first thing in each request callback,
		// whatever the outcome.
		loadingDialog = new LoadingDialog(this, R.style.Custom_Dialog,false);
		loadingDialog.show();
		initViews();
		initListener();
		LOGGER.e("dddd", oid);
		 // The request is keyed by the order id. Both callbacks finish the activity on any
		 // failure, so the screen does not stay open without data.
		 OrderHelper.getOrderDetail(new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					loadingDialog.dismiss();
						LOGGER.e("dddddd", responseInfo.result);
						// GsonTools parses the raw body. A body of the literal text "null", or one
						// that parses to null, counts as a failed load.
						mOrderDetail = GsonTools.getBean(responseInfo.result, OrderDetailBean.class);
						if(responseInfo.result.equals("null")||mOrderDetail==null){
							Toast.makeText(CoachOrderArrDetailActivity.this, "哎呀!网络有点问题!!",Toast.LENGTH_SHORT).show();
							finish();
							// The failing body is uploaded as a diagnostic log with the current
							// user id, and both callbacks of that upload ignore the result.
							// finish() above only schedules the close, so this call still runs.
							OrderHelper.uploadLogger(new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									
								}

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									
								}
							}, App.getApplication().getMain().getUserBean().getUserId(), "result = "+responseInfo.result);
							return;
						}
						showOrderDetail(mOrderDetail);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					loadingDialog.dismiss();
					Toast.makeText(CoachOrderArrDetailActivity.this, "哎呀!网络不通了!!!",Toast.LENGTH_SHORT).show();
					finish();
				}
			}, oid);
	}
	@Override
	protected void onResume() {
		// Page start and end are keyed by the same local class name, so the two Umeng calls pair
		// up.
		MobclickAgent.onPageStart(this.getLocalClassName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(this.getLocalClassName());
		super.onPause();
	}
	/**
	 * 初始化各种View对象
	 */
	private void initViews(){
		tvCourse = (TextView) findViewById(R.id.tvCourse);
		rvCallCustomer = (RelativeLayout) findViewById(R.id.rvCallCustomer);
		mLayoutBack=(LinearLayout) findViewById(R.id.back_layout);
		rlTel = (RelativeLayout) findViewById(R.id.detailCall);
		mTVOrderState = (TextView) findViewById(R.id.order_state);
		mTvUserTime=(TextView) findViewById(R.id.user_Time);
		mTvCarType = (TextView) findViewById(R.id.maintenance_time);
		mTVOrderAddress = (TextView) findViewById(R.id.tvAddress);
		amount = (TextView) findViewById(R.id.details_cost);
		vouchers = (TextView) findViewById(R.id.details_preferential);
		hasPay = (TextView) findViewById(R.id.details_already_pay);
		mustPay = (TextView) findViewById(R.id.details_receivable);
		tvLearnName = (TextView) findViewById(R.id.leanerName);
		leanerCard= (TextView) findViewById(R.id.leanerCard);
		llUnFinishedOrder = (LinearLayout) findViewById(R.id.unfinishedorder);
		llFinishedOrder = (LinearLayout) findViewById(R.id.finishedorder);
		llRateLayout = (LinearLayout) findViewById(R.id.detail_rate_layout);
		tvRateComment = (TextView) findViewById(R.id.detail_rate_comment);
		ivRateImg = (ImageView) findViewById(R.id.detail_rate_img);
		tvRateText = (TextView) findViewById(R.id.detail_rate_text);
		llendlocation = (LinearLayout) findViewById(R.id.llendlocation);
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvEnd = (TextView) findViewById(R.id.tvend);
		tvEndLocation= (TextView) findViewById(R.id.tvEndLocation);
		llPLpay =(LinearLayout) findViewById(R.id.llPLpay);
	}
	
	/**
	 * 为控件添加事件监听
	 */
	private void initListener(){
		// Customer-service row: it logs a client event, then asks to dial the number held in the
		// str_detail_customer string resource.
		rvCallCustomer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(CoachOrderArrDetailActivity.this, "orderview", "kefutelnumber");
				MyHelp.assureCallPhone(CoachOrderArrDetailActivity.this, getResources().getString(R.string.str_detail_customer));
			}
		});
		rlTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(CoachOrderArrDetailActivity.this, "orderview", "studenttelnum");
				// Registers a call through CallToUserManager with the coach's user id and this
				// order's id, and dials the student only when that registration reports success. A
				// failure is ignored silently. The order id is read from mOrderDetail at the
				// moment the row is tapped.
				CallToUserManager.getCallToUser(CoachOrderArrDetailActivity.this).createCall(App.getApplication().getMain().getUserBean().getUserId(), String.valueOf(mOrderDetail.getOrder().getOrderid()), new CallToUser.CallToUserListener() {

					@Override
					public void onSucess() {
						// mOrderDetail is null until the detail has loaded. In that case nothing is
						// dialed.
						if (mOrderDetail == null)
							return;
						OrderUtil.callToUser(mOrderDetail.getOrder().getUserphone(), CoachOrderArrDetailActivity.this,null);
					}

					@Override
					public void onFail(String errorMsg) {
					}
				});
				
			}
		});
		mLayoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	/**
	 * Fills the screen from a loaded detail. Peilian orders show the payment panel with price,
	 * voucher, paid and receivable amounts. Other types hide that panel and show the start and end
	 * location row instead. Both branches build the time as the formatted start, a dash, and the
	 * text after the first space of the formatted end, so the date part of the end is dropped. An
	 * end string without a space would make index [1] throw.
	 */
	private void showOrderDetail(OrderDetailBean order) {
		
		OrderDetailBean.Order  order1 =order.getOrder();
		int ordertype=order1.getOrdertype();
		if(ordertype==OrderDetailBean.Order.TYPE_PEILIAN){
			llPLpay.setVisibility(View.VISIBLE);
			amount.setText("费用:"+order1.getDrivetotalprice());
			vouchers.setText("优惠:"+order.getVouchers());
			hasPay.setText("已支付:"+order.getHasPay());
			mustPay.setText("应收:"+order.getMustPay());
			mTvUserTime.setText(DateUtil.getDateToDate(order1.getDrivedate())+"-"+DateUtil.getDateToDate(order1.getDriveenddate()).split(" ")[1]);
		}else{
			llendlocation.setVisibility(View.VISIBLE);
			
			tvStart.setText("起点");
			tvEnd.setText("终点");
			tvEndLocation.setText(order1.getEndlocation());
			//隐藏金额
			llPLpay.setVisibility(View.GONE);
			mTvUserTime.setText(DateUtil.getDateToDate(order1.getDrivedate())+"-"+DateUtil.getDateToDate(order1.getDriveenddate()).split(" ")[1]);
			
		}
		
		// Only the assigned and done statuses switch the unfinished and finished panels; any other
		// status leaves their visibility as the layout sets it. For done orders, the rating image
		// and text are hidden and only the comment, or an empty string, is shown.
		if (order1.getStatus() == OrderDetailBean.Order.HAS_ASSIGNED) {
			mTVOrderState.setTextColor(getResources().getColor(R.color.detail_order_bottom));
			mTVOrderState.setText(getResources().getString(R.string.str_order_unfinish));
			llUnFinishedOrder.setVisibility(View.VISIBLE);
			llFinishedOrder.setVisibility(View.GONE);
		} else if (order1.getStatus() == OrderDetailBean.Order.HAS_DONE) {
			mTVOrderState.setTextColor(getResources().getColor(R.color.detail_order_state));
			mTVOrderState.setText(getResources().getString(R.string.str_order_finish));
			llUnFinishedOrder.setVisibility(View.GONE);
			llFinishedOrder.setVisibility(View.VISIBLE);
			
			if(!TextUtils.isEmpty(order.getComment())){
				tvRateComment.setText(order.getComment());
			}else{
				tvRateComment.setText("");
			}
			ivRateImg.setVisibility(View.GONE);
			tvRateText.setVisibility(View.GONE);
		}
		mTvCarType.setText(order1.getTransmission()+"/"+order1.getCartypename());
		mTVOrderAddress.setText(order1.getDrivelocation());
		tvCourse.setText(order1.getCoursename());
		tvLearnName.setText(order1.getUsername());
		// An empty or null ID card number shows a placeholder prompt instead.
		if(!TextUtils.isEmpty(order1.getUseridcard())){
			leanerCard.setText(order1.getUseridcard());
		}else{
			leanerCard.setText("尚未完善身份证信息");
		}
		 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event on to the superclass.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shows a dialog that cannot be dismissed by touching outside it. Its single button closes
	 * both the dialog and this activity. orderid and isfinish are passed straight to setSucess.
	 */
	public void showSingleDialog(int orderid,boolean isfinish) {
		final CustomAlertDialog singledialog = new CustomAlertDialog(CoachOrderArrDetailActivity.this);
		singledialog.setCanceledOnTouchOutside(false);
		singledialog.goneLine();
		singledialog.setSucess(isfinish,orderid);
		
		singledialog.setNegativeButton(R.string.str_sure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				singledialog.dismiss();
				CoachOrderArrDetailActivity.this.finish();
			}
		});
		singledialog.show();
	}
	
}
