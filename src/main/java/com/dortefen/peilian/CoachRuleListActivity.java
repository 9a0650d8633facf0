/*
 * Lists three coach notice entries. Tapping any of them opens CoachRulesActivity with a page
 * address in the "url" extra and a string resource id in the "title" extra. onFinishCreateView
 * attaches this activity as the click listener of the three rows.
 */
package com.dortefen.peilian;

import android.content.Intent;
import android.view.View;

import com.talmera.common.ui.activity.BaseFragmentActivity;

public class CoachRuleListActivity extends BaseFragmentActivity implements View.OnClickListener{

	@Override
	public boolean hasBack() {
		return true;
	}

	@Override
	public String getTitleText() {
		return "教练须知";
	}

	@Override
	public void onFinishCreateView() {
		findViewById(R.id.tv_rules).setOnClickListener(this);
		findViewById(R.id.tv_handbook).setOnClickListener(this);
		findViewById(R.id.tv_xuzhi).setOnClickListener(this);
	}

	@Override
	public int getContentViewId() {
		return R.layout.layout_rule_list;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, CoachRulesActivity.class);
		switch (v.getId()) {
		case R.id.tv_rules:
			intent.putExtra("url", 
					"http://coach-portal.example/view/plaggrement");
			intent.putExtra("title", R.string.title_rule);
			break;
		case R.id.tv_handbook:
			intent.putExtra("url", 
					"http://coach-portal.example/view/plmanual");
			intent.putExtra("title", R.string.title_handbook);
			break;
		case R.id.tv_xuzhi:
			intent.putExtra("url", 
					"http://coach-portal.example/view/plnotice");
			intent.putExtra("title", R.string.title_xuzhi);
			break;

		// Any other id still starts the page activity, but with no url or title extra.
		default:
			break;
		}
		startActivity(intent);
	}

}
