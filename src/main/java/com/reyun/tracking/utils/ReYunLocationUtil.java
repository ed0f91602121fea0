/*
 * Keeps one cached latitude/longitude pair for the process. It is seeded from values saved under
 * "gpsxml" through Mysp and refreshed on request from LocationManager. The provider is fixed when
 * the singleton is built: GPS with fine permission, network with only coarse permission, none
 * without either. requestUpdateLocationOnce tries last-known fixes first; if none exist it
 * registers locationListener, which stores the first fix it gets and then unregisters. Both paths
 * save the new coordinates, so a later process starts from them.
 */
package com.reyun.tracking.utils;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.reyun.tracking.common.CommonUtil;

public class ReYunLocationUtil {
    /**
     * Built from the first Context given to getInstance; contexts passed on later calls are
     * ignored.
     */
    private static ReYunLocationUtil sInstance;

    private final String XML_NAME = "gpsxml";
    private final String KEY_LAT = "lat";
    private final String KEY_LON = "lon";

    private LocationManager mLocationManager;
    /**
     * 0 stands for unknown; the constructor falls back to it and toString checks for it.
     */
    private double mLatitude, mLongitude;
    /**
     * Stays null when neither location permission is granted, which turns
     * requestUpdateLocationOnce into a logging no-op.
     */
    private String mProvider;

    private Context mContext;

    private ReYunLocationUtil(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        boolean isHasFineLocationPermission = CommonUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean isHasCoarseLocationPermission = CommonUtil.checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Fine permission wins: with both granted, GPS is used.
        if (isHasFineLocationPermission) {
            mProvider = LocationManager.GPS_PROVIDER;
        } else if (isHasCoarseLocationPermission) {
            mProvider = LocationManager.NETWORK_PROVIDER;
        }

        String latStr = Mysp.GetString(context, XML_NAME, KEY_LAT);
        // The "_default_" string counts as no saved value, giving 0.
        if ("_default_".equals(latStr)) {
            mLatitude = 0;
        } else {
            try {
                // Values are saved with String.valueOf(double), so they parse back; any unparsable
                // text also falls back to 0.
                mLatitude = Double.parseDouble(latStr);
            } catch (NumberFormatException e) {
                mLatitude = 0;
            }
        }
        String lonStr = Mysp.GetString(context, XML_NAME, KEY_LON);
        if ("_default_".equals(lonStr)) {
            mLongitude = 0;
        } else {
            try {
                mLongitude = Double.parseDouble(lonStr);
            } catch (NumberFormatException e) {
                mLongitude = 0;
            }
        }
    }

    public static ReYunLocationUtil getInstance(Context context) {
        // Created lazily on the first call; later calls return the same instance.
        if (sInstance == null) {
            sInstance = new ReYunLocationUtil(context);
        }
        return sInstance;
    }

    public void requestUpdateLocationOnce() {
        // Without a provider only a log line is written; the cached coordinates stay as they are.
        if (null == mProvider) {
            CommonUtil.printLog(ReYunLocationUtil.class.getSimpleName(), "Need gps permission!");
        } else {
            try {
                Location location = mLocationManager.getLastKnownLocation(mProvider);
                if (null == location) {
                    // Falls back to the network provider's last fix even when GPS was chosen.
                    location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (null != location) {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    Mysp.AddString(mContext, XML_NAME, KEY_LAT, String.valueOf(mLatitude));
                    Mysp.AddString(mContext, XML_NAME, KEY_LON, String.valueOf(mLongitude));
                } else {
                    CommonUtil.printLog(ReYunLocationUtil.class.getSimpleName(), "Get deivce gps failed!");
                    // Asks for updates at least 100 ms apart with no minimum distance; the
                    // listener removes itself after the first fix.
                    mLocationManager.requestLocationUpdates(mProvider, 100, 0, locationListener);
                }
            } catch (Exception e) {
                // Errors from LocationManager, such as a revoked permission, are caught and only
                // logged.
                CommonUtil.printLog(ReYunLocationUtil.class.getSimpleName(), "Get deivce gps failed!" + e.getMessage());
            }
        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Tries again as soon as a provider is switched on.
            requestUpdateLocationOnce();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (null != location) {
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                Mysp.AddString(mContext,XML_NAME, KEY_LAT, String.valueOf(mLatitude));
                Mysp.AddString(mContext,XML_NAME, KEY_LON, String.valueOf(mLongitude));

                CommonUtil.printLog(ReYunLocationUtil.class.getSimpleName(), "get gps location!" + mLatitude + "" +
                        "," + mLongitude);

                if (null != mLocationManager) {
                    // Unregisters after the first non-null fix, so each registration stores
                    // exactly one location.
                    mLocationManager.removeUpdates(this);
                }
            }
        }
    };

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        // Exactly (0, 0) reads as unknown; for 31.2 and 121.5 the result is "31.2|121.5".
        if (mLatitude == 0 && mLongitude == 0) {
            return "unknown";
        } else {
            return mLatitude + "|" + mLongitude;
        }
    }
}
