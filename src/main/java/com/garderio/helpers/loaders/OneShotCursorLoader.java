package com.garderio.helpers.loaders;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

/**
 * A CursorLoader that delivers its result once: later changes to the data do not load it again,
 * so a form filled from it is not refilled over the user's edits.
 */
public class OneShotCursorLoader extends CursorLoader {

    public OneShotCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onContentChanged() {
    }
}
