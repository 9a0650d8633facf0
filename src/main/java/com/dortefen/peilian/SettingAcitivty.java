/*
 * Drives the settings screen: it registers itself with WubaActivityManager, seeds the voice,
 * vibration and message-receipt toggles from MySharedPreferences, and wires each row to an action.
 * Most click handlers first write a client log event through LegoClientLog, then open a screen,
 * run an update check or flip a stored preference. The pay-account row asks the server for the
 * user's account, and CallBackRequest routes on the reply code to either an empty
 * PayAccountActivity form or PayAccountDetailsActivity. Toggle handlers persist the new state as
 * soon as they are clicked.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.helper.SettingHelper;
import com.dortefen.peilian.helper.UpdateHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.util.MySharedPreferences;
import com.dortefen.peilian.util.WubaActivityManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置Activity，更多界面
 */
public class SettingAcitivty extends Activity implements View.OnClickListener {

    /**
     * Recreated on each update-check click; the field keeps only the latest helper.
     */
    private UpdateHelper upHandle;
    private LinearLayout btn_titlebar_backup;
    private TextView tv_titlebar_desc;
    private TextView btn_mysalary_msg;
    /**
     * Cached voice setting, loaded in initView. The voice handler flips this copy rather than
     * rereading preferences.
     */
    private Boolean voiceState = true;
    /**
     * Vibration setting shown on the toggle at startup. The vibration handler overwrites it with a
     * fresh read on every click.
     */
    private boolean vibratorState = false;
    /**
     * Mode value handed to UpdateHelper for every check started from this screen.
     */
    private final static int UPDATE_MODE = 1;
    private ToggleButton voiceBtn;
    private ToggleButton vibratorBtn;
    private RelativeLayout pay_account;
    private RelativeLayout use_message;
    private RelativeLayout chack_update;
    private RelativeLayout user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        WubaActivityManager.getInstance().pushActivity(this);
        initView();
        // initEvent must follow initView because it attaches listeners to the fields initView
        // assigns.
        initEvent();
    }

    private void initView() {
        btn_titlebar_backup = (LinearLayout) findViewById(R.id.btn_titlebar_backup);
        tv_titlebar_desc = (TextView) findViewById(R.id.tv_titlebar_desc);
        btn_mysalary_msg = (TextView) findViewById(R.id.btn_mysalary_msg);
        tv_titlebar_desc.setText("设置");
        btn_mysalary_msg.setVisibility(View.GONE);
        pay_account = (RelativeLayout) findViewById(R.id.pay_account);
        use_message = (RelativeLayout) findViewById(R.id.use_message);
        chack_update = (RelativeLayout) findViewById(R.id.chack_update);
        user_name = (RelativeLayout) findViewById(R.id.user_name);
        voiceBtn = (ToggleButton) findViewById(R.id.voice_btn);
        vibratorBtn = (ToggleButton) findViewById(R.id.vibrator_btn);
        // The toggles start from the stored values, so the screen matches the preferences each
        // time it opens.
        voiceState = MySharedPreferences.getVoiceState(this);
        voiceBtn.setChecked(voiceState);
        vibratorState = MySharedPreferences.getVibratorState(this);
        vibratorBtn.setChecked(vibratorState);
        System.out.println(vibratorState);

        TextView more_bottom = (TextView) findViewById(R.id.more_bottom);
        // The footer text carries the installed version name; see getVersion.
        more_bottom.setText(getVersion());
        ToggleButton receive_message_btn = (ToggleButton) findViewById(R.id.receive_message_btn);
        receive_message_btn.setChecked(MySharedPreferences.isReceiveMessage(this));
        // This toggle is handled by the activity's own onClick rather than an inline listener.
        receive_message_btn.setOnClickListener(this);
    }

    // 按钮点击事件监听
    private void initEvent() {
        // 更改用户信息按钮
        user_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the event before starting UserDetailActivity for a result with request code
                // 5.
                LegoClientLog.writeClientLog(SettingAcitivty.this, "more", "logoff");
                Intent iten = new Intent(SettingAcitivty.this,
                        UserDetailActivity.class);
                SettingAcitivty.this.startActivityForResult(iten, 5);
            }
        });
        // 添加支付账号
        pay_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // There is no connectivity check here, unlike the pay screens; a failed request
                // ends in CallBackRequest.onFailure's toast.
                SettingHelper.getPayAccountData(new CallBackRequest(),
                        DBDao.getInstance().queryUser().getUserId());
            }
        });
        // 跳转到使用协议
        use_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegoClientLog.writeClientLog(SettingAcitivty.this, "more", "contract");
                // Id 1 selects the user-agreement page in startDetailActivity.
                startDetailActivity(1);
            }
        });
        // 版本更新
        chack_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegoClientLog.writeClientLog(SettingAcitivty.this, "more", "update");
                upDate();
            }
        });
        // 声音开关
        voiceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LegoClientLog.writeClientLog(SettingAcitivty.this, "more", "voicesetting");
                // Flips the cached field and persists it; for example, a stored true becomes false
                // and the 关闭 toast shows.
                voiceState = !voiceState;
                if (voiceState) {
                    MySharedPreferences.setVoiceState(SettingAcitivty.this, true);
                    Toast.makeText(SettingAcitivty.this, "语音播报开启", Toast.LENGTH_SHORT).show();
                } else {
                    MySharedPreferences.setVoiceState(SettingAcitivty.this, false);
                    Toast.makeText(SettingAcitivty.this, "语音播报关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 震动开关
        vibratorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegoClientLog.writeClientLog(SettingAcitivty.this, "more", "vibratorsetting");
                // Rereads the stored value on each click and writes its inverse, so this stays
                // correct even if the preference changed elsewhere. The field is only a scratch
                // copy here.
                vibratorState = MySharedPreferences
                        .getVibratorState(getApplicationContext());
                if (vibratorState == false) {
                    MySharedPreferences.setVibratorState(SettingAcitivty.this, true);
                    Toast.makeText(SettingAcitivty.this, "震动提示开启", Toast.LENGTH_SHORT).show();
                } else {
                    MySharedPreferences.setVibratorState(SettingAcitivty.this, false);
                    Toast.makeText(SettingAcitivty.this, "震动提示关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 返回
        btn_titlebar_backup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back only finishes; there is no state to save because every toggle persisted
                // when clicked.
                finish();
            }
        });
    }

    // 网络请求回调
    public class CallBackRequest extends RequestCallBack<String> {
        // 网络请求结束
        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            String result = arg0.result;
            LOGGER.e("sjl", result);
            try {
                if (result != null) {
                    JSONObject temp = new JSONObject(result);
                    int code = temp.getInt("code");
                    // On 404 the form opens with account=false, so PayAccountActivity skips its
                    // JSON prefill and shows empty fields.
                    if (code == 404) {
                        Intent i = new Intent();
                        i.setClass(SettingAcitivty.this,
                                PayAccountActivity.class);
                        i.putExtra("account", false);
                        startActivity(i);
                    } else if (code == 200) {
                        Intent i = new Intent();
                        i.setClass(SettingAcitivty.this,
                                PayAccountDetailsActivity.class);
                        startActivity(i);
                    } else if (code == 500) {
                        Toast.makeText(SettingAcitivty.this,
                                R.string.str_error_data, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } catch (JSONException e) {
                LOGGER.e("sjl", "exception:" + e.toString());
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // 网络断开
            Toast.makeText(SettingAcitivty.this, R.string.str_error_network,
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 版本更新
    private void upDate() {
        upHandle = new UpdateHelper(this, UPDATE_MODE);
        MyHelp.CheckUpdate(upHandle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.receive_message_btn: {
                // The new state is derived from the stored value and set on the button explicitly,
                // so the toggle shows what was just saved regardless of its own automatic flip.
                boolean isReceive = !MySharedPreferences.isReceiveMessage(this);
                MySharedPreferences.setReceiveMessage(this, isReceive);
                ((ToggleButton) view).setChecked(isReceive);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取带版本号的底部提示文字
     */
    public String getVersion() {
        // Example: a versionName of 2.1 gives the tip text followed by " V2.1"; if the package
        // lookup fails, only the tip text is returned.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return this.getString(R.string.more_bottom_tip) + " V"
                    + version;
        } catch (Exception e) {
            e.printStackTrace();
            return this.getString(R.string.more_bottom_tip);
        }
    }

    /**
     * 跳转到详情页
     */
    private void startDetailActivity(long id) {
        // Both pages share one base address; only the path and the id extra (100 or 101) differ.
        StringBuilder url = new StringBuilder("http://coach-portal.example/");
        Intent intent;
        // Ids other than 1 and 2 match no case and start nothing.
        switch ((int) id) {
            case 1:
                url.append("html/userprotocol.html");
                intent = new Intent(SettingAcitivty.this, MoreDetailActivity.class);
                intent.putExtra("url", url.toString());
                intent.putExtra("id", 100);
                startActivity(intent);
                break;
            case 2:
                url.append("html/fuwuxuzhi.html");
                intent = new Intent(SettingAcitivty.this, MoreDetailActivity.class);
                intent.putExtra("url", url.toString());
                intent.putExtra("id", 101);
                startActivity(intent);
                break;
        }
    }

}
