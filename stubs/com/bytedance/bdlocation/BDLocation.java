// Stand-in for the location SDK's fix (com.bytedance.bdlocation.BDLocation): an Android Location.
package com.bytedance.bdlocation;

import android.location.Location;

public class BDLocation extends Location {
    public BDLocation(Location location) {
        super(location);
    }
}
