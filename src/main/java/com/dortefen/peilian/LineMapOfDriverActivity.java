/*
 * Shows the route driven for one order on a map. onCreate reads the order id from the intent extra
 * "oid" and the stored user, asks OrderHelper.lineMapShow for the route, and shows a loading
 * dialog that CallBack closes. CallBack parses the reply's "point" array of "lat,lng" strings into
 * the list field. addElementsPoints then draws start and end markers with the line between them,
 * and centerPoint moves the camera to the first point. The map view receives the activity's pause,
 * resume and destroy events.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineMapOfDriverActivity extends Activity implements View.OnClickListener {

	private MapView mapView;
	private BaiduMap baiduMap;
	private LinearLayout btn_titlebar_backup;
	private TextView tv_titlebar_desc;
	private TextView btn_mysalary_msg;
	private UserBean mUserBean;
	private String oid;
	private List<String> list;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linemapofdriver);
		DBDao.getInstance().setContext(this);
		// This screen expects a logged-in user, since getUserId is called on the result below
		// without a null check.
		mUserBean = DBDao.getInstance().queryUser();

		Intent intent = getIntent();
		if (intent != null) {
			// The caller must put an "oid" extra; its value goes through toString, so the extra's
			// type does not matter.
			oid = intent.getExtras().get("oid").toString();
		}

		OrderHelper.lineMapShow(new CallBack(),mUserBean.getUserId(),oid);
		// The dialog is dismissed only by CallBack, on success, on a parse error or on failure.
		loadingDialog = new LoadingDialog(this, R.style.Custom_Dialog, false);
		loadingDialog.show();

		initView();
		initEvent();
	}

	private void initView() {
		btn_titlebar_backup = (LinearLayout) findViewById(R.id.btn_titlebar_backup);
		tv_titlebar_desc = (TextView) findViewById(R.id.tv_titlebar_desc);
		btn_mysalary_msg = (TextView) findViewById(R.id.btn_mysalary_msg);
		mapView = (MapView) findViewById(R.id.bmap_view);
		baiduMap = mapView.getMap();

		tv_titlebar_desc.setText("行驶路线");
		btn_mysalary_msg.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Centers the map on the first point at zoom level 12, and an empty list leaves the map
	 * unchanged. Each point is a "lat,lng" string: "39.9,116.4" gives latitude 39.9 and longitude
	 * 116.4.
	 */
	private void centerPoint(final List<String> list){
		if (list.isEmpty()) {
			return;
		}
		// 中心点
		String point = list.get(0);
		String lat = point.split(",")[0];
		String lng = point.split(",")[1];
		LatLng cenpt = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		baiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * Needs at least two points; with one or none there is no line to draw, so only a toast is
	 * shown. Every string is split at the comma into latitude, then longitude.
	 */
	private void addElementsPoints(final List<String> list) {
		if(list.size() > 1) {
			List<LatLng> points = new ArrayList<LatLng>();
			for (String string : list) {
				String lat = string.split(",")[0];
				String lng = string.split(",")[1];
				LatLng p = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
				points.add(p);
			}

			// 获取起点终点坐标集合
			String pointfirst = list.get(0);
			String pointlast = list.get(list.size() - 1);

			String latfirst = pointfirst.split(",")[0];
			String lngfirst = pointfirst.split(",")[1];

			String latlast = pointlast.split(",")[0];
			String lnglast = pointlast.split(",")[1];

			// 经纬度
			LatLng first = new LatLng(Double.valueOf(latfirst), Double.valueOf(lngfirst));
			LatLng last = new LatLng(Double.valueOf(latlast), Double.valueOf(lnglast));

			// Colors are ARGB ints: the start dot is opaque green and the end dot opaque red, each
			// with radius 16.
			OverlayOptions ooDotFirst = new DotOptions().center(first).radius(16).color(0xFF00FF00);
			OverlayOptions ooDotLast = new DotOptions().center(last).radius(16).color(0xFFFF0000);

			// 文字
			OverlayOptions ooTextFirst = new TextOptions().fontSize(18).fontColor(0xFFFFFFFF).text("起").position(first);
			OverlayOptions ooTextLast = new TextOptions().fontSize(18).fontColor(0xFFFFFFFF).text("终").position(last);

			//添加路线
			OverlayOptions ooPolyline = new PolylineOptions().
					width(8).//配置Polyline的宽度
					color(0xFFFF0000).//配置Polyline的颜色
					points(points);
			// The dots, the white 起 and 終 labels at the same coordinates, and the red line of
			// width 8 are added as five separate overlays.
			baiduMap.addOverlay(ooDotFirst);//起点
			baiduMap.addOverlay(ooDotLast);//终点
			baiduMap.addOverlay(ooTextFirst);
			baiduMap.addOverlay(ooTextLast);
			baiduMap.addOverlay(ooPolyline);//线条
		} else {
			Toast.makeText(this, "距离太短无法进行测量", Toast.LENGTH_SHORT).show();
		}

	}

	private void initEvent() {
		btn_titlebar_backup.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_titlebar_backup:
				finish();
				break;
		}
	}

	/**
	 * Handles the route reply. The list field is rebuilt on each success, and the dialog is
	 * dismissed after both the drawing path and the parse-error path.
	 */
	private class CallBack extends RequestCallBack<String>{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				list = new ArrayList<String>();
				JSONObject object = new JSONObject(responseInfo.result);
				// The reply must hold a "point" array; a missing key throws JSONException, which
				// shows the data error toast instead of drawing.
				JSONArray array = object.getJSONArray("point");
				LOGGER.e("point::::", "" + array.length());
				for(int i=0; i<array.length(); i++) {
					// Each entry is cast to String, so points must arrive as "lat,lng" strings
					// rather than arrays or numbers.
					String point = (String) array.get(i);
					LOGGER.e("point::::", point);
					list.add(point);
				}
				// Drawing comes before centering, and both read the same list. An empty list shows
				// the toast and leaves the view unchanged.
				addElementsPoints(list);
				centerPoint(list);

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(LineMapOfDriverActivity.this, R.string.str_error_data,
						Toast.LENGTH_SHORT).show();
			}
			loadingDialog.dismiss();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The dialog cannot be cancelled, so it is closed here too, or the screen stays blocked.
			loadingDialog.dismiss();
			Toast.makeText(LineMapOfDriverActivity.this, R.string.str_error_network,
					Toast.LENGTH_SHORT).show();
		}
	}

}
