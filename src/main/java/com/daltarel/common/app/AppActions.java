package com.daltarel.common.app;

/**
 * Broadcast actions shared by the maker's apps and modules.
 */
public final class AppActions {

    public static final String ACTION_COME_FOREGROUND = "com.daltarel.action.COME_FOREGROUND";
    public static final String ACTION_GO_BACKGROUND = "com.daltarel.action.GO_BACKGROUND";
    public static final String ACTION_START_CLEAN_UP = "com.daltarel.action.START_CLEAN_UP";

    private AppActions() {
    }
}
