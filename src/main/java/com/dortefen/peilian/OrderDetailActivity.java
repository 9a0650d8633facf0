/*
 * Shows the details of one order handed over in the starting Intent: an OrderBean under "order"
 * and an int under "state". onCreate finds the views, attaches click listeners and then fills the
 * views from the order, in that order because initIntent writes to the views initViews found.
 * Order type "0" shows payment rows, and other types show start and end locations. The state and
 * status pick the finished, unfinished or cancelled display. Two rows start phone calls: one to
 * customer service, and one to the student after CallToUserManager reports success.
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

import com.lego.clientlog.LegoClientLog;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.model.CallToUser;
import com.dortefen.peilian.model.creator.CallToUserManager;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.util.OrderUtil;
import com.dortefen.peilian.views.CustomAlertDialog;

public class OrderDetailActivity extends BaseActivity {

	private RelativeLayout		rvCallCustomer;

	private TextView			mTVOrderState;
	private TextView			mTvUserTime;
	private TextView			mTvCarType;
	private TextView			mTVOrderAddress;
	private TextView			amount;
	private TextView			vouchers;
	private TextView			hasPay;
	private TextView			mustPay;

	private TextView			tvLearnName;
	private TextView			leanerCard;

	private LinearLayout		mLayoutBack;
	private RelativeLayout		rlTel;
	private OrderBean			mOrderBean;
	private int					mOrderState;
	private TextView			tvCourse;

	private LinearLayout		llUnFinishedOrder, llFinishedOrder, llPLpay;

	private LinearLayout		llRateLayout, llendlocation;

	private TextView			tvRateComment;

	private ImageView			ivRateImg;

	private TextView			tvRateText, tvStart, tvEnd, tvEndLocation;

	private String				oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initViews();
		initListener();
		initIntent();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getLocalClassName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getLocalClassName());
		super.onPause();
	}

	private void initViews() {
		tvCourse = (TextView) findViewById(R.id.tvCourse);
		rvCallCustomer = (RelativeLayout) findViewById(R.id.rvCallCustomer);
		mLayoutBack = (LinearLayout) findViewById(R.id.back_layout);
		rlTel = (RelativeLayout) findViewById(R.id.detailCall);
		mTVOrderState = (TextView) findViewById(R.id.order_state);
		mTvUserTime = (TextView) findViewById(R.id.user_Time);
		mTvCarType = (TextView) findViewById(R.id.maintenance_time);
		mTVOrderAddress = (TextView) findViewById(R.id.tvAddress);

		amount = (TextView) findViewById(R.id.details_cost);
		vouchers = (TextView) findViewById(R.id.details_preferential);
		hasPay = (TextView) findViewById(R.id.details_already_pay);
		mustPay = (TextView) findViewById(R.id.details_receivable);
		tvLearnName = (TextView) findViewById(R.id.leanerName);
		leanerCard = (TextView) findViewById(R.id.leanerCard);
		llUnFinishedOrder = (LinearLayout) findViewById(R.id.unfinishedorder);
		llFinishedOrder = (LinearLayout) findViewById(R.id.finishedorder);

		llRateLayout = (LinearLayout) findViewById(R.id.detail_rate_layout);
		tvRateComment = (TextView) findViewById(R.id.detail_rate_comment);
		ivRateImg = (ImageView) findViewById(R.id.detail_rate_img);
		tvRateText = (TextView) findViewById(R.id.detail_rate_text);
		llendlocation = (LinearLayout) findViewById(R.id.llendlocation);
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvEnd = (TextView) findViewById(R.id.tvend);
		tvEndLocation = (TextView) findViewById(R.id.tvEndLocation);
		llPLpay = (LinearLayout) findViewById(R.id.llPLpay);
	}

	private void initListener() {
		rvCallCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(OrderDetailActivity.this,
						"orderview", "kefutelnumber");
				// The number comes from the str_detail_customer string resource, not from the
				// order.
				MyHelp.assureCallPhone(OrderDetailActivity.this, getResources()
						.getString(R.string.str_detail_customer));
			}
		});

		rlTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(OrderDetailActivity.this,
						"orderview", "studenttelnum");
				// The call request sends the user id from the application and the order id. The
				// student's phone is dialled only in onSucess; onFail does nothing, so a failed
				// request shows nothing.
				CallToUserManager
						.getCallToUser(OrderDetailActivity.this)
						.createCall(
								App.getApplication().getMain().getUserBean()
										.getUserId(),
								mOrderBean.getOrderid(),
								new CallToUser.CallToUserListener() {
									@Override
									public void onSucess() {
										if (mOrderBean != null) {
											OrderUtil.callToUser(mOrderBean
													.getUserphone(),
													OrderDetailActivity.this,
													null);

										}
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

	private void initIntent() {
		Intent mIntent = getIntent();
		// The "order" extra must be present, since its fields are read below without a null check.
		// A missing "state" becomes -1, which matches neither state branch, so only the cancelled
		// check can apply.
		mOrderBean = (OrderBean) mIntent.getSerializableExtra("order");
		mOrderState = mIntent.getIntExtra("state", -1);
		String orderType = mOrderBean.getOrdertype();
		// An order type of "0" shows the fee, voucher, paid and due amounts. A null, empty or any
		// other value shows the start and end locations and hides the payment row.
		if (!TextUtils.isEmpty(orderType) && orderType.equals("0")) {
			llPLpay.setVisibility(View.VISIBLE);
			amount.setText("费用:" + mOrderBean.getAmont());
			vouchers.setText("优惠:" + mOrderBean.getVouchers());
			hasPay.setText("已支付:" + mOrderBean.getHasPay());
			mustPay.setText("应收:" + mOrderBean.getMustPay());
		} else {
			llendlocation.setVisibility(View.VISIBLE);
			tvStart.setText("起点");
			tvEnd.setText("终点");
			tvEndLocation.setText(mOrderBean.getEndlocation());
			llPLpay.setVisibility(View.GONE);
		}
		// 正在进行中订单的状态为2，取消的订单为4
		if (mOrderState == 0 && mOrderBean.getStatus().contains("2")) {
			mTVOrderState.setTextColor(getResources().getColor(
					R.color.detail_order_bottom));
			mTVOrderState
					.setText(getResources().getString(R.string.str_order_unfinish));
			llUnFinishedOrder.setVisibility(View.VISIBLE);
			llFinishedOrder.setVisibility(View.GONE);
		} else if (mOrderState == 1) {
			mTVOrderState.setTextColor(getResources().getColor(
					R.color.detail_order_state));
			mTVOrderState
					.setText(getResources().getString(R.string.str_order_finish));
			llUnFinishedOrder.setVisibility(View.GONE);
			llFinishedOrder.setVisibility(View.VISIBLE);
			// An empty or null comment clears the text instead of leaving the layout's default.
			if (!TextUtils.isEmpty(mOrderBean.getComment())) {
				tvRateComment.setText(mOrderBean.getComment());
			} else {
				tvRateComment.setText("");
			}
			if (!TextUtils.isEmpty(mOrderBean.getRate())) {
				llRateLayout.setVisibility(View.VISIBLE);
				// Rates "1", "3" and "5" map to bad, middle and good. Any other non-empty rate
				// shows the layout with whatever image and text it already has.
				if ("1".equals(mOrderBean.getRate())) {
					ivRateImg.setImageResource(R.drawable.ratebad);
					tvRateText.setText("差评");
				} else if ("3".equals(mOrderBean.getRate())) {
					ivRateImg.setImageResource(R.drawable.ratemid);
					tvRateText.setText("中评");
				} else if ("5".equals(mOrderBean.getRate())) {
					ivRateImg.setImageResource(R.drawable.rategood);
					tvRateText.setText("好评");
				}

			} else {
				llRateLayout.setVisibility(View.GONE);
			}
		} else if (mOrderBean.getStatus().contains("4")) {
			mTVOrderState
					.setText(getResources().getString(R.string.str_order_cancel));
		}
		// These fields are filled in every case, whatever the state.
		mTvUserTime.setText(mOrderBean.getExecuteTime());
		// Shown as the transmission and the car type name joined by a slash.
		mTvCarType.setText(mOrderBean.getTransmission() + "/"
				+ mOrderBean.getCartypename());
		mTVOrderAddress.setText(mOrderBean.getDrivelocation());
		tvCourse.setText(mOrderBean.getCoursename());
		tvLearnName.setText(mOrderBean.getUsername());
		// With no client card value, a fixed notice takes its place.
		if (!TextUtils.isEmpty(mOrderBean.getClientcard())) {
			leanerCard.setText(mOrderBean.getClientcard());
		} else {
			leanerCard.setText("尚未完善身份证信息");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the back key and still hands the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a dialog that touches outside it cannot close. id and isfinish go to setSucess, and
	 * the dialog's button dismisses it and then finishes the activity.
	 */
	public void showSingleDialog(int id, boolean isfinish) {
		final CustomAlertDialog singledialog = new CustomAlertDialog(
				OrderDetailActivity.this);
		singledialog.setCanceledOnTouchOutside(false);
		singledialog.goneLine();
		singledialog.setSucess(isfinish, id);
		singledialog.setNegativeButton(R.string.str_sure,
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						singledialog.dismiss();
						OrderDetailActivity.this.finish();
					}
				});
		singledialog.show();
	}

}
