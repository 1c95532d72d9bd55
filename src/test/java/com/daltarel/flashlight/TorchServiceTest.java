/*
 * Robolectric tests drive FlashControlService through the default EventBus, through broadcasts and
 * through its static start helpers, with a shadow camera "0" that has or lacks a flash unit. A
 * Collector records the FlashStateEvent, FlashControllerEvent and BackgroundEvent objects on the
 * bus. Assertions read the newest recorded FlashStateEvent through state(), and they read the
 * shadow torch mode through torch(). Each test must call start() before posting, because start()
 * adds the camera, registers the collector and creates the service. tearDown() destroys the
 * service and unregisters the collector.
 */
package com.daltarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;

import com.daltarel.common.app.AppActions;
import com.daltarel.flashlight.event.CameraHoldEvent;
import com.daltarel.flashlight.event.EventFactory;
import com.daltarel.flashlight.event.FlashControllerEvent;
import com.daltarel.flashlight.event.FlashForceEvent;
import com.daltarel.flashlight.event.FlashForceStopEvent;
import com.daltarel.flashlight.event.FlashPeriodEvent;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.event.FlashStateQueryEvent;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.ui.FlashlightActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The torch service as the app starts it, on Robolectric's camera "0".
 */
@RunWith(RobolectricTestRunner.class)
public class TorchServiceTest {

    /**
     * Prefix of the broadcast and service actions the tests send; each test appends a suffix such
     * as "on.off", "blink" or "query.state".
     */
    private static final String A = "com.brightest.flashlightpro.flashlight.";
    /**
     * Has no level; the tests post it to switch the torch on, and post it again to switch it off.
     */
    private static final FlashControllerEvent TOGGLE = new FlashControllerEvent(false, 0);

    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    private final Collector bus = new Collector();
    /**
     * Assigned only by start(), so tearDown() finds it null when a test never started the service.
     */
    private ServiceController<FlashControlService> controller;

    /** What goes over the default bus. */
    public static class Collector {
        /**
         * Holds events in delivery order, and last() scans it from the end. EventBus routes by
         * parameter type, so only these three types are kept; the FlashControllerEvents the test
         * posts itself are kept too.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(FlashStateEvent e) {
            events.add(e);
        }

        @Subscribe
        public void on(FlashControllerEvent e) {
            events.add(e);
        }

        @Subscribe
        public void on(EventFactory.BackgroundEvent e) {
            events.add(e);
        }
    }

    @Test
    public void eventBusApi() {
        start(true);
        // State is checked straight after start() and each post(), so these assertions rely on the
        // service answering within the same call.
        assertTrue(state().active);
        assertFalse(state().on);
        post(TOGGLE);
        assertTrue(torch());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        post(new FlashControllerEvent(true, 2));
        assertEquals(2, state().gear);
        assertTrue(state().transitioning);
        post(new FlashForceEvent(true));
        assertEquals(0, state().gear);
        assertTrue(torch());
        post(new FlashForceEvent(false));
        assertFalse(torch());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A period event with level 3 starts timed blinking, and a period event with level 0 and 0
        // ms cancels it and leaves the torch off.
        post(new FlashPeriodEvent(3, 5000));
        assertTrue(state().transitioning);
        post(new FlashPeriodEvent(0, 0));
        assertFalse(torch());
        assertFalse(state().transitioning);

        post(new FlashControllerEvent(true, 1));
        post(TOGGLE);
        post(new FlashForceStopEvent());
        // Force stop is checked only after 2000 ms of looper time, so a pending blink step cannot
        // relight the torch afterwards.
        idle(2000);
        assertFalse(torch());
        assertEquals(0, state().gear);

        post(TOGGLE);
        post(new CameraHoldEvent(true));
        assertFalse(torch());
        post(new CameraHoldEvent(false));
        // The list is cleared first, so state() passes only if the query itself produced a new
        // FlashStateEvent; otherwise last() throws.
        bus.events.clear();
        post(new FlashStateQueryEvent());
        assertFalse(state().on);
    }

    @Test
    public void broadcastActionsAndStartCommands() {
        start(true);
        send(new Intent(A + "on.off"));
        assertTrue(torch());
        send(new Intent(A + "blink").putExtra("LEVEL", 3));
        assertEquals(3, state().gear);
        assertTrue(state().transitioning);
        // The "screen" action ends blinking and opens FlashlightActivity with FROM 2; "app.home"
        // sends FROM 0 and "notify.screen" sends FROM 2.
        send(new Intent(A + "screen"));
        assertFalse(torch());
        assertFalse(state().transitioning);
        assertOpened(2);
        send(new Intent(A + "app.home"));
        assertOpened(0);
        send(new Intent(A + "notify.screen"));
        assertOpened(2);

        send(new Intent(A + "blink").putExtra("LEVEL", 1));
        send(new Intent(A + "on.off"));
        send(new Intent(A + "force.stop"));
        idle(2000);
        assertFalse(torch());
        assertEquals(0, state().gear);
        bus.events.clear();
        send(new Intent(A + "query.state"));
        assertFalse(state().on);
        send(new Intent(AppActions.ACTION_GO_BACKGROUND));
        assertTrue(last(EventFactory.BackgroundEvent.class).background);
        send(new Intent(AppActions.ACTION_COME_FOREGROUND));
        assertFalse(last(EventFactory.BackgroundEvent.class).background);

        bus.events.clear();
        // The static helpers only queue a service intent on the shadow application. The test
        // checks that intent's action and then hands it to the running instance itself with
        // startCommand.
        FlashControlService.queryState(app);
        controller.withIntent(nextService(A + "query.state")).startCommand(0, 1);
        assertTrue(state().active);
        FlashControlService.dismissNotify(app, false);
        controller.withIntent(nextService(A + "dismiss_notify")).startCommand(0, 2);
        // dismissNotify with false takes the service out of the foreground; with the torch lit,
        // dismissNotify with true keeps it in the foreground.
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        send(new Intent(A + "on.off"));
        assertTrue(torch());
        FlashControlService.dismissNotify(app, true);
        controller.withIntent(nextService(A + "dismiss_notify")).startCommand(0, 3);
        assertFalse(shadowOf(controller.get()).isForegroundStopped());
        assertEquals(4617, shadowOf(controller.get()).getLastForegroundNotificationId());
        FlashControlService.start(app);
        // start() queues an intent with no action, so nextService passes null.
        nextService(null);
        FlashControlService.stop(app);
        assertEquals(FlashControlService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void strobeSpeedsAndSosPattern() {
        start(true);
        long lastCycle = Long.MAX_VALUE;
        // For levels 1 to 3, the first lit+unlit cycle must equal the second, and each level's
        // cycle must be shorter than the one before, so higher levels blink faster.
        for (int level = 1; level <= 3; level++) {
            List<Long> phases = run(level, 3000);
            long cycle = phases.get(0) + phases.get(1);
            assertEquals(cycle, phases.get(2) + phases.get(3));
            assertTrue(cycle < lastCycle);
            lastCycle = cycle;
        }
        // Level 4 is SOS, read from the 12000 ms recording. Lit spells come at even indexes: 3
        // dots, 3 dashes of three dots each, 3 dots, and then the first dot of the next word. The
        // gap at index 5 follows the third dot and comes before the first dash; the gap at index
        // 17 follows the last dot of the word.
        List<Long> sos = run(4, 12000);
        long dot = sos.get(0);
        assertTrue(dot > 0);
        long[] lit = {dot, dot, dot, 3 * dot, 3 * dot, 3 * dot, dot, dot, dot, dot};
        for (int i = 0; i < lit.length; i++) {
            assertEquals(lit[i], (long) sos.get(2 * i));
        }
        assertTrue("gap between letters", sos.get(5) > sos.get(1));
        assertTrue("gap after the word", sos.get(17) > sos.get(5));
    }

    @Test
    public void periodEndsAndRestoresTheLevel() {
        start(true);
        post(new FlashControllerEvent(true, 2));
        post(new FlashPeriodEvent(1, 3000));
        assertEquals(1, state().gear);
        idle(2999);
        assertTrue(state().transitioning);
        idle(1);
        assertFalse(torch());
        assertFalse(state().transitioning);
        bus.events.clear();
        post(new FlashPeriodEvent(0, 0));
        FlashControllerEvent restore = last(FlashControllerEvent.class);
        assertTrue(restore.withLevel);
        assertEquals(2, restore.level);
        assertEquals(2, state().gear);

        // With level 4 lit, a period request leaves the reported gear at 4.
        post(new FlashControllerEvent(true, 4));
        post(TOGGLE);
        post(new FlashPeriodEvent(1, 1000));
        assertEquals(4, state().gear);
    }

    @Test
    public void cameraHoldKeepsTheLightOut() {
        start(true);
        post(new FlashControllerEvent(true, 3));
        post(TOGGLE);
        post(new CameraHoldEvent(true));
        idle(1000);
        assertFalse(torch());
        post(TOGGLE);
        post(new FlashForceEvent(true));
        idle(1000);
        assertFalse(torch());
        post(new CameraHoldEvent(false));
        post(new FlashForceEvent(true));
        assertTrue(torch());
    }

    @Test
    public void noFlashUnitIsNotActive() {
        start(false);
        post(TOGGLE);
        assertFalse(state().active);
        assertFalse(torch());
    }

    @Test
    public void torchErrorGivesCode2() {
        start(true);
        post(TOGGLE);
        shadowOf(cameras).removeCamera("0");
        post(TOGGLE);
        assertEquals(2, state().errorCode);
        post(TOGGLE);
        assertEquals(2, state().errorCode);
        assertFalse(state().on);
    }

    @After
    public void tearDown() {
        // The default bus is shared between tests, so the old collector is unregistered to stop it
        // recording later tests' events.
        if (controller != null) {
            controller.destroy();
        }
        EventBus.getDefault().unregister(bus);
    }

    private void start(boolean flash) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(cameras).addCamera("0", c);
        EventBus.getDefault().register(bus);
        controller = Robolectric.buildService(FlashControlService.class).create();
    }

    /** Lit / unlit durations while the torch runs a level for ms. */
    private List<Long> run(int level, long ms) {
        final List<Long> phases = new ArrayList<>();
        CameraManager.TorchCallback recorder = new CameraManager.TorchCallback() {
            private Boolean lit;
            private long since;

            @Override
            public void onTorchModeChanged(String id, boolean on) {
                long now = SystemClock.uptimeMillis();
                if (lit != null && lit != on) {
                    phases.add(now - since);
                }
                if (lit == null || lit != on) {
                    since = now;
                }
                lit = on;
            }
        };
        // The level is set before the callback is registered and the torch switched on, so
        // blinking starts at once. The callback is unregistered before the switch-off so that the
        // switch-off is not recorded.
        post(new FlashControllerEvent(true, level));
        cameras.registerTorchCallback(recorder, null);
        post(TOGGLE);
        idle(ms);
        cameras.unregisterTorchCallback(recorder);
        post(TOGGLE);
        return phases;
    }

    /** The torch of camera "0"; never switched counts as off. */
    private boolean torch() {
        try {
            return shadowOf(cameras).getTorchMode("0");
        } catch (NullPointerException e) {
            return false;
        }
    }

    private FlashStateEvent state() {
        return last(FlashStateEvent.class);
    }

    private <T> T last(Class<T> type) {
        // Returns the newest event of the type; when there is none it throws AssertionError, which
        // fails the test.
        for (int i = bus.events.size() - 1; i >= 0; i--) {
            if (type.isInstance(bus.events.get(i))) {
                return type.cast(bus.events.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the bus");
    }

    private void post(Object event) {
        EventBus.getDefault().post(event);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper makes the broadcast receivers run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle(long ms) {
        // Advances the main looper clock by ms, running the delayed tasks that fall due, such as
        // blink steps and period ends.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void assertOpened(int from) {
        // Consumes the next started activity. The -1 default makes a missing FROM extra fail the
        // assertion.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashlightActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(from, next.getIntExtra("FROM", -1));
    }

    private Intent nextService(String action) {
        // Consumes the next queued service intent and checks its component and action.
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(FlashControlService.class.getName(), next.getComponent().getClassName());
        assertEquals(action, next.getAction());
        return next;
    }
}
