package com.galdetia.doraemon;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: initialises Fresco, which every SimpleDraweeView needs before it inflates.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
