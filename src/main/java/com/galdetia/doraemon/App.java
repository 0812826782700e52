package com.galdetia.doraemon;

import android.app.Application;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import config.AppConfig;

/**
 * The application: initialises Fresco, which every SimpleDraweeView needs before it inflates; the courses tab's
 * store chooser starts on all stores.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        // Read from resources, so the all-stores label follows the device language; it needs the
        // context, hence after super.onCreate.
        AppConfig.selectedStoreName = getString(R.string.fragment_all_store);
    }
}
