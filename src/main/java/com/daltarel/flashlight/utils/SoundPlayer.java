package com.daltarel.flashlight.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The short click played when the light goes off.
 */
public final class SoundPlayer {

    private static final String TAG = "SoundPlayer";
    private static final int TONE_VOLUME = 50;
    private static final int TONE_DURATION_MS = 50;

    private SoundPlayer() {
    }

    /**
     * Plays a 50 ms beep on the system stream and releases the generator afterwards.
     */
    public static void playOff(Context context) {
        final ToneGenerator tone;
        try {
            tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, TONE_VOLUME);
        } catch (RuntimeException e) {
            Log.w(TAG, "no tone generator", e);
            return;
        }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, TONE_DURATION_MS);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, TONE_DURATION_MS * 2);
    }
}
