/*
 * Switches a status overlay between its loading, load-failed and empty children by visibility, and
 * edits that overlay's texts, images and buttons. The overlay's tag holds a Boolean flag. The
 * delayed show methods set it true and post a one-second check; hideLoad_Helper, showFaild and
 * showIsEmpty set it false, so they cancel a pending delayed view. showLoading leaves the tag
 * untouched.
 */
package com.dortefen.peilian.helper;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.peilian.R;

public class UiHelper {

	/**
	 * 显示加载中
	 */
	public static void showLoading(final View parentView) {

		final View loadingView = parentView.findViewById(R.id.helper_loading);
		final View failedView = parentView.findViewById(R.id.helper_load_failed);
		final View isEmptyView = parentView.findViewById(R.id.helper_is_empty);
		ImageView loadingImg=(ImageView)parentView.findViewById(R.id.loading_img);
		// Sets the animation-list drawable as background and starts it, so each call restarts the
		// frame animation.
		loadingImg.setBackgroundResource(R.anim.animation_list);
		AnimationDrawable anim=(AnimationDrawable)loadingImg.getBackground();
		anim.start();
		
		// Exactly one child stays visible, and the parent itself must be made visible again
		// because hideLoad_Helper sets it GONE.
		parentView.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);
		isEmptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

	}

	/**
	 * 延时显示加载中
	 */
	public static void showLoading_Delayed(final View parentView) {

		// Marks the show as pending before posting, so the runnable can tell whether anything
		// cleared the flag within the delay.
		parentView.setTag(true);

		final View loadingView = parentView.findViewById(R.id.helper_loading);
		final View failedView = parentView.findViewById(R.id.helper_load_failed);
		final View isEmptyView = parentView.findViewById(R.id.helper_is_empty);

		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the UI thread.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Example: a load finishing in 400 ms calls hideLoad_Helper, the tag turns false,
				// and at 1000 ms nothing appears; a slower load shows the loading child at 1000
				// ms, without starting the animation.
				if ((Boolean) parentView.getTag()) {

					parentView.setVisibility(View.VISIBLE);
					failedView.setVisibility(View.GONE);
					isEmptyView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
				}
			}
		}, 1000);

	}

	/**
	 * 隐藏加载动画
	 */
	public static void hideLoad_Helper(View parentView) {
		ImageView image = (ImageView) parentView.findViewById(R.id.loading_img);
		// Clearing the tag cancels any delayed show still pending on this overlay.
		parentView.setTag(false);
		parentView.setVisibility(View.GONE);

	}

	/**
	 * 显示加载失败
	 */
	public static void showFaild(View parentView, final View.OnClickListener listener) {

		final View loadingView = parentView.findViewById(R.id.helper_loading);
		final View failedView = parentView.findViewById(R.id.helper_load_failed);
		final View isEmptyView = parentView.findViewById(R.id.helper_is_empty);
		
		// The retry listener goes on the is_faild image here, while the delayed variant attaches
		// it to the bt_connect_refresh button.
		ImageView image=(ImageView)parentView.findViewById(R.id.is_faild);
		image.setOnClickListener(listener);
		// a delayed loading view still pending must not cover this one
		parentView.setTag(false);

		parentView.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		isEmptyView.setVisibility(View.GONE);

	}

	/**
	 * 延时显示加载失败
	 */
	public static void showLoadFaild_Delayed(final View parentView, View.OnClickListener listerner) {

		// Uses the same tag flag as showLoading_Delayed, so any of the clearing methods cancels
		// it; the refresh listener is attached at once, before the delay.
		parentView.setTag(true);

		final View loadingView = parentView.findViewById(R.id.helper_loading);
		final View failedView = parentView.findViewById(R.id.helper_load_failed);
		final View isEmptyView = parentView.findViewById(R.id.helper_is_empty);

		Button bt_Refresh = (Button) failedView.findViewById(R.id.bt_connect_refresh);
		bt_Refresh.setOnClickListener(listerner);

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if ((Boolean) parentView.getTag()) {

					parentView.setVisibility(View.VISIBLE);
					failedView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					isEmptyView.setVisibility(View.GONE);
				}
			}
		}, 1000);

	}

	/**
	 * 显示空视图
	 */
	public static void showIsEmpty(View parentView, android.view.View.OnClickListener listerner) {

		final View loadingView = parentView.findViewById(R.id.helper_loading);
		final View failedView = parentView.findViewById(R.id.helper_load_failed);
		final View isEmptyView = parentView.findViewById(R.id.helper_is_empty);
		
		ImageView image=(ImageView)parentView.findViewById(R.id.iv_is_empty);
		image.setOnClickListener(listerner);
		// Setting the tag false keeps a pending delayed loading or failure view from replacing the
		// empty view.
		parentView.setTag(false);
		

		parentView.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		isEmptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * 修改空视图信息
	 * 
	 * @param parentView
	 * @param isEmptyImg
	 * @param isEmptyText
	 */
	public static void changeEmptyView(View parentView, Integer isEmptyImg, String isEmptyText) {

		ImageView iv_IsEmptyView = (ImageView) parentView.findViewById(R.id.iv_is_empty);
		TextView tv_isEmptyView = (TextView) parentView.findViewById(R.id.tv_is_empty);

		// A null argument leaves the current image or text unchanged, so either can be changed
		// alone.
		if (isEmptyImg != null)
			iv_IsEmptyView.setImageResource(isEmptyImg);
		if (isEmptyText != null)
			tv_isEmptyView.setText(isEmptyText);
	}

	/**
	 * 显示跳转按钮
	 * 
	 * @param parentView
	 * @param isEmptyText
	 * @param listener
	 */
	public static void showShipToCoupon(View parentView, String isEmptyText, View.OnClickListener listener) {
		Button skipToCoupon = (Button) parentView.findViewById(R.id.bt_skip_to_coupon);
		// The button is only made visible here; nothing in this class hides it again, and a null
		// text or listener keeps the existing value.
		skipToCoupon.setVisibility(View.VISIBLE);
		if (isEmptyText != null)
			skipToCoupon.setText(isEmptyText);
		if (listener != null)
			skipToCoupon.setOnClickListener(listener);

	}

	/**
	 * @param parentView
	 * @param loadingText
	 */
	public static void changeLoadingText(View parentView, String loadingText) {
		TextView tv_LoadingText = (TextView) parentView.findViewById(R.id.tv_loading_text);
		// A null text keeps the loading text already shown.
		if (loadingText != null)
			tv_LoadingText.setText(loadingText);
	}
	
	/**
	 * 改变背景图片
	 * @param parentView
	 * @param id
	 */
	public static void changeBacground(View parentView,int id){
		parentView.setBackgroundResource(id);
	}

}
