/*
 * Base for the app tests. Each test class starts an in-process gateway on a free port and points
 * the app at it through the gateway.url system property. Tests then drive the screens through
 * Robolectric. Helpers launch an activity through its whole lifecycle, log in through the form,
 * follow a started intent, and pump the main looper while polling a condition. A shadow on
 * OkHttp's Dispatcher records every dispatcher, so after each test the run waits until none holds
 * a call and the looper is idle.
 */
package com.yw56.overseas.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.startup.AppInitializer;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;

import com.yw56.overseas.driver.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;
import okhttp3.Dispatcher;

/**
 * Starts the app as Android would (the manifest's MyApplication, then the launcher activity) against
 * the gateway stand-in, which runs in-process on a loopback port for each test class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Calls.class)
public abstract class AppTest {

    protected static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() {
        // Port 0 lets the server pick any free port. The port it actually got is read back from
        // port() and written into gateway.url.
        gateway = GatewayServer.start(0);
        System.setProperty("gateway.url", "http://127.0.0.1:" + gateway.port() + "/");
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    /**
     * A case ends once every call it started has come back and its callback has run: OkHttp takes a
     * call off its dispatcher only after the callback is posted to the main looper, and a callback
     * that starts another call is waited for too. Else a late reply runs at the next case's start.
     */
    @After
    public void awaitCalls() {
        await(() -> Calls.none() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Every OkHttp dispatcher the app's clients make, to count the calls they hold. */
    @Implements(value = Dispatcher.class, isInAndroidSdk = false)
    public static class Calls {

        /**
         * Weak keys let dispatchers of discarded clients drop out of the set. The synchronized
         * wrapper takes registrations from any thread, and none() locks the same set while it
         * streams over it.
         */
        private static final Set<Calls> ALL = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

        @RealObject
        private Dispatcher dispatcher;

        public Calls() {
            // Robolectric builds one shadow per Dispatcher, so every dispatcher the app creates
            // lands in ALL.
            ALL.add(this);
        }

        static boolean none() {
            synchronized (ALL) {
                // A shadow whose real object is not bound yet counts as idle. Otherwise both
                // running and queued calls must be zero.
                return ALL.stream().allMatch(calls -> calls.dispatcher == null || calls.dispatcher.runningCallsCount() + calls.dispatcher.queuedCallsCount() == 0);
            }
        }
    }

    /** What the manifest's InitializationProvider does on a phone: Robolectric 4.18 installs no providers. */
    protected static WorkManager workManager() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // getInstance throws IllegalStateException while WorkManager is uninitialized. The
            // catch initializes it once through AndroidX Startup and then asks again.
            return WorkManager.getInstance(app);
        } catch (IllegalStateException e) {
            AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
            return WorkManager.getInstance(app);
        }
    }

    /** Runs the main looper until the condition holds: replies come back on OkHttp's threads. */
    protected static void await(BooleanSupplier condition) {
        // The limit is 15 seconds of wall time. Each round runs the posted main-looper tasks, then
        // sleeps 20 ms so OkHttp threads can post their replies.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // returned screen is already shown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The launcher screen. */
    protected static LoginActivity launch() {
        return start(LoginActivity.class, null);
    }

    /** Logs in through the form and returns the screen it opened. */
    protected static Intent login(String account, String password) {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.login_ok).performClick();
        // peek leaves the started intent in place while waiting. getNext then consumes it, so the
        // caller's next call to next() sees the following intent.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the screen an intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) {
        try {
            // The intent's component names the class to start. If no such class exists, the test
            // fails with an AssertionError.
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
