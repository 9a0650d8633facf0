/*
 * Shows the coach's profile page: name, photo, rating counts, order counts and a contact phone,
 * plus entries that open related screens. onCreate loads the stored user from DBDao and requests
 * fresh data through OrderHelper. A reply with code 0 is parsed into a new UserBean, part of it is
 * saved back to the database, and it is posted as a REFRESH_USER message to mainHandler, whose
 * handler calls refreshUser to fill the views. onResume asks again only when more than TIMEOUT has
 * passed since the last request, and click handlers write LegoClientLog events and start
 * activities.
 */
package com.dortefen.peilian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.AnnouncementActivity;
import com.dortefen.peilian.App;
import com.dortefen.peilian.CoachOrderArrActivity;
import com.dortefen.peilian.CoachRuleListActivity;
import com.dortefen.peilian.CouponActivity;
import com.dortefen.peilian.FeedBackActivity;
import com.dortefen.peilian.MainActivity;
import com.dortefen.peilian.MyInComeSalary;
import com.dortefen.peilian.R;
import com.dortefen.peilian.SettingAcitivty;
import com.dortefen.peilian.ShareActivity;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.model.ShareModel;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.ICallListener;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.util.MyVolley;
import com.dortefen.peilian.views.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SettingFragment extends BaseFragment implements ICallListener,
		OnClickListener {
	/**
	 * The only message code mainHandler handles; msg.obj must hold the UserBean to show.
	 */
	public static final int REFRESH_USER = 1;
	private View rootview;
	private TextView tvGood; // 好评
	private TextView tvMid; // 中评
	private TextView tvBad; // 差评
	private TextView tvName;
	private TextView tvnofinishOrder; // 待接订单
	private TextView tvfinishOrder; // 已完成订单
	private TextView city_tel;
	private TextView tv_orderdone;
	private RelativeLayout layout_noFinishOrder;
	private RelativeLayout layout_finsihOrder;
	private RelativeLayout announcement;
	private RelativeLayout coupon_desc;
	private RelativeLayout tellPhone;
	private RelativeLayout myincomesalary;
	private RelativeLayout setting_desc;
	private RelativeLayout feedback_msg;
	private RelativeLayout use_orderdone;
	private RoundImageView mRoundImageView;
	/**
	 * Five minutes in milliseconds: 1000 × 60 × 5 = 300000.
	 */
	private static final long TIMEOUT = 1000L * 60 * 5;
	/**
	 * The time of the last user-info request, set in onCreate and moved forward in onResume.
	 */
	private long expertime;
	private UserBean mUserBean;
	/**
	 * Assigned in onAttach from the host activity.
	 */
	private ICallListener mListener;
	private ShareModel mShareModel;
	/**
	 * Set only by refreshUser, so it is null until the first successful reply; the phone entry
	 * passes it as it stands.
	 */
	private String cityTel;

	/**
	 * Unwraps REFRESH_USER messages and passes a non-null user to refreshUser on the thread that
	 * runs this handler.
	 */
	private Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_USER:
				UserBean user = (UserBean) msg.obj;
				if (user != null) {
					refreshUser(user);
				}
				break;
			}
		};
	};

	/**
	 * The tvGood check covers a reply that arrives before onCreateView has inflated the views:
	 * onCreate starts the request, so the data can be ready first. An empty count leaves only the
	 * label, e.g. rateFive "12" shows "好评12" and an empty rateFive shows "好评".
	 */
	public void refreshUser(UserBean user) {
		String rateFive = user.getRateFive();
		String rateThree = user.getRateThree();
		String rateOne = user.getRateOne();
		if (tvGood != null) {
			tvGood.setText("好评" + (TextUtils.isEmpty(rateFive) ? "" : rateFive));
			tvMid.setText("中评"
					+ (TextUtils.isEmpty(rateThree) ? "" : rateThree));
			tvBad.setText("差评" + (TextUtils.isEmpty(rateOne) ? "" : rateOne));
			tvnofinishOrder.setText(user.getOrdertakenum());
			tvfinishOrder.setText(user.getOrdernum());
			city_tel.setText(user.getCmtel());
			tvName.setText(user.getUserName());
			cityTel = user.getCmtel();
			// The completed count appears twice: alone in tvfinishOrder and in this label, e.g.
			// ordernum "8" gives "已完成订单(8)".
			tv_orderdone.setText("已完成订单(" + user.getOrdernum() + ")");
			String photoUrl = user.getUserPhoto();
			// An empty photo URL keeps the image set in initViews instead of clearing it.
			if (!TextUtils.isEmpty(photoUrl)) {
				mRoundImageView.setImageUrl(photoUrl, MyVolley.getImageLoader());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context must be set before queryUser reads the database.
		DBDao.getInstance().setContext(getActivity());
		mUserBean = DBDao.getInstance().queryUser();
		mShareModel = new ShareModel(getActivity());
		// The stored user is used without a null check, so a user record must already exist when
		// this fragment is created.
		mShareModel.updateShareInfo(mUserBean.getUserId());
		expertime = System.currentTimeMillis(); // 上次请求用户信息的时间，5分钟内回到本页不再请求
		if (!TextUtils.isEmpty(mUserBean.getUserId()))
			getUserInfo(mUserBean.getUserId());
	}

	/**
	 * The reply must be a JSON object. With code 0 it becomes a UserBean that goes to refreshUser
	 * through mainHandler. Any other code shows a login-error toast while the fragment still has
	 * an activity.
	 */
	private void getUserInfo(String cid) {
		OrderHelper
				.doGetUserInfo(new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// the fragment may have left its activity before the reply
						if (getActivity() != null)
							Toast.makeText(getActivity(), getActivity().getString(R.string.str_error_network), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// nextValue returns whatever JSON value comes first; the cast to
						// JSONObject fails for an array or a bare value and is caught below.
						JSONTokener jsonParser = new JSONTokener(result);
						JSONObject temp = null;
						try {
							temp = (JSONObject) jsonParser.nextValue();
							if (temp.getInt("code") == 0) {
								LOGGER.e("zfm1", temp.toString());
								UserBean mUser = new UserBean();
								JSONObject mJsonObject = null;
								// 拿到顾问电话
								if (temp.toString().contains("cmtel")) {
									// This branch runs when the text "cmtel" appears anywhere in
									// the reply; the top-level key is then read with getString,
									// which throws if it is absent there.
									mUser.setCmtel(temp.getString("cmtel"));
								}else{
									//如果没返回顾问电话,默认使用客服电话
									mUser.setCmtel(App.getApplication().getString(R.string.str_phone));
								}
								// 拿用户信息
								if (temp.optJSONObject("coach") != null)
									mJsonObject = temp.optJSONObject("coach");
								// The reply is not read for the id, so the stored user's id is
								// carried into the new bean.
								mUser.setUserId(mUserBean.getUserId());
								// Without a "coach" object the name, photo, location, mobile and
								// order counts stay unset, and nothing is written to the database.
								if (mJsonObject != null) {
									mUser.setUserName(mJsonObject
											.getString("name"));
									mUser.setUserPhoto(mJsonObject
											.getString("coachphoto"));
									mUser.setUserLatitude(mJsonObject
											.getString("addrlat"));
									mUser.setUserLongitude(mJsonObject
											.getString("addrlon"));
									mUser.setUserMobile(mJsonObject
											.getString("tel"));
									// 保存到本地
									DBDao.getInstance().updateUser(mUser);
									// These two counts are set after updateUser has run, so that
									// call receives the bean without them.
									mUser.setOrdertakenum(mJsonObject
											.getString("ordertakenum"));
									mUser.setOrdernum(mJsonObject
											.getString("ordernum"));
								}
								// The "rate" object is optional; when it is missing the rate
								// fields stay unset and refreshUser shows bare labels.
								JSONObject mRateJsonObject = null;
								if (temp.optJSONObject("rate") != null)
									mRateJsonObject = temp
											.optJSONObject("rate");
								if (mRateJsonObject != null) {
									String fivecount = mRateJsonObject
											.getString("fivecount");
									String threecount = mRateJsonObject
											.getString("threecount");
									String onecount = mRateJsonObject
											.getString("onecount");
									// An empty count leaves its label bare (see refreshUser).
									mUser.setRateFive(fivecount);
									mUser.setRateThree(threecount);
									mUser.setRateOne(onecount);
								}
								// The bean travels in msg.obj, the object that handleMessage casts
								// back to UserBean.
								Message msg = mainHandler.obtainMessage(
										REFRESH_USER, mUser);
								mainHandler.sendMessage(msg);
							} else if (getActivity() != null) {
								Toast.makeText(
										getActivity(),
										getActivity().getResources().getString(
												R.string.str_login_error),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException | ClassCastException e) {
							// Any missing key read with getString, or a body that is no JSON
							// object, ends the update here, with only a log line.
							LOGGER.e("peilian", e.toString());
						}
					}

				}, mUserBean.getUserId());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and its listeners are built once; later calls reuse the cached view and only
		// detach it from any old parent.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.setting_layout, container,
					false);
			initViews();
			initListener();
		}
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (null != parent) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	private void initListener() {
		announcement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到公告页面
				Intent in = new Intent(getActivity(),
						AnnouncementActivity.class);
				// Opens the announcement screen with the extra "mode" set to 2.
				in.putExtra("mode", 2);
				startActivity(in);
			}
		});
		tellPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(getActivity(), "more", "kefutelnumber");
				// Before the first refresh cityTel is null and is passed as is.
				MyHelp.assureCallPhone(getActivity(), cityTel);
			}
		});
		
		myincomesalary.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(getActivity(), "more", "myincomesalary");
				Intent intent = new Intent(getActivity(),MyInComeSalary.class);
				startActivity(intent);
			}
		});

		feedback_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(getActivity(), "more", "feedbackmsg");
				Intent intent = new Intent(getActivity(),FeedBackActivity.class);
				startActivity(intent);
			}
		});

		setting_desc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SettingAcitivty.class);
				startActivity(intent);
			}
		});

		coupon_desc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CouponActivity.class);
				startActivity(intent);
			}
		});

		use_orderdone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CoachOrderArrActivity.class);
				// The order type travels as the String "0", not as an int.
				intent.putExtra("ordertype","0");
				startActivity(intent);
				LegoClientLog.writeClientLog(getActivity(), "main", "completetab");
			}
		});

		layout_noFinishOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switches to the order tab with index 0 instead of starting a new activity.
				changetoOrder(0);
				LegoClientLog.writeClientLog(getActivity(), "main", "waitingtab");
			}
		});
		// Opens the same screen with the same "ordertype" extra as use_orderdone.
		layout_finsihOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),
						CoachOrderArrActivity.class).putExtra("ordertype", "0"));
				LegoClientLog.writeClientLog(getActivity(), "main", "completetab");
			}
		});
	}

	/**
	 * Stores the index in a static field of OrderFragmentTest and then shows tab 1 of the host's
	 * TabHost; the cast requires the host activity to be a MainActivity.
	 */
	private void changetoOrder(int nIndex) {
		OrderFragmentTest.indexChecked = nIndex;
		((MainActivity) getActivity()).getTabHost().setCurrentTab(1);
	}

	private void initViews() {
		announcement = (RelativeLayout) rootview
				.findViewById(R.id.use_announcement);
		tellPhone = (RelativeLayout) rootview.findViewById(R.id.tellPhone);
		myincomesalary = (RelativeLayout) rootview.findViewById(R.id.use_myincomesalary);
		feedback_msg = (RelativeLayout) rootview.findViewById(R.id.feedback_msg);
		setting_desc = (RelativeLayout) rootview.findViewById(R.id.setting_desc);
		coupon_desc = (RelativeLayout) rootview.findViewById(R.id.coupon_desc);
		use_orderdone = (RelativeLayout) rootview.findViewById(R.id.use_orderdone);
		tvName = (TextView) rootview.findViewById(R.id.tvName);
		// Shows the stored name at once; refreshUser replaces it when the reply arrives.
		tvName.setText(mUserBean.getUserName());
		tvGood = (TextView) rootview.findViewById(R.id.rateFive);
		city_tel = (TextView) rootview.findViewById(R.id.city_tel);
		tvMid = (TextView) rootview.findViewById(R.id.rateThree);
		tvBad = (TextView) rootview.findViewById(R.id.rateOne);
		layout_noFinishOrder = (RelativeLayout) rootview
				.findViewById(R.id.layout_order_left);
		layout_finsihOrder = (RelativeLayout) rootview
				.findViewById(R.id.layout_order_right);
		tv_orderdone = (TextView) rootview.findViewById(R.id.tv_orderdone);

		tvnofinishOrder = (TextView) rootview.findViewById(R.id.tvHaveOrder);
		tvfinishOrder = (TextView) rootview.findViewById(R.id.tvPraise);
		// Placeholder counts until refreshUser fills in the values from the reply.
		tvnofinishOrder.setText("0");
		tvfinishOrder.setText("0");
		// 加载头像
		mRoundImageView = (RoundImageView) rootview
				.findViewById(R.id.roundImageView);
		// The same drawable serves while the image loads and when loading fails.
		mRoundImageView.setDefaultImageResId(R.drawable.default_img);
		mRoundImageView.setErrorImageResId(R.drawable.default_img);
		mRoundImageView.setImageUrl(mUserBean.getUserPhoto(),
				MyVolley.getImageLoader());
		// These two rows share this fragment's onClick, which tells them apart by view id.
		rootview.findViewById(R.id.coach_rules_item).setOnClickListener(this);
		rootview.findViewById(R.id.base_info_item).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request repeats only when more than five minutes have passed, e.g. expertime 1000000
		// and now 1300001 give 1000001 > 1000000, so it runs; at now 1300000 it does not.
		if ((System.currentTimeMillis() - TIMEOUT) > expertime) {
			// The time is taken before the request, so even a request that fails blocks another
			// one for five minutes.
			expertime = System.currentTimeMillis();
			if (!TextUtils.isEmpty(mUserBean.getUserId()))
				getUserInfo(mUserBean.getUserId());
		}
		MobclickAgent.onPageStart("SettingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingFragment");
	}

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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_rules_item:
			startActivity(new Intent(getActivity(), CoachRuleListActivity.class));
			break;
		case R.id.base_info_item:
			gotoShare();
			break;
		default:
			break;
		}
	}

	private void gotoShare() {
		Intent intent = new Intent(getActivity(), ShareActivity.class);
		// The share page URL ends with the stored user id as its cid parameter.
		intent.putExtra("url",
				"http://coach.example/coach/businesscard/qrcode?cid="
						+ mUserBean.getUserId());
		intent.putExtra("title_name", getString(R.string.title_my_erweima));
		startActivity(intent);
	}

}
