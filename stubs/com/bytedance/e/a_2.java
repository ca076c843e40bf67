// Stand-in for the channel library's messenger (short name com.bytedance.e.a_2): makes the method channels a bridge talks on.
package com.bytedance.e;

import android.view.View;

public interface a_2 {
    c_2 createMethodChannel(String name, View view);
}
