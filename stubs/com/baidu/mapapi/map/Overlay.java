// Stand-in for the Baidu map SDK's Overlay: something put on the map, drawn from its options.
package com.baidu.mapapi.map;

public class Overlay {

    final OverlayOptions mOptions;

    Overlay(OverlayOptions options) {
        mOptions = options;
    }
}
