package com.daltarel.flashlight.mvp.presenter.notify;

import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.mvp.presenter.FlashContract;
import com.daltarel.flashlight.service.FlashControlService;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends the torch state out: to the service (notification icon, wake lock) and on the default
 * EventBus (the main screen) while started.
 */
public class NotifyPresenter {

    private final FlashControlService service;
    private boolean started;

    public NotifyPresenter(FlashControlService service) {
        this.service = service;
    }

    public void start() {
        started = true;
    }

    /**
     * Nothing but a forced state is posted after this.
     */
    public void stop() {
        started = false;
    }

    public void onStateChanged(FlashContract.State state) {
        postState(new FlashStateEvent(state), false);
    }

    /**
     * Posts the event while started, or always when {@code force} (an answer to a query). The
     * service hears it before the bus, so a state posted while handling this one reaches both
     * in order.
     */
    public void postState(FlashStateEvent event, boolean force) {
        if (event == null || !(started || force)) {
            return;
        }
        if (service != null) {
            service.handleFlashState(event);
        }
        EventBus.getDefault().post(event);
    }
}
