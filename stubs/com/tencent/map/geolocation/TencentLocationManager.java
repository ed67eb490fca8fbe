// Stand-in for the Tencent location SDK's TencentLocationManager, whose locating engine is
// native code that talks to Tencent's server with a key and can't run here. It answers from the
// device: the network provider's last fix, with the address that Geocoder gives for it.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class TencentLocationManager {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NO_FIX = 404;

    private final Context mContext;

    private TencentLocationManager(Context context) {
        mContext = context;
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    // Answers once, on the looper's thread.
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        // The request argument is ignored, unlike the SDK, which takes settings such as the
        // request level from it.
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                TencentLocation location = locate();
                if (location == null) {
                    listener.onLocationChanged(null, ERROR_NO_FIX, "no network fix");
                } else {
                    listener.onLocationChanged(location, ERROR_OK, "OK");
                }
            }
        });
        return 0;
    }

    private TencentLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        final Location fix;
        try {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
        if (fix == null) {
            return null;
        }
        String line = "";
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                line = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            line = "";
        }
        final String address = line;
        return new TencentLocation() {
            public double getLatitude() {
                return fix.getLatitude();
            }

            public double getLongitude() {
                return fix.getLongitude();
            }

            public String getAddress() {
                return address;
            }
        };
    }
}
