// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays and the map status that its
// MapView draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    final List<Overlay> mOverlays = new ArrayList<Overlay>();
    MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12);
    private final MapView mView;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options instanceof MarkerOptions ? new Marker(options) : new Overlay(options);
        mOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.mStatus;
        mView.invalidate();
    }
}
