// Stand-in for Fabric, the crash reporting service's set-up (not served by a registry): it starts
// nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
