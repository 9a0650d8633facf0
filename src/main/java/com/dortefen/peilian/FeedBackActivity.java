/*
 * Lets the user type and submit feedback text. A submit with non-empty trimmed text locks the form
 * and posts the text, with the stored user id, through SettingHelper. The JSON reply either closes
 * the screen or calls unlock so the user can try again. The title back row and the back key both
 * go through showMsg. showMsg asks for confirmation before discarding unsent text and closes at
 * once when the box is empty.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.SettingHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.views.CustomAlertDialog;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private LinearLayout btn_titlebar_backup;
	private TextView tv_titlebar_desc;
	private TextView btn_mysalary_msg;
	private Button feedback_msg_ok;
	private EditText mContentEdit;
	/**
	 * Trimmed text last read from the box. Both submit and showMsg overwrite it before using it.
	 */
	private String msg;
	/**
	 * User row loaded from DBDao in onCreate. Its id is sent with every feedback post.
	 */
	private UserBean mUserBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedbacks);
		// The DAO needs this activity as its context before queryUser runs.
		DBDao.getInstance().setContext(this);
		mUserBean = DBDao.getInstance().queryUser();
		initView();
		initEvents();
	}

	private void initView() {
		btn_titlebar_backup = (LinearLayout) findViewById(R.id.btn_titlebar_backup);
		tv_titlebar_desc = (TextView) findViewById(R.id.tv_titlebar_desc);
		btn_mysalary_msg = (TextView) findViewById(R.id.btn_mysalary_msg);
		feedback_msg_ok = (Button) findViewById(R.id.feedback_msg_ok);
		tv_titlebar_desc.setText("意见反馈");
		btn_mysalary_msg.setVisibility(View.GONE);
		mContentEdit = (EditText) findViewById(R.id.content_edit);
	}

	private void initEvents() {
		btn_titlebar_backup.setOnClickListener(this);
		feedback_msg_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titlebar_backup:
			showMsg();
			break;
		case R.id.feedback_msg_ok:
			msg = mContentEdit.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected here without any request.
			if (TextUtils.isEmpty(msg)) {
				Toast.makeText(this, "反馈信息不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// Editing and the button are locked, and the button relabeled, while the request
				// is in flight.
				mContentEdit.setEnabled(false);
				feedback_msg_ok.setEnabled(false);
				feedback_msg_ok.setText("正在提交反馈");

				// The callbacks run after the request ends. The form stays locked until one of
				// them unlocks it or the screen closes.
				SettingHelper.postFeedBackMsg(new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						// 创建一个新的JSONTokener
						JSONTokener jsonParser = new JSONTokener(result);
						try {
							// nextValue is cast to JSONObject, so a reply that is a JSON array or
							// a bare value throws ClassCastException.
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							LOGGER.e("feedback", jsonObject.toString());
							// Only a "message" of exactly "success" closes the screen. Any other
							// value unlocks the form and asks for a retry.
							if (jsonObject.getString("message").equals("success")) {
								// 更改按钮文本
								feedback_msg_ok.setText("提交反馈");
								Toast.makeText(FeedBackActivity.this,
										"反馈信息已经成功提交.感谢您宝贵的意见!",
										Toast.LENGTH_LONG).show();
								finish();
							} else {
								unlock();
								Toast.makeText(FeedBackActivity.this,
										"哎呀.网络不通畅.请重试一下...",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A body that is not a JSON object, or lacks "message", lands here and
							// is reported to Bugly; the form is unlocked for a retry.
							BuglyHelper.postThrowable(e);
							unlock();
							Toast.makeText(FeedBackActivity.this,
									"哎呀.网络不通畅.请重试一下...",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a transport failure, the error and message are printed and logged,
						// then the form is unlocked.
						System.out.println(error);
						System.out.println(msg.toString());
						LOGGER.e("responseInfo", msg.toString());
						unlock();
						Toast.makeText(FeedBackActivity.this,
								"哎呀，网络异常了",
								Toast.LENGTH_SHORT).show();
					}
				}, msg, mUserBean.getUserId());
			}
			break;
		}
	}

	/** Unlocks the box and the button after a submit that failed, so that it can be sent again. */
	private void unlock() {
		mContentEdit.setEnabled(true);
		feedback_msg_ok.setEnabled(true);
		feedback_msg_ok.setText("提交反馈");
	}

	@Override
	public void onBackPressed() {
		showMsg();
	}
	
	/**
	 * With text in the box, a dialog offers 放弃, which closes the screen, or 保留, which only
	 * dismisses the dialog. With an empty or whitespace-only box, the screen closes at once.
	 */
	private void showMsg() {
		msg = mContentEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(msg)) {
			final CustomAlertDialog dialog = new CustomAlertDialog(FeedBackActivity.this);
			dialog.setTitle("注意");
			dialog.setMessage("您确定要放弃编辑内容吗");
			dialog.setNegativeButton("放弃", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FeedBackActivity.this.finish();
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("保留", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			finish();
		}
	}
	
}
