package com.daltarel.flashlight.event;

/**
 * Asks the torch service for a timed flash at a level; level 0 ends it.
 */
public class FlashPeriodEvent {

    public final int level;
    public final long period;

    public FlashPeriodEvent(int level, long period) {
        this.level = level;
        this.period = period;
    }
}
