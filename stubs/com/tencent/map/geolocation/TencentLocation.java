// Stand-in for the Tencent location SDK's TencentLocation: a fix with its address.
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getAddress();
}
