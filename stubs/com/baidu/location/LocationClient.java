// Stand-in for the Baidu location SDK's LocationClient, i.e. the device's positioning: once
// started it reports, every scan span and a second after each requestLocation(), the platform's
// last known location (GPS provider, then network provider) on the main thread, or 4.9E-324 for
// both coordinates when there is none or the location permission is missing. Nothing is reported
// inside start() or requestLocation(); stop() and unRegisterLocationListener() end the reports.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private int mScanSpan;
    private boolean mStarted;

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            deliver();
            mHandler.postDelayed(this, mScanSpan);
        }
    };

    private final Runnable mRequest = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mScanSpan = option.mScanSpan;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            if (mScanSpan >= 1000) {
                mHandler.postDelayed(mScan, mScanSpan);
            }
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mScan);
        mHandler.removeCallbacks(mRequest);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void requestLocation() {
        if (mStarted) {
            mHandler.postDelayed(mRequest, 1000);
        }
    }

    private void deliver() {
        Location last = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix.
        }
        BDLocation location = last == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE)
                : new BDLocation(last.getLatitude(), last.getLongitude());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
