/*
 * Helpers shared by the Robolectric tests, all static. startProcess resets static state kept by
 * the Facebook SDK and Dexter, then creates FacebookInitProvider as a device would. liesWithin
 * compares laid-out bounds. idleUntil alternates main-looper idling with real sleeps until a
 * condition holds or the time runs out.
 */
package dallavan.com.beenlovememory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.facebook.FacebookSdk;
import com.karumi.dexter.Dexter;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The host's part of the app's start, and waiting for background work. */
public final class TestUtil {
    private TestUtil() {
    }

    /**
     * A device creates FacebookInitProvider when the app's process starts; Robolectric does not.
     * The Facebook SDK's and Dexter's static state outlives a test, so it is reset first.
     */
    public static Application startProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binding to this action fails under Robolectric, so no test reaches a real advertising-id
        // service.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        for (String name : new String[] {"sdkInitialized", "applicationContext", "applicationId", "cacheDir"}) {
            Field f = FacebookSdk.class.getDeclaredField(name);
            f.setAccessible(true);
            // sdkInitialized is set to false and the other three fields to null, so the provider
            // created below runs SDK initialization again.
            f.set(null, name.equals("sdkInitialized") ? Boolean.FALSE : null);
        }
        // Clearing Dexter's singleton makes its next use build a new instance.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        // Creates the provider under the app's authority and runs its onCreate, as a device would
        // at process start.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        return app;
    }

    /** Whether the laid-out child lies wholly inside its parent's bounds. */
    public static boolean liesWithin(View child, View parent) {
        // A child's edges are relative to its parent, so the child must start at zero or later and
        // end within the parent's width and height.
        return child.getLeft() >= 0 && child.getTop() >= 0
                && child.getRight() <= parent.getWidth() && child.getBottom() <= parent.getHeight();
    }

    /** Lets background threads (Glide's executors) finish and runs what they post. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // Uses wall-clock time, because Glide's executor threads run in real time rather than on
        // Robolectric's clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            // The 20 ms sleep gives background threads time to post before the next idle.
            Thread.sleep(20);
        }
        // A final idle and check after the deadline. With a timeout of 0, the loop never runs and
        // this is the only idle, which is how launch and fireAlarm use it.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
