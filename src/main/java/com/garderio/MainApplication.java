/*
 * Sets up process-wide libraries once when the application starts: an offers SDK connection from
 * two string resources, the shared image loader, and crash reporting.
 */
package com.garderio;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tapjoy.TapjoyConnect;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        TapjoyConnect.requestTapjoyConnect(this, getString(R.string.tapjoy_app_id), getString(R.string.tapjoy_secret_key));

        // The guard skips a second init of the singleton loader if it is already initialised.
        if (!ImageLoader.getInstance().isInited()) {
            // Background threads run below normal priority, memory keeps one size per image, and
            // the newest queued request is processed first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }

        Fabric.with(this, new Crashlytics());
    }

}
