// Stand-in for the Baidu map SDK's Marker: the overlay that MarkerOptions put on the map.
package com.baidu.mapapi.map;

public class Marker extends Overlay {

    Marker(OverlayOptions options) {
        super(options);
    }
}
