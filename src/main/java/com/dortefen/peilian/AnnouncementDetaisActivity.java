/*
 * Lists the user's announcements by title and opens one when it is tapped. onCreate requests the
 * list for the stored user when the network is open. CallBack adds one title map per entry to list
 * and puts the matching id at the same index of idList, then posts a message to mHandler, which
 * binds a SimpleAdapter. A tapped row's position indexes idList to start AnnouncementActivity in
 * mode 3 for that id.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.SettingHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementDetaisActivity extends Activity{
	
	private LinearLayout back;
	/**
	 * SimpleAdapter copies each map's "content" value into the detail_title view of the row
	 * layout.
	 */
	private String[] from = new String[]{"content"};
	private int[] to = new int[]{R.id.detail_title};
	private List<Map<String, String>> list;
	private ListView listView;
	/**
	 * Parallel to list: index i holds the id of row i, so a clicked position maps straight to its
	 * id.
	 */
	private ArrayList<String> idList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_details);
		back = (LinearLayout) findViewById(R.id.header_back_layout);
		listView = (ListView) findViewById(R.id.details_list);
		
		UserBean muserBean = DBDao.getInstance().queryUser();
		list = new ArrayList<Map<String,String>>();
		idList = new ArrayList<String>();
		
		// Without a stored user or an open network no request is sent, and the list stays empty
		// with no message shown.
		if (muserBean != null && NetWorkUtils.isOpenNetwork(this)) {
			SettingHelper.getList(new CallBack(),muserBean.getUserId());
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positin, long id) {
				Intent intent = new Intent(AnnouncementDetaisActivity.this, AnnouncementActivity.class);
				// Mode 3 makes AnnouncementActivity fetch and show only this announcement, without
				// speech or countdown.
				intent.putExtra("mode", 3);
				intent.putExtra("id", idList.get(positin));
				startActivity(intent);
					
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initAdapter(String[] from,int[] to) {
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listview_announcement_item, from, to);
		listView.setAdapter(adapter);
		
	}
	
	private class CallBack extends RequestCallBack<String>{

		/**
		 * A failed request leaves the list empty.
		 */
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (responseInfo != null) {
				String result = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					// Rows are added only on code 200. A JSONException part way through keeps the
					// rows already added but skips the message, so no adapter is set.
					if (code == 200) {
						JSONArray array = obj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = (JSONObject) array.get(i);
							Map<String, String> m = new HashMap<String, String>();
							m.put("content", object.getString("title"));
							idList.add(object.getString("id"));
							list.add(m);
						}
						// The adapter is bound through mHandler once all rows are in list.
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) 
				initAdapter(from, to);
		}
		
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts on resume and ends on pause under the same page name.
		MobclickAgent.onPageStart("AnnouncementDetaisActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AnnouncementDetaisActivity");
	}
}
