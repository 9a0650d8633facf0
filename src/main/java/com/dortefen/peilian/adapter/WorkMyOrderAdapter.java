/*
 * Narrows WorkAdapter to the dispatched status and uses its own row layout and buttons, reusing
 * showOrder, showMap, ask and Reply. Each answer to an order and each placed call ends in the
 * OnRefreshListener, the only way this adapter gets the board reloaded.
 */
package com.dortefen.peilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.peilian.R;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.fragment.WorkFragment;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.OrderUtil;

/**
 * The orders dispatched to the coach and waiting for his answer (status 23): confirm, confirm
 * after contacting the student, refuse, call the student, and the order's map.
 */
public class WorkMyOrderAdapter extends WorkAdapter {

	/**
	 * Told when an answer has come back or a call was placed, so the owner can fetch the board
	 * again.
	 */
	public static interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Must be set before any button is used; sure and the call path call it without a null check.
	 */
	private OnRefreshListener mListener;

	public WorkMyOrderAdapter(Context context) {
		super(context, OrderUtil.ORDER_ROT_ASSIGNED_QIANG_PAI);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.work_myorder_item, parent, false);
		}
		OrderBean order = mOrders.get(position);
		showOrder(convertView, order);
		// A fresh listener on each bind, so a recycled row acts on the order it now shows.
		RowListener listener = new RowListener(order);
		convertView.findViewById(R.id.btn_confirm).setOnClickListener(listener);
		convertView.findViewById(R.id.btn_confirm_contact).setOnClickListener(listener);
		convertView.findViewById(R.id.btn_refuse).setOnClickListener(listener);
		convertView.findViewById(R.id.btn_call).setOnClickListener(listener);
		convertView.findViewById(R.id.btn_map).setOnClickListener(listener);
		return convertView;
	}

	private class RowListener implements View.OnClickListener {
		private final OrderBean mOrder;

		RowListener(OrderBean order) {
			mOrder = order;
		}

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (id == R.id.btn_map) {
				showMap(mContext, mOrder);
			} else if (id == R.id.btn_call) {
				// the contact is recorded once the call is placed, then the board refreshes
				OrderUtil.callToUser(mOrder.getUserphone(), mContext, new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A null okText keeps the upload silent unless it fails, and the refresh
						// below does not wait for its answer.
						OrderHelper.uploadContract(new Reply(mContext, null),
								mOrder.getOrderid(), DBDao.getInstance().queryUser().getUserId());
						mListener.onRefresh();
					}
				});
			} else {
				// Only confirm, confirm-after-contact and refuse reach this branch; they differ in
				// the question and in the helper call that sure makes.
				String message = id == R.id.btn_confirm ? "确定接受这个订单吗？"
						: id == R.id.btn_confirm_contact ? "已联系学员，确定接受这个订单吗？" : "确定拒绝这个订单吗？";
				WorkFragment.mShowingDialogList.add(ask(mContext, message, new Runnable() {
					@Override
					public void run() {
						sure(id);
					}
				}));
			}
		}

		private void sure(int id) {
			String uid = DBDao.getInstance().queryUser().getUserId();
			// answered or not, the board is fetched again
			Reply reply = new Reply(mContext,
					id == R.id.btn_refuse ? "已拒绝订单" : "订单已确认") {
				@Override
				void onReply(boolean ok) {
					mListener.onRefresh();
				}
			};
			if (id == R.id.btn_confirm) {
				OrderHelper.finishOrder(reply, uid, mOrder.getOrderid());
			} else if (id == R.id.btn_confirm_contact) {
				OrderHelper.ConnectAfterOrder(reply, uid, mOrder.getOrderid());
			} else {
				// no reason given: the helper sends code 2
				OrderHelper.revokeOrder(reply, uid, mOrder.getOrderid(), "");
			}
		}
	}
}
