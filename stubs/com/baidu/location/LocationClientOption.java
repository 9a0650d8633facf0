// Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span matters to the
// stand-in: it reports the platform's last known location (GPS, then network), as it comes.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int mScanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    /** Milliseconds between fixes; below 1000 the client reports only when asked. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }
}
