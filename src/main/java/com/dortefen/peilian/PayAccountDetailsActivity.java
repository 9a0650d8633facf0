/*
 * Shows the stored pay and bank account details. On create it requests them with the local user id
 * via SettingHelper.getPayAccountData, and a code-200 reply fills the text views and keeps the
 * JSON object in data. The update button passes that object as a string to PayAccountActivity with
 * account=true and then finishes, so editing starts from the last loaded values. After a
 * successful commit, PayAccountActivity opens a new instance of this screen, which fetches again.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
 * 支付账号信息展示
 */
public class PayAccountDetailsActivity extends Activity {
    private TextView titleTv;
    private TextView payNameTv, payAccountTv;
    private TextView bankNameTv, bankAccountTv, bankTypeTv;
    private Button updateData;
    private LinearLayout backLayout;
    /**
     * The "data" object from the last code-200 reply. It stays null until one arrives, which the
     * update button checks.
     */
    private JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payaccount_details);
        initViews();
        // initViews must run first because the reply callback writes into the text views.
        initData();
        setOnClickLisenter();
    }

    /**
     * 网络请求数据，并显示在界面上
     */
    private void initData() {
        // When offline, no request is made, the views keep their layout text and data stays null.
        if (NetWorkUtils.isOpenNetwork(this)) {
            SettingHelper.getPayAccountData(new CallBackRequest(), DBDao
                    .getInstance().queryUser().getUserId());
        } else {
            Toast.makeText(PayAccountDetailsActivity.this,
                    R.string.str_error_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置点击事件
     */
    private void setOnClickLisenter() {
        updateData.setOnClickListener(new MyOnClickListener());
        backLayout.setOnClickListener(new MyOnClickListener());
    }

    /**
     * 初始化View对象
     */
    private void initViews() {
        titleTv = (TextView) findViewById(R.id.header_title);
        titleTv.setText(R.string.pay_account);
        backLayout = (LinearLayout) findViewById(R.id.header_back_layout);
        payNameTv = (TextView) findViewById(R.id.pay_detail_name);
        payAccountTv = (TextView) findViewById(R.id.pay_detail_account);
        bankNameTv = (TextView) findViewById(R.id.pay_detail_bank_name);
        bankAccountTv = (TextView) findViewById(R.id.pay_detail_bank_number);
        bankTypeTv = (TextView) findViewById(R.id.pay_detail_bank_type);
        updateData = (Button) findViewById(R.id.pay_detail_update);
    }

    // 点击事件监听类
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pay_detail_update:
                    Intent i = new Intent(PayAccountDetailsActivity.this,
                            PayAccountActivity.class);
                    // Until a code-200 response has filled data there is nothing to edit.
                    if (data == null) {
                        Toast.makeText(PayAccountDetailsActivity.this,
                                R.string.str_error_data, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    i.putExtra("account", true);
                    // Sent as a string because PayAccountActivity parses it with new JSONObject,
                    // so its keys must match those the form reads.
                    i.putExtra("data", data.toString());
                    startActivity(i);
                    // Finishing leaves no stale copy behind: a code-200 commit on the edit screen
                    // starts a new details screen that loads fresh data.
                    finish();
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
            Toast.makeText(PayAccountDetailsActivity.this,
                    R.string.str_error_network, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            String result = arg0.result;
            // Only code 200 updates the screen; other codes leave the views and data as they were.
            if (result != null) {
                try {
                    JSONObject temp = new JSONObject(result);
                    int code = temp.getInt("code");
                    if (code == 200) {
                        // Assigned before the views are filled, so a missing key below still
                        // leaves data set for the update button even though some views stay
                        // unfilled.
                        data = temp.getJSONObject("data");
                        payNameTv.setText(data.getString("alipayname"));
                        payAccountTv.setText(data.getString("alipayaccount"));
                        bankNameTv.setText((data.getString("bankusername")));
                        bankAccountTv.setText(data.getString("bankcardnumber"));
                        // The integer banktype is shown as a name here, while the edit screen uses
                        // the same integer as its spinner position.
                        bankTypeTv.setText(DataUtils.getBankName(data
                                .getInt("banktype")));
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a missing key or a non-integer code is only logged.
                    LOGGER.e("peilian", "exception" + e.toString());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("PayAccountDetailsActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayAccountDetailsActivity");
    }
}
