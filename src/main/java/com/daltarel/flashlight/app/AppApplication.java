package com.daltarel.flashlight.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ox.component.GlobalContext;

/**
 * The application: gives access to itself, runs delayed work on the main thread and keeps the
 * torch state.
 */
public class AppApplication extends Application {

    private static AppApplication sInstance;

    private volatile boolean mTorchOn;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        GlobalContext.setContext(this);
    }

    public static AppApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    /**
     * Runs the runnable on the main thread after the given delay.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public void setTorchState(boolean on) {
        mTorchOn = on;
    }
}
