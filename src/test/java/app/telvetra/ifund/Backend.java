package app.telvetra.ifund;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import app.telvetra.ifund.preference.IFundPreference;
import stubserver.State;
import stubserver.StubServer;

/**
 * Test support: the backend's replacement (stubs/server), started once, reloaded from its seed for
 * each test, with the app pointed at it through ifund.server before the app first reads it.
 */
public final class Backend {
    private static StubServer server;

    public static synchronized StubServer reset() {
        try {
            if (server == null) {
                server = StubServer.start(0);
                System.setProperty("ifund.server", server.url());
            }
            server.reset();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static State state() {
        return server.state();
    }

    /** Leaves the preferences as LoginActivity does for a seeded user (their token never expires). */
    public static void loginAs(String token, String mobile) {
        IFundPreference pref = new IFundPreference(RuntimeEnvironment.getApplication());
        pref.setLogin(true);
        pref.setUserToken(token);
        pref.setUserTel(mobile);
    }

    /**
     * Idles the main looper, where the server's answers arrive, until the condition holds. A
     * condition that throws (a list still being refilled) is not met yet.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return;
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) fail("timed out waiting for the server's answer: " + last);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits a little for answers that change nothing checkable (or to let pending calls finish). */
    public static void settle() {
        final long end = System.currentTimeMillis() + 700;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Builds the Activity the intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
