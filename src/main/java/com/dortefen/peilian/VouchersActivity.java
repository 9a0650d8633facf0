/*
 * Looks up a voucher code for an order and applies it, or applies one or two "gray cards" instead.
 * onCreate binds the views, loads the user and reads oid, uphone and uidcard from the intent. The
 * search button sends the typed code through OrderHelper.searchVoucher, and CallMessageBack shows
 * the details and stores mVoucherId. The use button then sends that id to OrderHelper.useVoucher,
 * whose reply goes to CallUseBack. The gray-card count is stepped between 1 and 2 by the plus and
 * minus buttons and sent with OrderHelper.useGrayCard; a successful use of either kind closes the
 * screen.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;

import org.json.JSONException;
import org.json.JSONObject;

public class VouchersActivity extends Activity{
	
	private EditText inputNumEt,gray_card_count;
	private LinearLayout backLayout,searchLayout,useLayout;
	private ImageView gray_card_add,gray_card_minus;
	private Button searchBtn,useCommit,vouchers_gray_card_use;
	private TextView showNum,money,endDate,type,other,state,titleTv;
	/**
	 * mVoucherId stays null until a search returns code 200, and it is overwritten by each later
	 * successful search.
	 */
	private String oid,uphone,uidcard,useState,mVoucherId;
	private UserBean mUserBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vouchers);
		titleTv = (TextView) findViewById(R.id.header_title);
		titleTv.setText(R.string.order_voucher);
		backLayout = (LinearLayout) findViewById(R.id.header_back_layout);
		searchLayout=(LinearLayout) findViewById(R.id.search_layout);
		useLayout=(LinearLayout) findViewById(R.id.use_layout);
		inputNumEt=(EditText) findViewById(R.id.vouchers_input_et);
		searchBtn=(Button) findViewById(R.id.vouchers_seacher_btn);
		showNum=(TextView) findViewById(R.id.use_show_num);
		money=(TextView) findViewById(R.id.use_money);
		endDate=(TextView) findViewById(R.id.use_end_date);
		type=(TextView) findViewById(R.id.use_type);
		other=(TextView) findViewById(R.id.use_other);
		state=(TextView) findViewById(R.id.use_state);
		useCommit=(Button) findViewById(R.id.use_commit_button);
		vouchers_gray_card_use=(Button) findViewById(R.id.vouchers_gray_card_use);
		gray_card_add=(ImageView) findViewById(R.id.gray_card_add);
		gray_card_minus=(ImageView) findViewById(R.id.gray_card_minus);
		gray_card_count=(EditText) findViewById(R.id.gray_card_count);
		
		mUserBean = DBDao.getInstance().queryUser();
		
		Intent intent = getIntent();
		if (intent != null) {
			// Each extra is read with get and turned into text with toString, so non-String extras
			// are accepted as well.
			oid = intent.getExtras().get("oid").toString();
			uphone = intent.getExtras().get("uphone").toString();
			uidcard = intent.getExtras().get("uidcard").toString();
		}
		setOnClickListener();
	}
	
	// 设置各按钮的点击监听
	private void setOnClickListener() {
		useCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the voucher id from the last successful search; this button is visible
				// only when that search reported the voucher as usable.
				OrderHelper.useVoucher(new CallUseBack(), oid, mUserBean.getUserId(), mVoucherId);
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The code is trimmed before sending, so spaces typed around it are dropped.
				String voucherNum = inputNumEt.getText().toString().trim();
				OrderHelper.searchVoucher(new CallMessageBack(), oid, mUserBean.getUserId(), voucherNum, uphone, uidcard);
			}
		});
		
		gray_card_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String count = gray_card_count.getText().toString().trim();
				// Only "1" steps up, e.g. "1" parses to 1, plus 1 gives "2"; any other text,
				// including "2", shows the toast that at most two cards can be used.
				if(count.equals("1")){
					count = String.valueOf(Integer.parseInt(count)+1);
					gray_card_count.setText(count);
				}else{
					Toast.makeText(VouchersActivity.this, "灰色卡最多能只能使用两张", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		gray_card_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String count = gray_card_count.getText().toString().trim();
				// Only "2" steps down to "1", so the buttons never take the count below 1; any
				// other text is left unchanged.
				if(count.equals("2")){
					count = String.valueOf(Integer.parseInt(count)-1);
					gray_card_count.setText(count);
				}
			}
		});
		
		vouchers_gray_card_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is sent as the trimmed text of the field, exactly as shown.
				String usecount=gray_card_count.getText().toString().trim();
				LOGGER.e("Vonchers>>", usecount);
				OrderHelper.useGrayCard(new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LOGGER.e("成功",arg0.result+">>>>>>>>");
							// This reply is compared as a raw body, where "0" means success,
							// unlike the voucher replies, which are parsed as JSON.
							if(arg0.result.equals("0")){
								Toast.makeText(VouchersActivity.this, "恭喜您优惠卡已经成功使用.", Toast.LENGTH_LONG).show();
								finish();
							}else{
								Toast.makeText(VouchersActivity.this, "对不起.您已经使用过该优惠.", Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LOGGER.e("Vonchers>>", "失败了........");
							Toast.makeText(VouchersActivity.this, "哎呀.网络异常了.请稍后重试..", Toast.LENGTH_LONG).show();
						}
				}, oid,mUserBean.getUserId(),uphone,uidcard,usecount);
			}
		});
	}

	/**
	 * Handles the reply to useVoucher: the JSON "code" is 0 on success; any other code shows a
	 * failure toast, and request failures are ignored without a message.
	 */
	private class CallUseBack extends RequestCallBack<String> {
		// 返回使用的状态
		@Override
		public void onFailure(HttpException arg0, String arg1) {}

		@Override
		public void onSuccess(final ResponseInfo<String> info) {
			if (info != null) {
				JSONObject messageObject;
				try {
					messageObject = new JSONObject(info.result);
					int code = messageObject.getInt("code");
					if (code == 0) {
						Toast.makeText(VouchersActivity.this, "代金券使用成功！", Toast.LENGTH_SHORT).show();
						Intent intentSend = new Intent();
						// Broadcasts the "com.apptao" action with status "refersh" before
						// finishing, so other screens hear that a voucher was applied.
						intentSend.setAction("com.apptao");
						intentSend.putExtra("status", "refersh");
						sendBroadcast(intentSend);
						finish();
					} else {
						Toast.makeText(VouchersActivity.this, "该代金券使用失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not JSON, or has no integer "code", is reported to the user
					// as a network error.
					e.printStackTrace();
					Toast.makeText(VouchersActivity.this, "哎呀.网络异常了.请稍后重试..", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Handles the reply to searchVoucher: code 200 fills the details panel, 404 shows the server's
	 * message or a default, and 405 means a gray card was already used. Any other code and request
	 * failures change nothing on screen.
	 */
	private class CallMessageBack extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException arg0, String arg1) {}

		@Override
		public void onSuccess(final ResponseInfo<String> info) {
			if (info != null) {
				try {
					JSONObject messageObject = new JSONObject(info.result);
					int code = messageObject.getInt("code");
					// 代金券有效获取后台返回的关于代金券的信息
					if (code == 200) {
						JSONObject dataObject = messageObject.getJSONObject("data");
						LOGGER.e("vorches", info.result);
						// The search panel is swapped for the details panel, so the user cannot
						// search again on this screen.
						useLayout.setVisibility(View.VISIBLE);
						searchLayout.setVisibility(View.GONE);
						mVoucherId = dataObject.getString("couponcode").trim();
						showNum.setText("代金券号码: " + mVoucherId);
						money.setText("金额: " + dataObject.getString("money") + "元");
						type.setText("渠道: " + dataObject.getString("type"));
						endDate.setText("有效期: " + dataObject.getString("date_end"));
						other.setText("其他: " + dataObject.getString("other"));
						useState = dataObject.getString("state");
						state.setText("状态: " + useState);
						// The use button appears only when the state text is exactly "可用"; any
						// other state hides it.
						if (useState.equals("可用")) {
							useCommit.setVisibility(View.VISIBLE);
						} else {
							useCommit.setVisibility(View.GONE);
						}
					} else if (code == 404) {

						String errorString = messageObject.getString("message");
						System.out.println(messageObject.toString());
						// org.json's getString returns the text "null" for a JSON null, so that
						// case falls through to the default "code does not exist" toast.
						if (!errorString.equals("null")) {
							Toast.makeText(getApplicationContext(),
									errorString + "!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "该优惠码不存在!", Toast.LENGTH_SHORT).show();
						}
					}else if(code==405){
						Toast.makeText(getApplicationContext(), "您已经使用过灰色卡了！优惠只能享受一种!", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// 异常信息返回
					e.printStackTrace();
					// Parse errors and missing fields are sent to Bugly without any message to the
					// user.
					BuglyHelper.postThrowable(e);//上报异常信息
				}
			}
		}
	};
}
