/*
 * Shows account entries from a list of AccountBean objects as rows inflated from account_item,
 * caching each row's views in a holder stored as the row's tag. A row whose month is set also
 * shows a header with that month's total, settled and unsettled amounts. The unsettled amount is
 * worked out here as total minus settled. Every row shows its amount, status text, source and day.
 */
package com.dortefen.peilian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.peilian.R;
import com.dortefen.peilian.entities.AccountBean;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Held by reference, not copied, so addOrder and clearJson change the caller's list too;
	 * getCount reports 0 while it is null.
	 */
	private ArrayList<AccountBean> mList;

	public AccountAdapter(Context context, ArrayList<AccountBean> list) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	/**
	 * Appends to the end and calls notifyDataSetChanged so the attached list redraws with the new
	 * row.
	 */
	public void addOrder(AccountBean orderBean) {
		mList.add(orderBean);
		notifyDataSetChanged();
	}

	public void clearJson() {
		mList.clear();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderItemHolder holder;
		// Only a freshly inflated row runs the findViewById lookups; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			holder = new OrderItemHolder();

			convertView = mInflater.inflate(R.layout.account_item, null);
			holder.mTvMouth = ((TextView) convertView.findViewById(R.id.month));
			holder.mTvTotle = (TextView) convertView.findViewById(R.id.totle);
			holder.tvPay = (TextView) convertView.findViewById(R.id.pay);

			holder.tvnoPay = (TextView) convertView.findViewById(R.id.nopay);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.amount);
			holder.tvSource = (TextView) convertView.findViewById(R.id.source);

			holder.tvStatus = (TextView) convertView.findViewById(R.id.status);

			holder.tvDay = (TextView) convertView.findViewById(R.id.day);
			holder.topView = convertView.findViewById(R.id.relative_line);
			convertView.setTag(holder);
		} else {
			holder = (OrderItemHolder) convertView.getTag();
		}
		// An empty month hides the header block; a non-empty month shows it and refills it, since
		// a recycled row may hold another month's values.
		if (TextUtils.isEmpty(mList.get(position).getMonth())) {
			holder.topView.setVisibility(View.GONE);
		} else {
			holder.topView.setVisibility(View.VISIBLE);
			holder.mTvMouth.setText(mList.get(position).getMonth());
			holder.mTvTotle.setText("总计:" + mList.get(position).getTotle() + "元");
			holder.tvPay.setText("已结算:" + mList.get(position).getPay() + "元");
			// Total and settled must be whole-number strings for Integer.parseInt: total "300" and
			// pay "120" show 未结算:180元.
			holder.tvnoPay.setText("未结算:"
					+ (Integer.parseInt(mList.get(position).getTotle()) - Integer
							.parseInt(mList.get(position).getPay())) + "元");
		}
		holder.tvAmount.setText(mList.get(position).getAmount() + "元");

		String status = mList.get(position).getStatus();
		// Only statuses "2" and "3" have a text; any other value shows none.
		if ("2".equals(status)) {
			holder.tvStatus.setText("未结算");
		} else if ("3".equals(status)) {
			holder.tvStatus.setText("已结算");
		} else {
			holder.tvStatus.setText("");
		}

		String souce = mList.get(position).getSource();
		holder.tvSource.setText(souce);
		holder.tvDay.setText(mList.get(position).getDay());
		return convertView;
	}

	/**
	 * Caches the row's views so getView fills them without searching the layout again.
	 */
	private class OrderItemHolder {
		private TextView mTvMouth;
		private TextView mTvTotle;
		private TextView tvPay;
		private TextView tvnoPay;
		private TextView tvAmount;
		private TextView tvSource;
		private TextView tvStatus;
		private TextView tvDay;

		private View topView;

	}
}
