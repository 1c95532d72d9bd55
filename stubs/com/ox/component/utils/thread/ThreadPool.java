// Stand-in for the base-component library's ThreadPool: a small background scheduler.
package com.ox.component.utils.thread;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on background daemon threads after a delay.
 */
public final class ThreadPool {

    private static final String TAG = "ThreadPool";

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2,
            new ThreadFactory() {
                private final AtomicInteger mCount = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "ThreadPool-" + mCount.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private ThreadPool() {
    }

    public static void postDelayed(final Runnable runnable, long delayMillis) {
        EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Log.w(TAG, "task failed", e);
                }
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
