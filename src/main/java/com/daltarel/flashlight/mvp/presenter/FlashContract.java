package com.daltarel.flashlight.mvp.presenter;

/**
 * The torch presenter's view and the state it reports.
 */
public interface FlashContract {

    /**
     * Gets every change of the torch state.
     */
    interface View {
        void onFlashStateChanged(State state);
    }

    /**
     * A snapshot of the torch.
     */
    class State {
        /**
         * The configured level: 0 steady, 1-3 strobe, 4 SOS.
         */
        public int mode;
        /**
         * The same level, under the name the screens use.
         */
        public int gear;
        /**
         * Switched on (until turned off, the period ends, an error or a camera hold).
         */
        public boolean running;
        /**
         * A flash unit is present.
         */
        public boolean active;
        /**
         * The light is lit right now.
         */
        public boolean on;
        /**
         * Running with a strobe or SOS level.
         */
        public boolean transitioning;
        /**
         * 2 after a torch error, else 0.
         */
        public int errorCode;
    }
}
