package com.daltarel.flashlight.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.daltarel.flashlight.mvp.model.FlashModel;

/**
 * Runs the torch: steady light, three strobe speeds and SOS, the period timer and the camera hold.
 * All timing runs on a main-thread Handler, and every change of state goes to the view.
 */
public class FlashPresenter {

    private static final int ERROR_TORCH = 2;
    private static final int LEVEL_SOS = 4;

    /**
     * Half periods of the strobe levels 1-3, slow to fast.
     */
    private static final long[] STROBE_HALVES = {500, 250, 100};

    /**
     * S O S as lit / unlit durations, starting lit: dots of 200 ms, dashes of 600 ms, 200 ms gaps
     * within a letter, 600 ms between letters and 1400 ms after the word.
     */
    private static final long[] SOS_PATTERN = {
            200, 200, 200, 200, 200, 600,
            600, 200, 600, 200, 600, 600,
            200, 200, 200, 200, 200, 1400
    };

    private final FlashModel model;
    private final FlashContract.View view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FlashModel.Config config = new FlashModel.Config();
    private boolean running;
    private boolean on;
    private boolean held;
    private int errorCode;
    /**
     * Index of the next step in the current strobe or SOS pattern.
     */
    private int step;

    private final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            runStep();
        }
    };

    private final Runnable periodTask = new Runnable() {
        @Override
        public void run() {
            turnOff();
        }
    };

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public FlashPresenter(FlashModel model, FlashContract.View view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Reports the first state once the caller's setup has run (posted to the main thread).
     */
    public void start() {
        handler.post(reportTask);
    }

    /**
     * Drops every pending step and timer and puts the torch off, without reporting.
     */
    public void destroy() {
        darken();
    }

    /**
     * Off: switches on with the current config. On: switches off.
     */
    public void toggle() {
        if (running) {
            turnOff();
        } else {
            switchOn();
        }
    }

    public void turnOff() {
        if (!darken()) {
            errorCode = ERROR_TORCH;
        }
        report();
    }

    /**
     * Switched on, whether or not a strobe or SOS step is lit right now.
     */
    public boolean isLightOn() {
        return running;
    }

    /**
     * Stores the config (null = steady). A running light takes the new mode at once.
     */
    public void setConfig(FlashModel.Config config) {
        this.config = config != null ? config : new FlashModel.Config();
        if (running) {
            startPattern();
        } else {
            report();
        }
    }

    public FlashModel.Config getConfig() {
        return config;
    }

    /**
     * A copy of the current state.
     */
    public FlashContract.State getState() {
        FlashContract.State state = new FlashContract.State();
        int level = config.getLevel();
        state.mode = level;
        state.gear = level;
        state.running = running;
        state.active = model.hasFlash();
        state.on = on;
        state.transitioning = running && isPatternLevel(level);
        state.errorCode = errorCode;
        return state;
    }

    public int getCurrentLevel() {
        return getConfig().getLevel();
    }

    /**
     * While held (another user has the camera) the light is off and is not lit again. A release
     * does not switch it back on.
     */
    public void setCameraHold(boolean hold) {
        held = hold;
        if (hold) {
            darken();
        }
        report();
    }

    private void switchOn() {
        if (!model.hasFlash() || held) {
            darken();
            report();
            return;
        }
        startPattern();
    }

    /**
     * (Re)starts the light in the current mode, with the period timer if the config has one.
     */
    private void startPattern() {
        handler.removeCallbacksAndMessages(null);
        running = true;
        step = 0;
        if (config.getPeriod() > 0) {
            handler.postDelayed(periodTask, config.getPeriod());
        }
        runStep();
    }

    /**
     * Lights the torch for steady light, or runs one lit / unlit step of a pattern and schedules
     * the next. The state is reported last, after the next step is scheduled, so a view that
     * reacts by switching off also cancels that step.
     */
    private void runStep() {
        long[] pattern = patternFor(config.getLevel());
        if (pattern == null) {
            if (light(true)) {
                report();
            }
            return;
        }
        int index = step % pattern.length;
        if (!light(index % 2 == 0)) {
            return;
        }
        step = index + 1;
        handler.postDelayed(stepTask, pattern[index]);
        report();
    }

    /**
     * Sets the torch. On failure everything stops, errorCode is 2 and the state is reported.
     */
    private boolean light(boolean lit) {
        try {
            model.setTorch(lit);
        } catch (Exception e) {
            handler.removeCallbacksAndMessages(null);
            running = false;
            on = false;
            errorCode = ERROR_TORCH;
            report();
            return false;
        }
        on = lit;
        if (lit) {
            errorCode = 0;
        }
        return true;
    }

    /**
     * Stops patterns and the period timer and puts the torch off if this presenter had it on.
     * Returns false when the torch refused.
     */
    private boolean darken() {
        handler.removeCallbacksAndMessages(null);
        boolean wasOn = running || on;
        running = false;
        on = false;
        if (wasOn && model.hasFlash()) {
            try {
                model.setTorch(false);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    private void report() {
        if (view != null) {
            view.onFlashStateChanged(getState());
        }
    }

    private static boolean isPatternLevel(int level) {
        return level >= 1 && level <= LEVEL_SOS;
    }

    /**
     * Lit / unlit durations of a level, or null for steady light.
     */
    private static long[] patternFor(int level) {
        if (level == LEVEL_SOS) {
            return SOS_PATTERN;
        }
        if (isPatternLevel(level)) {
            long half = STROBE_HALVES[level - 1];
            return new long[]{half, half};
        }
        return null;
    }
}
