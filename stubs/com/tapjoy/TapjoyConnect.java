// Stand-in for the Tapjoy ad service (not served by a registry): it connects to nothing.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
    }
}
