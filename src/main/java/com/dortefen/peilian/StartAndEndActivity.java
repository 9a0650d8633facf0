/*
 * Shows an order's start point on a Baidu map, plus its end point for order type "1", and opens
 * turn-by-turn navigation in the Baidu Maps app. onCreate loads the user from DBDao and wires the
 * back and navigate buttons to onClick. It then reads the coordinates from intent extras as
 * strings, centres the map on the start and adds the markers. The startlat and startlng it stores
 * are what startNavi later routes to. The MapView is driven by this activity's pause, resume and
 * destroy callbacks, and the two marker icons are recycled on destroy.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;

public class StartAndEndActivity extends Activity implements View.OnClickListener {
	private UserBean mUserBean;
	/**
	 * These stay null unless ordertype is "0" or "1", and startNavi treats null as having nothing
	 * to navigate to.
	 */
	private String startlat, startlng;
	private MapView mapView;
	private BaiduMap baiduMap;
	private LinearLayout btn_titlebar_backup;
	private TextView tv_titlebar_desc;
	private TextView btn_mysalary_msg;//导航按钮
	private Marker mMarkerStart;
	private Marker mMarkerEnd;
	private String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startandend);

		// DBDao is given this context before queryUser runs; the user it returns supplies the
		// navigation origin in startNavi.
		DBDao.getInstance().setContext(this);
		mUserBean = DBDao.getInstance().queryUser();
		
		// initView runs first because it assigns baiduMap, which centerPoint and addOverlay use
		// below, and it finds the views that initEvent attaches listeners to.
		initView();
		LOGGER.e("222", mUserBean.getUserLatitude() + "::" + mUserBean.getUserLongitude());
		initEvent();

		Intent intent = getIntent();
		// The trimmed ordertype picks the markers: "0" adds the start only, "1" adds start and
		// end, and any other value leaves the map uncentred and unmarked.
		String ordertype = intent.getExtras().getString("ordertype").trim();
		
		if (ordertype.equals("0")) {
			startlat = intent.getExtras().getString("startlat");
			startlng = intent.getExtras().getString("startlng");
			centerPoint(startlat, startlng);

			// Double.valueOf parses the extra text, e.g. "39.9" becomes 39.9; text that is not a
			// number throws NumberFormatException.
			LatLng llStartLatLng = new LatLng(Double.valueOf(startlat),Double.valueOf(startlng));

			// bdStart is a field initializer, so it is already built when onCreate runs.
			OverlayOptions ooStart = new MarkerOptions().position(llStartLatLng).icon(bdStart);// 点
			mMarkerStart = (Marker) (baiduMap.addOverlay(ooStart));
		} else if (ordertype.equals("1")) {
			startlat = intent.getExtras().getString("startlat");
			startlng = intent.getExtras().getString("startlng");
			String endlatString = intent.getExtras().getString("endlat");
			String endlngString = intent.getExtras().getString("endlng");
			
			LOGGER.e("111", endlatString + "::" + endlngString);
			
			centerPoint(startlat, startlng);
			LatLng llStartLatLng = new LatLng(Double.valueOf(startlat),Double.valueOf(startlng));
			LatLng llEndLatLng = new LatLng(Double.valueOf(endlatString),Double.valueOf(endlngString));

			OverlayOptions ooStart = new MarkerOptions().position(llStartLatLng).icon(bdStart);
			OverlayOptions ooEnd = new MarkerOptions().position(llEndLatLng).icon(bdEnd);

			mMarkerStart = (Marker) (baiduMap.addOverlay(ooStart));
			mMarkerEnd = (Marker) (baiduMap.addOverlay(ooEnd));
		}
	}

	/**
	 * The route always ends at the order's start point, even for type "1" orders. Without a start
	 * point (other order types) there is nothing to navigate to.
	 */
	public void startNavi(View view) {
		// Returns without doing anything when onCreate found no start point to use as the
		// destination.
		if (startlat == null || startlng == null) {
			return;
		}
		// The origin is the user's stored latitude and longitude strings, parsed the same way as
		// the intent extras.
		LatLng pt1 = new LatLng(Double.valueOf(mUserBean.getUserLatitude()), Double.valueOf(mUserBean.getUserLongitude()));
		LatLng pt2 = new LatLng(Double.valueOf(startlat), Double.valueOf(startlng));
		// 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
			// Closes this screen once the Baidu Maps navigation has been opened; if the exception
			// is thrown instead, the screen stays open under the dialog.
			finish();
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// Reached when the Baidu Maps app is missing or does not support navigation; the
			// dialog lets the user choose between getting the app and cancelling.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");

			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Hands off to the SDK to obtain the latest Baidu Maps app.
					BaiduMapNavigation.getLatestBaiduMapApp(StartAndEndActivity.this);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	/**
	 * @param lat
	 *            中心点的纬度
	 * @param lng
	 *            中心点的经度
	 */
	private void centerPoint(String lat, String lng) {
		// Zoom level 12 is fixed, so every order opens at the same scale whatever the distance to
		// the end marker.
		LatLng cenpt = new LatLng(Double.valueOf(lat),Double.valueOf(lng));
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baiduMap.setMapStatus(mMapStatusUpdate);
	}

	private void initView() {
		btn_titlebar_backup = (LinearLayout) findViewById(R.id.btn_titlebar_backup);
		tv_titlebar_desc = (TextView) findViewById(R.id.tv_titlebar_desc);
		btn_mysalary_msg = (TextView) findViewById(R.id.btn_mysalary_msg);

		mapView = (MapView) findViewById(R.id.bmap_view);
		baiduMap = mapView.getMap();

		tv_titlebar_desc.setText("具体位置");
		btn_mysalary_msg.setText("导航到此");
	}

	private void initEvent() {
		btn_titlebar_backup.setOnClickListener(this);
		btn_mysalary_msg.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// The MapView does not follow the activity lifecycle by itself, so each callback is
		// forwarded to it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// 监听手机回退键
		super.onBackPressed();
		// After the default back handling, the exit animation is overridden to match the back
		// button in onClick.
		finish();
		overridePendingTransition(R.anim.zoom_in,R.anim.bottom_out);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
		//回收 bitmap 资源
		bdStart.recycle();
		bdEnd.recycle();
	}
	
	
	// 点的图标 
	BitmapDescriptor bdStart = BitmapDescriptorFactory.fromAsset("Icon_start.png");
	BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromAsset("Icon_end.png");

	@Override
	public void onClick(View v) {
		// Both buttons share this handler: back closes the screen with the zoom_in/bottom_out
		// animation, and the navigate button calls startNavi.
		switch (v.getId()) {
		case R.id.btn_titlebar_backup:
			finish();
			overridePendingTransition(R.anim.zoom_in,R.anim.bottom_out);
			break;
		case R.id.btn_mysalary_msg:
			startNavi(v);
			break;
		default:
			break;
		}
	}
}
