/*
 * Builds a library screen in a fixed order. It sets the base layout, then styles and fills the
 * title bar from the overridable hooks. It then calls onStartCreatView, inflates the subclass's
 * content into the content container and calls onFinishCreateView. The defaults give a visible bar
 * in Env's colours with no back button, no title and no right view. isResume reports whether the
 * screen is between onResume and onPause.
 */
package com.talmera.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.common.Env;
import com.talmera.common.R;
import com.talmera.common.ui.BaseActivityUI;
import com.talmera.common.ui.IBaseUIController;

/**
 * A screen of activity_base: the title bar (back, title, optional right view) in Env's colours
 * over the content of getContentViewId, then onFinishCreateView.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseActivityUI {

	/**
	 * True from onResume until onPause.
	 */
	private boolean mResumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		View titleBar = findViewById(R.id.title_container);
		titleBar.setVisibility(isActionBarVisible() ? View.VISIBLE : View.GONE);
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		IBaseUIController.BaseUIParams params = getBaseUIParams();
		// Before Env.init the params are null, so the layout's own colours and back image stay.
		if (params != null) {
			titleBar.setBackgroundColor(params.getTitleBgColor());
			title.setTextColor(params.getTitleTextColor());
			back.setImageResource(params.getBackDrawable());
		}
		back.setVisibility(hasBack() ? View.VISIBLE : View.GONE);
		// The listener is set even when back is hidden; a hidden view gets no taps.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onActionbarBackPressed()) {
					finish();
				}
			}
		});
		title.setText(getTitleText());
		// 0 means no right view. With attachToRoot false, inflate returns the inflated view
		// itself, so the click listener goes on it and not on the container.
		if (getTitleRightViewId() != 0) {
			ViewGroup right = (ViewGroup) findViewById(R.id.right_view);
			View rightView = getLayoutInflater().inflate(getTitleRightViewId(), right, false);
			right.addView(rightView);
			rightView.setOnClickListener(getTitleRightViewOnClickListener());
		}
		// Runs before the content is inflated, so content views cannot be found yet.
		onStartCreatView();
		// attachToRoot true adds the content to the container directly.
		getLayoutInflater().inflate(getContentViewId(), (ViewGroup) findViewById(R.id.sub_activity_content), true);
		onFinishCreateView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, so the screen already counts as not resumed while pausing.
		mResumed = false;
		super.onPause();
	}

	@Override
	public boolean isActionBarVisible() {
		return true;
	}

	@Override
	public boolean hasBack() {
		return false;
	}

	@Override
	public String getTitleText() {
		return null;
	}

	@Override
	public IBaseUIController.BaseUIParams getBaseUIParams() {
		return Env.getBaseUIParams();
	}

	@Override
	public int getTitleRightViewId() {
		return 0;
	}

	@Override
	public View.OnClickListener getTitleRightViewOnClickListener() {
		return null;
	}

	@Override
	public IBaseUIController getController() {
		return null;
	}

	/** True when the back tap is handled here; false lets the screen finish. */
	@Override
	public boolean onActionbarBackPressed() {
		return false;
	}

	@Override
	public void onStartCreatView() {
	}

	@Override
	public boolean isResume() {
		return mResumed;
	}
}
