/*
 * Holds the board's orders filtered to one status and fills each row with showOrder. The grab
 * button asks first, then sends OrderHelper.robOrder with a Reply that makes MainActivity fetch
 * the board again. The other adapters of this package also use the static showOrder, showMap, ask
 * and Reply, so changing them changes those rows too. WorkMyOrderAdapter reuses mOrders, mInflater
 * and mContext with its own status.
 */
package com.dortefen.peilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.MainActivity;
import com.dortefen.peilian.R;
import com.dortefen.peilian.StartAndEndActivity;
import com.dortefen.peilian.entities.Date;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.fragment.WorkFragment;
import com.dortefen.peilian.helper.CommonBean;
import com.dortefen.peilian.helper.CommonParses;
import com.dortefen.peilian.helper.OrderGeter;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.DateUtil;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.OrderUtil;
import com.dortefen.peilian.views.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The grab list: the board's orders that can still be grabbed (status 11), each with its grab
 * button. The dispatched list builds on it, and the static parts below serve the other order rows
 * of this package.
 */
public class WorkAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<OrderBean> mOrders = new ArrayList<OrderBean>();
	/**
	 * Status text an order must equal to be listed; fixed at construction.
	 */
	private String mStatus;

	public WorkAdapter(Context context) {
		this(context, OrderUtil.ORDER_ROT_CAN);
	}

	/** A list of the board's orders in the given status. */
	protected WorkAdapter(Context context, String status) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mStatus = status;
	}

	/**
	 * Replaces the list with the orders whose status equals mStatus, keeping their order. In the
	 * grab list, for example, an order of status 23 is left out. The list view is not notified
	 * here.
	 */
	public void setDatas(List<OrderBean> orders) {
		mOrders.clear();
		for (OrderBean order : orders) {
			if (mStatus.equals(order.getStatus())) {
				mOrders.add(order);
			}
		}
	}

	public void clearOrder() {
		mOrders.clear();
	}

	@Override
	public int getCount() {
		return mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.work_item, parent, false);
		}
		final OrderBean order = mOrders.get(position);
		showOrder(convertView, order);
		convertView.findViewById(R.id.btn_rob).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkFragment.mShowingDialogList.add(ask(mContext, "确定抢这个订单吗？", new Runnable() {
					@Override
					public void run() {
						// The user is read from DBDao when 确定 is pressed, not when the row was
						// bound.
						OrderHelper.robOrder(order.getOrderid(), DBDao.getInstance().queryUser(),
								new Reply(mContext, "抢单成功") {
									// mContext must be a MainActivity, since the reply casts it to
									// reach its handler.
									@Override
									void onReply(boolean ok) {
										// grabbed or not, the board is fetched again
										((MainActivity) mContext).getMainHandler()
												.sendEmptyMessage(OrderUtil.MESSAGE_REFRESHROB);
									}
								});
					}
				}));
			}
		});
		return convertView;
	}

	/**
	 * Shows an order in a row's include_order_info the way the finished-order rows do.
	 */
	static void showOrder(View row, OrderBean order) {
		// Only ordertype "0" counts as 陪练; any other value, null included, shows as 陪驾 with its
		// end location and without the pay block.
		boolean pj = !"0".equals(order.getOrdertype());
		Date start = order.getDrivedate();
		Date end = order.getDriveenddate();
		String date = OrderGeter.getDateYMD(start);
		setText(row, R.id.tvOrderCategory, pj ? "陪驾订单" : "陪练订单");
		// Hours are not padded and minutes below 10 get a leading zero, so 9:05 to 10:30 reads
		// 9:05 - 10:30. The weekday comes from parsing the YMD text back into a date.
		setText(row, R.id.tvOrderTime, date + "   " + DateUtil.getWeekOfDate(DateUtil.StrToDate(date))
				+ "     " + start.getHours() + (start.getMinutes() < 10 ? ":0" : ":") + start.getMinutes()
				+ " - " + end.getHours() + (end.getMinutes() < 10 ? ":0" : ":") + end.getMinutes());
		setText(row, R.id.tvOrderPlace, order.getDrivelocation());
		row.findViewById(R.id.llOrderEndLocation).setVisibility(pj ? View.VISIBLE : View.GONE);
		setText(row, R.id.tvOrderEndLocation, order.getEndlocation());
		setText(row, R.id.orderCouse, order.getCoursename());
		setText(row, R.id.order_finished_course,
				order.getOrderNum() == null ? "" : "(已完成" + order.getOrderNum() + "次课)");
		setText(row, R.id.userDesc, order.getTransmission() + "/" + order.getCartypename());
		// fuel allowance: 2 yuan for each whole unit of distance beyond 15
		int distance = Double.valueOf(order.getDistance().replaceAll("[^0-9.]", "")).intValue();
		setText(row, R.id.tvOrderDistance, "距您" + order.getDistance() + "(油补:"
				+ (distance > 15 ? (distance - 15) * 2 : 0) + "元)");
		row.findViewById(R.id.ll_pay_pl).setVisibility(pj ? View.GONE : View.VISIBLE);
		setText(row, R.id.order_finish_cost, "费用:" + order.getAmont());
		setText(row, R.id.order_finish_preferential, "优惠:" + order.getVouchers());
		setText(row, R.id.order_finish_pay, "已支付:" + order.getHasPay());
		setText(row, R.id.order_finish_receivable, "应收:" + order.getMustPay());
	}

	private static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	/** The order's start (and, for 陪驾, end) point on the map. */
	static void showMap(Context context, OrderBean order) {
		Intent intent = new Intent(context, StartAndEndActivity.class);
		intent.putExtra("ordertype", order.getOrdertype());
		intent.putExtra("startlat", order.getLat());
		intent.putExtra("startlng", order.getLon());
		intent.putExtra("endlat", order.getEndlat());
		intent.putExtra("endlng", order.getEndlng());
		context.startActivity(intent);
	}

	/** Asks before an order action; onOk runs after 确定. */
	static CustomAlertDialog ask(Context context, String message, final Runnable onOk) {
		// Each button dismisses first; onOk runs only on 确定, after the dismiss. The dialog is
		// returned so that callers can keep hold of it.
		final CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onOk.run();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * The server's answer to an order action ({"code","codeMsg"}): shows okText (if any) on code
	 * 0, else the failure with the server's message, then calls onReply.
	 */
	static class Reply extends RequestCallBack<String> {
		private Context mContext;
		private String mOkText;

		Reply(Context context, String okText) {
			mContext = context;
			mOkText = okText;
		}

		/**
		 * Called once per request, after any toast; ok is true only for a parsed reply with code
		 * 0. It does nothing here, and callers override it.
		 */
		void onReply(boolean ok) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			CommonBean bean = null;
			try {
				bean = CommonParses.parse(response.result);
			} catch (JSONException e) {
				LOGGER.e("peilian", e.toString());
			}
			// A reply that fails to parse counts as a failure, and its toast then carries no
			// server message.
			boolean ok = bean != null && bean.getCode() == 0;
			// A null okText stays silent on success: code 0 with okText null shows nothing.
			// Failures always show.
			if (!ok || mOkText != null) {
				Toast.makeText(mContext, ok ? mOkText : "操作失败"
						+ (bean == null ? "" : ":" + bean.getCodeMsg()), Toast.LENGTH_SHORT).show();
			}
			onReply(ok);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure shows the network error string and reports false to onReply, the
			// same as a refused action.
			Toast.makeText(mContext, R.string.str_error_network, Toast.LENGTH_SHORT).show();
			onReply(false);
		}
	}
}
