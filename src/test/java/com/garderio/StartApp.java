package com.garderio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the host's part under Robolectric. MainApplication, the splash and its
 * INIT_SYNC, then DispatcherActivity; each of the three tabs is drawn to target/start/tab-N.png.
 * Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {

    @Test
    public void drawTheThreeTabs() throws Exception {
        DispatcherActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        File folder = new File("target/start");
        folder.mkdirs();
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false);
            idle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(folder, "tab-" + tab + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Tab " + pager.getAdapter().getPageTitle(tab) + ": " + file.getAbsolutePath());
        }
    }
}
