// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (the stand-in client never makes one).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
