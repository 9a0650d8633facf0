/*
 * Grows a header row by half the finger's downward drag while the list is at its top. On release
 * it either locks the header at the refresh height and calls onRefresh, or collapses it; a footer
 * tap calls onLoadMore. mRefreshing and mLoading block repeat calls until stopRefresh or
 * stopLoadMore clears them, so the listener must call those when its work ends.
 */
package com.dortefen.peilian.mycontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.peilian.R;

/**
 * A ListView with one header row, pulled down at the top to refresh, and a footer row tapped to
 * load more. Both switch on and off; the listener hears onRefresh and onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView mHeader;
	private final TextView mFooter;
	/**
	 * The drag that arms a refresh, 60 dp in pixels (120 px at density 2); the header also stays
	 * at this height while refreshing.
	 */
	private final int mRefreshHeight;
	private IXListViewListener mListener;
	private boolean mPullRefresh = true;
	private boolean mPullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private int mHeaderHeight;
	private float mDownY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		setHeaderHeight(0);
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while disabled, already loading or without a listener, so one tap gives
				// a single onLoadMore until stopLoadMore.
				if (mPullLoad && !mLoading && mListener != null) {
					mLoading = true;
					mFooter.setText(R.string.views_loading);
					mListener.onLoadMore();
				}
			}
		});
		setFooterViewStateNormal();
		addFooterView(mFooter, null, false);
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = height;
		mHeader.setHeight(height);
		mHeader.setText(mRefreshing ? R.string.xlistview_header_loading
				: height >= mRefreshHeight ? R.string.xlistview_header_ready : R.string.xlistview_header_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mDownY;
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && dy > 0) {
				// The header grows at half the drag: with mRefreshHeight 120, a pull of 240 px
				// makes it ready.
				setHeaderHeight((int) (dy / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release at full height starts the refresh and keeps the header open. A shorter
			// release collapses it, and a release during a refresh leaves it as it is.
			if (mPullRefresh && !mRefreshing && mHeaderHeight >= mRefreshHeight && mListener != null) {
				mRefreshing = true;
				setHeaderHeight(mRefreshHeight);
				mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		// The event still goes to ListView, so the list scrolls and clicks as usual.
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		setFooterViewStateNormal();
	}

	public void setFooterViewStateNormal() {
		mLoading = false;
		mFooter.setText(R.string.xlistview_footer_normal);
	}
}
