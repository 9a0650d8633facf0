/*
 * Loads the logged-in user's push messages and shows them in a list. On creation it reads the
 * stored user, shows a progress panel and asks SettingHelper for the messages, with a CallBack to
 * receive the reply. The callback turns the JSON into the shared field list, one string map per
 * message, and then posts message 1 to mHandler. The handler attaches the adapter and hides the
 * progress panel. The adapter reads list, so it is only attached after a successful parse has
 * filled that field. Messages whose text contains "version" are shown as order-change notices; all
 * others show their raw text.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.PushMessage;
import com.dortefen.peilian.entities.PushMessageOrder;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.SettingHelper;
import com.dortefen.peilian.mycontrol.XListView;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.GsonTools;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachNotifyActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TextView tv_titlebar_desc;
	private TextView btn_mysalary_msg;
	private LinearLayout btn_titlebar_backup;
	private static final String TAG = "CoachNotifyActivity";
	private XListView coachnotify_details_list;
	private MyCoachNotifyAdapter adapter;
	/**
	 * Rows for the adapter, rebuilt from scratch on each successful response. The field stays null
	 * until the first one arrives, which is why the adapter is attached by mHandler and not in
	 * initView.
	 */
	private List<Map<String, String>> list;
	private RelativeLayout progress_notify;
	private UserBean muserBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coachnotify);
		initView();
		initEvent();
	}

	private void initView() {
		btn_titlebar_backup = (LinearLayout) findViewById(R.id.btn_titlebar_backup);
		tv_titlebar_desc = (TextView) findViewById(R.id.tv_titlebar_desc);
		btn_mysalary_msg = (TextView) findViewById(R.id.btn_mysalary_msg);
		progress_notify = (RelativeLayout) findViewById(R.id.progress_notify);
		tv_titlebar_desc.setText("消息");
		btn_mysalary_msg.setVisibility(View.GONE);
		coachnotify_details_list = (XListView) findViewById(R.id.coachnotify_details_list);
		adapter = new MyCoachNotifyAdapter();
	}

	private void initEvent() {
		btn_titlebar_backup.setOnClickListener(this);
		coachnotify_details_list.setPullLoadEnable(true);
		coachnotify_details_list.setPullRefreshEnable(false);
		// The stored user's id is the only user-specific value sent with the message request.
		muserBean = DBDao.getInstance().queryUser();
		// The progress panel stays visible until the handler receives message 1 or the load fails.
		progress_notify.setVisibility(View.VISIBLE);
		// When there is no network, no request is sent, so the progress panel is hidden right away
		// and a toast tells the user to check the connection.
		if (NetWorkUtils.isOpenNetwork(this)) {
			SettingHelper.getCoachNotify(new CallBack(),muserBean.getUserId(),"","");
		} else {
			progress_notify.setVisibility(View.GONE);
			Toast.makeText(this, "网络连接失败,请设置网络后重试", Toast.LENGTH_SHORT).show();
		}

		coachnotify_details_list.setXListViewListener(this);
		coachnotify_details_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titlebar_backup:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Binds the shared list to rows. getCount calls list.size(), so this adapter must not be
	 * attached before CallBack has assigned list.
	 */
	class MyCoachNotifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position; // 返回当前条目所对应的下标
		}

		/**
		 * Each item view holds two layouts, the plain text views and the new_notify block. Both
		 * branches set the visibility of both layouts because a recycled view may still be showing
		 * the other one.
		 */
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			if (v == null) {
				v = View.inflate(CoachNotifyActivity.this, R.layout.coach_notify_item, null);
				holder = new ViewHolder();
				holder.tv_coach_notify = (TextView) v.findViewById(R.id.tv_coach_notify);
				holder.tv_coach_time = (TextView) v.findViewById(R.id.tv_coach_time);

				holder.new_notify = (LinearLayout) v.findViewById(R.id.new_notify);
				holder.tv_coach_notify_time = (TextView) v.findViewById(R.id.tv_coach_notify_time);
				holder.tv_coach_notify_modiorcancel = (TextView) v.findViewById(R.id.tv_coach_notify_modiorcancel);
				holder.tv_coach_notify_ordertype = (TextView) v.findViewById(R.id.tv_coach_notify_ordertype);
				holder.tv_coach_notify_line1 = (TextView) v.findViewById(R.id.tv_coach_notify_line1);
				holder.tv_coach_notify_line2 = (TextView) v.findViewById(R.id.tv_coach_notify_line2);
				holder.tv_coach_notify_line3 = (TextView) v.findViewById(R.id.tv_coach_notify_line3);
				holder.tv_coach_notify_line4 = (TextView) v.findViewById(R.id.tv_coach_notify_line4);
				holder.tv_coach_notify_line5 = (TextView) v.findViewById(R.id.tv_coach_notify_line5);
				holder.tv_coach_notify_singletime = (TextView) v.findViewById(R.id.tv_coach_notify_singletime);
				holder.tv_coach_notify_timeold = (TextView) v.findViewById(R.id.tv_coach_notify_timeold);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// A row counts as an order notice only when its "version" value is present and
			// non-empty. Rows built from plain messages have no such key.
			if (list.get(position).get("version") != null && !TextUtils.isEmpty(list.get(position).get("version"))) {

				holder.tv_coach_notify.setVisibility(View.GONE);
				holder.tv_coach_time.setVisibility(View.GONE);
				holder.tv_coach_notify_timeold.setVisibility(View.GONE);

				holder.new_notify.setVisibility(View.VISIBLE);
				// The time is split at index 11. For a 19-character time, characters 0 to 10 go to
				// the date view here and characters 11 to 18 go to tv_coach_notify_singletime
				// below.
				holder.tv_coach_notify_time.setText(list.get(position).get("time").substring(0, 11));
				holder.tv_coach_notify_modiorcancel.setText(list.get(position).get("messageType"));
				// orderType was stored as the decimal string of an int. "0" gets the
				// single-address text. Any other value gets the from/to text that uses oaddrto and
				// naddrto.
				if (list.get(position).get("orderType").equals("0")) {
					holder.tv_coach_notify_ordertype.setText("陪练");
					holder.tv_coach_notify_line2.setText("时间:" + list.get(position).get("otime"));
					holder.tv_coach_notify_line3.setText("地址:" + list.get(position).get("oaddr"));
					holder.tv_coach_notify_singletime.setText(list.get(position).get("time").substring(11, list.get(position).get("time").length()));
					holder.tv_coach_notify_line4.setTextColor(getResources().getColor(R.color.orange));
					holder.tv_coach_notify_line5.setTextColor(getResources().getColor(R.color.orange));
					holder.tv_coach_notify_line5.setText("地址改为:" + list.get(position).get("naddr"));
					holder.tv_coach_notify_line4.setText("时间改为:" + list.get(position).get("ntime"));
				} else {
					holder.tv_coach_notify_ordertype.setText("陪驾");
					holder.tv_coach_notify_line2.setText("时间:" + list.get(position).get("otime"));
					// oaddrto and naddrto are only put into the map when orderType is 1 (see
					// onSuccess).
					holder.tv_coach_notify_line3.setText("地址:从" + list.get(position).get("oaddr") + " 到 " + list.get(position).get("oaddrto"));
					holder.tv_coach_notify_singletime.setText(list.get(position).get("time").substring(11, list.get(position).get("time").length()));
					holder.tv_coach_notify_line4.setTextColor(getResources().getColor(R.color.orange));
					holder.tv_coach_notify_line5.setTextColor(getResources().getColor(R.color.orange));
					holder.tv_coach_notify_line5.setText("地址改为:从" + list.get(position).get("naddr") + " 到 " + list.get(position).get("naddrto"));
					holder.tv_coach_notify_line4.setText("时间改为:" + list.get(position).get("ntime"));
				}
			} else {
				holder.tv_coach_notify.setVisibility(View.VISIBLE);
				holder.tv_coach_time.setVisibility(View.VISIBLE);
				holder.tv_coach_notify_timeold.setVisibility(View.VISIBLE);
				holder.new_notify.setVisibility(View.GONE);
				// Times shorter than 15 characters skip the split and hide both time views. This
				// covers the empty time of the "no messages" placeholder row, where substring(0,
				// 11) would throw.
				if (list.get(position).get("time").length() < 15) {
					holder.tv_coach_notify_timeold.setVisibility(View.GONE);
					holder.tv_coach_time.setVisibility(View.GONE);
				} else {
					holder.tv_coach_notify_timeold.setText(list.get(position).get("time").substring(0, 11));
					holder.tv_coach_time.setText(list.get(position).get("time").substring(11, list.get(position).get("time").length()));
				}

				holder.tv_coach_notify.setText(list.get(position).get("content"));
			}

			return v;
		}

	}

	class ViewHolder {
		private TextView tv_coach_notify;
		private TextView tv_coach_time;

		private LinearLayout new_notify;
		private TextView tv_coach_notify_time;
		private TextView tv_coach_notify_modiorcancel;
		private TextView tv_coach_notify_ordertype;
		private TextView tv_coach_notify_line1;
		private TextView tv_coach_notify_line2;
		private TextView tv_coach_notify_line3;
		private TextView tv_coach_notify_line4;
		private TextView tv_coach_notify_line5;
		private TextView tv_coach_notify_singletime;
		private TextView tv_coach_notify_timeold;
	}

	/**
	 * Receives the reply to the message request. onSuccess builds list and signals mHandler;
	 * onFailure and parse errors hide the progress panel and show a toast instead.
	 */
	private class CallBack extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			progress_notify.setVisibility(View.GONE);
			Toast.makeText(CoachNotifyActivity.this, R.string.str_error_network, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// A null response leaves list and the progress panel unchanged.
			if (arg0 != null) {
				String result_push = arg0.result;
				LOGGER.i(TAG, "result = " + result_push);
				// list is replaced before parsing. If parsing throws partway, list keeps the rows
				// built so far, but this path does not attach the adapter.
				list = new ArrayList<Map<String, String>>();
				try {
					if (!TextUtils.isEmpty(result_push)) {
						List<PushMessage> pushMessages = GsonTools.getBeansFromJsonArray(result_push, PushMessage.class);
						for (PushMessage pushMessage : pushMessages) {
							Map<String, String> m = new HashMap<String, String>();
							// Order notices are detected by a plain substring test on the raw
							// message text. Any message containing "version" anywhere is parsed as
							// a PushMessageOrder JSON object, and a parse failure there goes to
							// the catch block.
							if (pushMessage.getMessage().contains("version")) {
								PushMessageOrder pushMessageOrder = GsonTools.getBean(pushMessage.getMessage(), PushMessageOrder.class);
								m.put("version", pushMessageOrder.getVersion());
								m.put("messageType", pushMessageOrder.getMessageType());
								m.put("naddr", pushMessageOrder.getNaddr());
								m.put("ntime", pushMessageOrder.getNtime());
								m.put("oaddr", pushMessageOrder.getOaddr());
								int orderType = pushMessageOrder.getOrderType();
								m.put("orderType", orderType + "");
								// Only orderType 1 copies the destination addresses. The adapter's
								// from/to branch reads them for every orderType other than 0.
								if (orderType == 1) {
									m.put("oaddrto", pushMessageOrder.getOaddrto());
									m.put("naddrto", pushMessageOrder.getNaddrto());
								}
								m.put("otime", pushMessageOrder.getOtime());
								m.put("time", pushMessage.getCreatetime());
							} else {
								m.put("content", pushMessage.getMessage());
								m.put("time", pushMessage.getCreatetime());
							}

							list.add(m);
						}
					} else {
						// An empty response body yields a single placeholder row with empty time,
						// so the list still shows a "no messages" entry.
						Map<String, String> m = new HashMap<String, String>();
						m.put("content", "\t\t\t\t暂时没有消息");
						m.put("time", "");
						list.add(m);
					}
					// what = 1 is the only value mHandler acts on. Sending it after list is fully
					// built ensures the adapter is attached only once the rows are ready.
					Message m = new Message();
					m.what = 1;
					mHandler.sendMessage(m);

				} catch (Exception e) {
					// Parse errors are logged, passed to BuglyHelper, and end the loading state
					// with a data-error toast.
					LOGGER.e(TAG, "E:" + e.toString());
					BuglyHelper.postThrowable(e);
					progress_notify.setVisibility(View.GONE);
					Toast.makeText(CoachNotifyActivity.this, R.string.str_error_data, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Pull-to-refresh is disabled in initEvent, so this callback does nothing.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * No further page is requested; stopping the footer simply ends the load-more gesture that
	 * initEvent enabled.
	 */
	@Override
	public void onLoadMore() {
		coachnotify_details_list.stopLoadMore();
	}

	/**
	 * Created with the no-argument constructor, so messages are handled on the looper of the
	 * thread that constructs the activity. This handler is where list becomes visible in the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The handler acts only on message 1. It attaches the adapter, stops any load-more
			// animation and hides the progress panel.
			if (msg.what == 1) {
				coachnotify_details_list.setAdapter(adapter);
				coachnotify_details_list.stopLoadMore();
				progress_notify.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Registered as the list's item click listener in initEvent, but selecting a row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
