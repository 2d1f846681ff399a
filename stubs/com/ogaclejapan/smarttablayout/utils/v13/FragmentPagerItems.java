// Stand-in for SmartTabLayout's utils-v13 module (it needs support-v13, which no registry serves):
// the pages of a FragmentPagerItemAdapter, in order.
package com.ogaclejapan.smarttablayout.utils.v13;

import android.content.Context;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {
    private final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
