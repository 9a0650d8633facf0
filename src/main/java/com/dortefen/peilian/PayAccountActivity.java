/*
 * Collects pay-account and bank details in a form and posts them to the server through
 * SettingHelper.postCommitData. onCreate binds the views and attaches the bank spinner adapter. It
 * then prefills the form from a JSON string extra when the intent's "account" flag is true. The
 * spinner listener keeps tempType in step with the chosen bank. A commit sends the trimmed fields
 * with tempType as a string, and a code-200 reply replaces this screen with
 * PayAccountDetailsActivity.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.helper.SettingHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.DataUtils;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写支付账号信息界面
 */
public class PayAccountActivity extends Activity {
	private TextView titleTv;
	private EditText payNameEt, payAccountEt;
	private EditText bankNameEt, bankAccountEt;
	private Spinner bankSpinner;
	private Button commitData;
	private ArrayAdapter choseAdapter;
	private String payName, payAccount, bankName, bankAccount;
	/**
	 * Bank type sent on commit. It is 0 until the spinner listener maps an item other than the
	 * "请选择" placeholder.
	 */
	private int tempType;
	/**
	 * Account JSON parsed from the "data" extra, used only to prefill the form.
	 */
	private JSONObject data;
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payaccount);
		// Order matters: the later steps use the view fields, and initData's setSelection needs
		// the adapter that setSpinner attaches.
		initViews();
		setSpinner();
		initData();
		setOnClickLisenter();
	}

	/**
	 * 初始化显示数据  
	 */
	private void initData() {
		Intent i = getIntent();
		// The launching intent must carry extras. SettingAcitivty passes account=false for an
		// empty form, and PayAccountDetailsActivity passes account=true plus the JSON in "data".
		boolean temp = i.getExtras().getBoolean("account");
		if (temp) {
			try {
				data = new JSONObject(i.getExtras().getString("data"));
				payNameEt.setText(data.getString("alipayname"));
				payAccountEt.setText(data.getString("alipayaccount"));
				bankNameEt.setText((data.getString("bankusername")));
				bankAccountEt.setText(data.getString("bankcardnumber"));
				// banktype is used directly as the spinner position, so it must be a valid index
				// into the R.array.plantes entries.
				bankSpinner.setSelection(data.getInt("banktype"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置点击事件
	 * 
	 */
	private void setOnClickLisenter() {
		commitData.setOnClickListener(new MyOnClickListener());
		backLayout.setOnClickListener(new MyOnClickListener());
	}
	/**
	 * 初始化Spinner
	 */
	private void setSpinner() {
		choseAdapter = ArrayAdapter.createFromResource(this, R.array.plantes,
				android.R.layout.simple_spinner_item);
		choseAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankSpinner.setAdapter(choseAdapter);
		bankSpinner.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
	}

	/**
	 * 初始化View对象
	 */
	private void initViews() {
		titleTv = (TextView) findViewById(R.id.header_title);
		titleTv.setText(R.string.pay_account);
		backLayout = (LinearLayout) findViewById(R.id.header_back_layout);

		payNameEt = (EditText) findViewById(R.id.payaccount_name);
		payAccountEt = (EditText) findViewById(R.id.payaccount_account);
		bankNameEt = (EditText) findViewById(R.id.payaccount_bank_name);
		bankAccountEt = (EditText) findViewById(R.id.payaccount_bank_number);
		bankSpinner = (Spinner) findViewById(R.id.bank_spinner);
		commitData = (Button) findViewById(R.id.payaccount_commit);
	}

	// 点击事件监听类
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.payaccount_commit:
				payName = payNameEt.getText().toString().trim();
				payAccount = payAccountEt.getText().toString().trim();
				bankName = bankNameEt.getText().toString().trim();
				bankAccount = bankAccountEt.getText().toString().trim();
				// tempType is whatever the spinner listener last stored, or 0 if it never stored
				// one.
				String bankTypes = String.valueOf(tempType);
				// When offline, nothing is sent and only a toast is shown; the form keeps what was
				// typed.
				if (NetWorkUtils.isOpenNetwork(PayAccountActivity.this)) {
					// The user id comes from the locally stored user record, and the five form
					// values are all passed as strings.
					SettingHelper.postCommitData(new CallBackRequest(),
							DBDao.getInstance().queryUser().getUserId(),
							payName, payAccount, bankName, bankTypes,
							bankAccount);
				} else {
					Toast.makeText(PayAccountActivity.this,
							R.string.str_error_network, Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case R.id.header_back_layout:
				finish();
				break;
			default:
				break;
			}
		}
	}

	// 网络请求回调
	private class CallBackRequest extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(PayAccountActivity.this, R.string.str_error_network,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;
			// Only a code-200 reply moves on: it opens the details screen, which fetches the saved
			// data again, and finishes this form. Any other code leaves the form open with no
			// message.
			if (result != null) {
				try {
					JSONObject temp = new JSONObject(result);
					int code = temp.getInt("code");
					if (code == 200) {
						Intent i = new Intent(PayAccountActivity.this,
								PayAccountDetailsActivity.class);
						i.putExtra("account", true);
						startActivity(i);
						finish();
					}
				} catch (JSONException e) {
					// A reply with malformed JSON or without an integer "code" is only logged.
					LOGGER.e("peilian", "exception" + e.toString());
				}
			}
		}
	}

	/**
	 * Bank SpinnerXMLSelectedListener监听类
	 */
	private class SpinnerXMLSelectedListener implements
			android.widget.AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			String tempData = (choseAdapter.getItem(position)).toString()
					.trim();
			// Choosing the placeholder leaves tempType unchanged, so picking a bank and then
			// returning to "请选择" still sends the earlier bank's type.
			if (!tempData.equals("请选择")) {
				tempType = DataUtils.bankNameToType(PayAccountActivity.this,
						tempData);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The start and end calls use the same page name so Umeng analytics can pair them.
		MobclickAgent.onPageStart("PayAccountActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayAccountActivity");
	}
}
