/*
 * Keeps the application context handed in by SharedContext during init.
 */
package com.garderio.context;

import android.content.Context;

public class Preferences {

    private Context appContext;

    public void init(Context _context) {
        appContext = _context;
    }
}
