/*
 * Shows a coach's orders in two tab-switched lists, one for orders open to grab and one for orders
 * awaiting confirmation, with both adapters fed the same order list. getrobOrer requests orders
 * through OrderHelper, parses the reply with CommonParses and OrderGeter, and fills both adapters.
 * It then posts a "verify-rot" count string to handler, which rewrites the two tab labels.
 * refreshOrder skips the request while any dialog in the static mShowingDialogList is showing, and
 * isrefreshRobOrderIng stops a second request from starting while one is pending. setState keeps
 * the radio checks, list visibility and mCurrState in step, and the fragment also prepares a
 * speech synthesizer, push registration and the new-message icon.
 */
package com.dortefen.peilian.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.App;
import com.dortefen.peilian.CoachNotifyActivity;
import com.dortefen.peilian.MainActivity;
import com.dortefen.peilian.OrderDetailActivity;
import com.dortefen.peilian.R;
import com.dortefen.peilian.adapter.WorkAdapter;
import com.dortefen.peilian.adapter.WorkMyOrderAdapter;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.CommonBean;
import com.dortefen.peilian.helper.CommonParses;
import com.dortefen.peilian.helper.OrderGeter;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.helper.UiHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.ICallListener;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MySharedPreferences;
import com.dortefen.peilian.util.OrderUtil;
import com.dortefen.peilian.views.NoScrollListview;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends BaseFragment implements
		OnItemClickListener, SynthesizerListener, ICallListener {
	private static final String TAG = "WorkFragment";
	private List<OrderBean> mOrderList;
	private NoScrollListview mListView;
	private RadioGroup mRadioGroup;

	private RadioButton mRotButton;

	private RadioButton mWaitButton;
	private View rootview = null;

	private WorkAdapter mWorkAdapter;
	private UserBean mUserBean;

	/**
	 * Set true just before a request is sent and cleared in onSuccess or showFailGetOrder; while
	 * it is true, getrobOrer returns without doing anything.
	 */
	private Boolean isrefreshRobOrderIng = false;

	private View rob_loading_view;
	/**
	 * Filled from push data by setPush; transfermsg overwrites mType.
	 */
	private String mType = "", mOid = "";
	/**
	 * Reset to zero on every successful response; the handler's local variables with the same
	 * names are separate from these fields.
	 */
	private int count = 0;
	private int counttext = 0;

	private ICallListener mListener;
	/**
	 * Static, so every instance shares it; onCreate replaces it with a new list and onCreateView
	 * empties it.
	 */
	public static List<Dialog> mShowingDialogList;
	private NoScrollListview orderMyOrderList;
	private WorkMyOrderAdapter mWorkMyOrderAdapter;

	private ImageView icon_new_msg;
	private ImageView my_new_rad_point;

	private TextView btn_notify;

	public static final int ROT = 0;
	public static final int WAIT_VERIFY = 1;

	/**
	 * Remembered so that the no-argument refreshOrder can restore the tab that was last shown.
	 */
	private int mCurrState = ROT;

	private LinearLayout layout_noreadorder;

	public SpeechSynthesizer speechSynthesizer;

	/**
	 * Expects msg.obj to be a string of the form "A-B", where A is the awaiting-confirmation count
	 * and B is the grab count; for "3-7", the waiting tab ends in "(3)" and the grab tab ends in
	 * "(7)".
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String count = (String) msg.obj;
			String coun = count.split("-")[0];
			String counttext = count.split("-")[1];
			mWaitButton.setText("待确认订单(" + coun + ")");
			mRotButton.setText("抢单(" + counttext + ")");

		};

	};
	/**
	 * Any message sent here refreshes the orders in the ROT state and checks the grab tab.
	 */
	private Handler getrobHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			refreshOrder(ROT);
			mRotButton.setChecked(true);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// DBDao needs a context before queryUser can read the stored user.
		DBDao.getInstance().setContext(getActivity());
		mUserBean = DBDao.getInstance().queryUser();
		mShowingDialogList = new ArrayList<Dialog>();
		// 语音
		SpeechUser.getUser().login(getActivity().getApplicationContext(), null,
				null, "appid=YOUR_IFLYTEK_APP_ID", new SpeechListener() {

					@Override
					public void onData(byte[] arg0) {
					}

					@Override
					public void onCompleted(SpeechError arg0) {

					}

					@Override
					public void onEvent(int eventType, Bundle arg1) {
					}
				});

		// 初始化合成对象及参数
		setParam();
	}

	/**
	 * Creates the synthesizer from the application context, then sets voice, speed, volume and the
	 * audio save path; the numeric settings are passed as strings.
	 */
	public void setParam() {

		// 初始化合成对象
		speechSynthesizer = SpeechSynthesizer
				.createSynthesizer(getActivity().getApplicationContext());

		// 设置发音人
		speechSynthesizer.setParameter("voice_name", "xiaoyan");

		// 设置合成语速
		speechSynthesizer.setParameter("speed", "50");

		// 设置合成音量
		speechSynthesizer.setParameter("volume", "80");

		// 设置音频保存路径
		speechSynthesizer.setParameter("tts_audio_path",
				"./sdcard/iflytek.mp3");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (rootview == null) {
			// The root view is inflated and wired by initView only once, then reused each time the
			// view is created again.
			rootview = inflater
					.inflate(R.layout.fragment_work, container, false);
			initView(rootview);
		}
		// A kept root view may still be attached to the previous container; detaching it first
		// avoids the "child already has a parent" IllegalStateException when it is returned again.
		ViewGroup parent = (ViewGroup) rootview.getParent();

		if (parent != null) {
			parent.removeView(rootview);
		}

		try {
			// Registers with Xiaomi push only while App.bMIpushRegister is false.
			if (!App.bMIpushRegister) {
				MiPushClient.registerPush(getActivity(),
						"YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
			}
			// Emptying the list means dialogs from an earlier view cannot block the refresh that
			// follows.
			mShowingDialogList.clear();
		} catch (Exception e) {
			LOGGER.e("peilian", e.toString());
		}

		// The listener is attached on every view creation, before refreshOrder fetches orders and
		// applies mCurrState.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());
		refreshOrder();
		updateMessageFlag();
		LOGGER.e("tetttttttttt>>>>>", "onCreateView");
		return rootview;
	}

	public class RadioGroupListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button to a state; any other id is ignored.
			if (checkedId == mRotButton.getId()) {
				setState(ROT);
			} else if (checkedId == mWaitButton.getId()) {
				setState(WAIT_VERIFY);
			}
		}

	}

	/**
	 * Only ever shows the icon; it is hidden again when btn_notify is clicked.
	 */
	public void updateMessageFlag() {
		if (MySharedPreferences.hasNewMessage(getActivity())) {
			icon_new_msg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills both adapters from a Bundle instead of from the network. Counts missing from the
	 * Bundle read as 0, so the labels become "(0)". The counts are encoded in the same
	 * "verify-rot" form that getrobOrer uses, and the grab tab is then selected.
	 */
	public void setRotBundle(Bundle extras) {
		int forVertifyCount = extras.getInt("for_vertify_count");
		int forRotCount = extras.getInt("for_rot_count");
		ArrayList<OrderBean> orderBeans = (ArrayList<OrderBean>) extras
				.getSerializable("order_bean");
		mWorkAdapter.setDatas(orderBeans);
		mWorkMyOrderAdapter.setDatas(orderBeans);
		mWorkAdapter.notifyDataSetChanged();
		mWorkMyOrderAdapter.notifyDataSetChanged();

		Message msg = Message.obtain();
		msg.obj = forVertifyCount + "-" + forRotCount;
		LOGGER.i(TAG, "forVertifyCount + \"-\" + forRotCount = "
				+ (forVertifyCount + "-" + forRotCount));
		handler.sendMessage(msg);

		setState(ROT);
	}

	/**
	 * An unknown state leaves the views unchanged but is still stored; setState(5) stores 5, and a
	 * later refreshOrder() falls into the default branch again.
	 */
	private void setState(int state) {

		switch (state) {
		case ROT:
			mRotButton.setChecked(true);
			mWaitButton.setChecked(false);
			mListView.setVisibility(View.VISIBLE);
			orderMyOrderList.setVisibility(View.GONE);
			break;
		case WAIT_VERIFY:
			mRotButton.setChecked(false);
			mWaitButton.setChecked(true);
			mListView.setVisibility(View.GONE);
			orderMyOrderList.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		mCurrState = state;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WorkFragment");
		updateMessageFlag();
	}

	private void forMyOrder() {

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WorkFragment");
	}

	/**
	 * Null dialog entries are skipped. If one showing dialog is found, the fetch is skipped but
	 * the tab is still switched. The state is applied after the fetch attempt even when the fetch
	 * throws.
	 */
	public void refreshOrder(int state) {
		Boolean bcanRefrsh = true;
		try {
			for (int i = 0; i < mShowingDialogList.size(); i++) {
				if (null != mShowingDialogList.get(i)
						&& mShowingDialogList.get(i).isShowing()) {
					bcanRefrsh = false;
					break;
				}
			}
			if (bcanRefrsh)
				getrobOrer();
		} catch (Exception e) {
			LOGGER.e("peilian", e.toString());
		}
		setState(state);
	}

	public void refreshOrder() {
		refreshOrder(mCurrState);
	}

	public void setPush(String type, String oid) {
		mType = type;
		mOid = oid;
	}

	public void setMsg(String type) {

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Clears both lists and the empty-order banner before the request, so old orders are not shown
	 * under the loading view.
	 */
	public void getrobOrer() {
		if (!isrefreshRobOrderIng) {
			try {
				mUserBean = DBDao.getInstance().queryUser();

				// The confirmation adapter is cleared only when the grab adapter holds items,
				// because both always receive the same data.
				if (mWorkAdapter.getCount() > 0) {
					mWorkAdapter.clearOrder();
					mWorkMyOrderAdapter.clearOrder();
				}
				mWorkAdapter.notifyDataSetChanged();
				mWorkMyOrderAdapter.notifyDataSetChanged();
				layout_noreadorder.setVisibility(View.GONE);
				UiHelper.showLoading(rob_loading_view);
				// Set only after the UI is prepared; any exception before this point leaves the
				// flag false.
				isrefreshRobOrderIng = true;
				OrderHelper.getrobOrder(mUserBean,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> response) {

								try {
									// Cleared first, so a retry is possible even if parsing later
									// throws.
									isrefreshRobOrderIng = false;
									count = 0;
									counttext = 0;
									UiHelper.hideLoad_Helper(rob_loading_view);
									CommonBean bean = CommonParses
											.parse(response.result);
									// A code of 0 is the only success path; a null bean or any
									// other code shows the failure view with a retry.
									if (bean != null && bean.getCode() == 0) {
										LegoClientLog
												.writeClientLog(
														getActivity()
																.getApplicationContext(),
														"main", "new", "1");
										LOGGER.i(TAG, "orderGeter");
										// OrderGeter turns the bean into the order list and the
										// two counts used for the tab labels.
										OrderGeter orderGeter = new OrderGeter(
												bean).parseBean();
										List<OrderBean> orderBeans = orderGeter
												.getOrderBeans();
										mWorkAdapter.setDatas(orderBeans);
										mWorkMyOrderAdapter
												.setDatas(orderBeans);
										// With no orders, the empty-state view is shown, and
										// tapping it retries on the grab tab.
										if (mWorkAdapter.getCount() == 0)
											showNoRobOrder();
										mWorkAdapter.notifyDataSetChanged();
										mWorkMyOrderAdapter
												.notifyDataSetChanged();

										// Same "verify-rot" format as setRotBundle, so handler
										// parses both in the same way.
										Message msg = Message.obtain();
										msg.obj = orderGeter
												.getForVertifyCount()
												+ "-"
												+ orderGeter.getForRotCount();
										handler.sendMessage(msg);
									} else {
										showGetRobOrderfail();

									}

								} catch (Exception e) {
									// A parse or UI exception is shown as a failure with a retry
									// and is also sent to Bugly.
									showFailGetOrder();
									BuglyHelper.postThrowable(e);
									LOGGER.e(TAG, "E:" + e.toString());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// showFailGetOrder resets the in-flight flag, so tapping retry can
								// start a new request.
								showFailGetOrder();
								// the fragment may already be detached when the request fails
								Activity activity = getActivity();
								Context context = activity != null ? activity
										.getApplicationContext() : null;
								if (context != null)
									LegoClientLog.writeClientLog(context,
											"main", "new", "2");
							}
						});
			} catch (Exception e) {
				// Errors thrown while setting up the request reach the same failure view;
				// showFailGetOrder clears the flag even if it was already set.
				e.printStackTrace();
				LOGGER.e("peilian111", e.toString());
				showFailGetOrder();
			}
		}
	}

	/**
	 * Every failure path goes through here to reset the flag, swap the loading view for a failure
	 * view, and offer a retry on the grab tab.
	 */
	private void showFailGetOrder() {
		try {
			isrefreshRobOrderIng = false;
			UiHelper.hideLoad_Helper(rob_loading_view);
			UiHelper.showFaild(rob_loading_view, new OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshOrder(ROT);
				}
			});
		} catch (Exception e) {
			LOGGER.e("peilian222", e.toString());
		}

	}

	/**
	 * The retry always forces the grab tab, whichever tab was showing before.
	 */
	private void showNoRobOrder() {
		UiHelper.showIsEmpty(rob_loading_view, new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshOrder(ROT);
			}
		});

	}

	/**
	 * Unlike showFailGetOrder, this does not touch the flag, because onSuccess has already cleared
	 * it.
	 */
	private void showGetRobOrderfail() {
		UiHelper.showFaild(rob_loading_view, new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshOrder(ROT);
			}
		});

	}

	public class MyRequestCallBack extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LOGGER.e("apptao:1", arg1 + "failure");

		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			LOGGER.e("apptao:1", arg0.result);
		}

	}

	/**
	 * Builds both adapters once; a refresh requested by WorkMyOrderAdapter reloads in the current
	 * state. Both lists use this fragment as their item-click handler.
	 */
	private void initView(View view) {

		mOrderList = new ArrayList<OrderBean>();
		mWorkAdapter = new WorkAdapter(getActivity());
		mWorkMyOrderAdapter = new WorkMyOrderAdapter(getActivity());
		mWorkMyOrderAdapter
				.setOnRefreshListener(new WorkMyOrderAdapter.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshOrder();
					}
				});

		icon_new_msg = (ImageView) view.findViewById(R.id.icon_new_msg);
		btn_notify = (TextView) view.findViewById(R.id.btn_notify);

		mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		mRotButton = (RadioButton) view.findViewById(R.id.ordertab1);
		mWaitButton = (RadioButton) view.findViewById(R.id.ordertab2);
		layout_noreadorder = (LinearLayout) view
				.findViewById(R.id.layout_novieworder);

		mListView = (NoScrollListview) view.findViewById(R.id.orderList);
		orderMyOrderList = (NoScrollListview) view
				.findViewById(R.id.orderMyOrderList);

		mListView.setOnItemClickListener(this);
		orderMyOrderList.setOnItemClickListener(this);

		mListView.setAdapter(mWorkAdapter);
		orderMyOrderList.setAdapter(mWorkMyOrderAdapter);

		rob_loading_view = view.findViewById(R.id.ui_helper_roborder);
		// Clears the stored new-message flag before opening the notification screen, so
		// updateMessageFlag in onResume leaves the icon hidden.
		btn_notify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MySharedPreferences.setHasNewMessage(getActivity(), false);
				icon_new_msg.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(),
						CoachNotifyActivity.class);
				startActivity(intent);
			}

		});

		// Tapping the no-unread-order banner switches to the order tab with index 0 preselected.
		layout_noreadorder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				changetoOrder(0);
			}
		});
	}

	/**
	 * The index is stored statically in OrderFragmentTest before the tab switch; if the host is
	 * not MainActivity, the cast fails and the error is only logged.
	 */
	private void changetoOrder(int nIndex) {
		try {
			OrderFragmentTest.indexChecked = nIndex;
			((MainActivity) getActivity()).getTabHost().setCurrentTab(1);

		} catch (Exception e) {
			LOGGER.e("peilian", e.toString());
		}

	}

	private void showDialog() {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.popmenu, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);

		Button btnFree = (Button) view.findViewById(R.id.btnFree);
		Button btnService = (Button) view.findViewById(R.id.btnService);
		Button btnStop = (Button) view.findViewById(R.id.btnStop);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		btnStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}

		});

		btnFree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		btnService.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.popuStyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		window.setGravity(Gravity.BOTTOM);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists hold OrderBean items, so the cast holds for either adapter.
		OrderBean order = (OrderBean) parent.getItemAtPosition(position);
		order.getExecuteTime();

		// Only orders with status ORDER_ROT_ASSIGNED_QIANG_PAI open the detail screen, with state
		// 0; every other status just shows a toast.
		if (OrderUtil.ORDER_ROT_ASSIGNED_QIANG_PAI.equals(order.getStatus())) {

			LegoClientLog.writeClientLog(getActivity(), "main", "grabview");
			Intent mIntent = new Intent(getActivity(), OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			bundle.putInt("state", 0);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
		} else {
			Toast.makeText(getActivity(), "只有派单成功才能查看", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Synthesizer progress callbacks are required by SynthesizerListener and take no action here.
	 */
	@Override
	public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

	}

	@Override
	public void onCompleted(SpeechError arg0) {

	}

	@Override
	public void onSpeakBegin() {

	}

	@Override
	public void onSpeakPaused() {

	}

	@Override
	public void onSpeakProgress(int arg0, int arg1, int arg2) {

	}

	@Override
	public void onSpeakResumed() {

	}

	/**
	 * The host activity must implement ICallListener; any failure in the cast is rethrown as a
	 * ClassCastException that names the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			mListener = (ICallListener) activity;

		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ "must implement mbtnListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void transfermsg() {

		mType = "11";
	}

	@Override
	public void onStart() {
		super.onStart();

	}

}
