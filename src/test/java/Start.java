/*
 * Drives the app's first screens under Robolectric. It starts the local API and license servers,
 * builds MainActivity, then follows up to three screens that were started, building each one from
 * the intent that started it and printing its texts and saved image through show. Both servers are
 * stopped in the finally block, even when a screen throws. nextScreen and show both rely on the
 * shadow of the main looper and on the shadow queues of started activities.
 */
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zaldafen.nfc.Screens;
import com.zaldafen.nfc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.api.ApiServer;
import standin.license.LicenseServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric with the stand-in servers: MainActivity, its splash and the
 * screen that follows, printing each screen's texts and saving it to target/screens/.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ApiServer api = ApiServer.start(ApiServer.PORT);
        LicenseServer license = LicenseServer.start();
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            show(main);
            Activity current = main;
            // At most three screens past MainActivity are followed, so a chain of screens that
            // keep starting one another cannot keep the test running forever.
            for (int i = 0; i < 3; i++) {
                Intent next = nextScreen(current, main);
                if (next == null) {
                    // When nothing has been started yet, the main looper runs 1.1 s of virtual
                    // time so that a start posted with a delay up to that length gets to run, and
                    // then the check is made once more.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                    next = nextScreen(current, main);
                }
                if (next == null) {
                    break;
                }
                // The class comes from the intent's component, which nextScreen only returns when
                // it is non-null. The same intent is passed on, so the new screen sees its extras.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                show(current);
            }
        } finally {
            license.stop();
            api.stop();
        }
    }

    /** The next screen started by the current one or by MainActivity (other intents are skipped). */
    private static Intent nextScreen(Activity current, Activity main) {
        // The current screen is asked first and MainActivity second, so a start made by
        // MainActivity while another screen is open is found too. Each queue is drained past
        // intents that have no component.
        for (Activity from : new Activity[]{current, main}) {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    return next;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity) throws Exception {
        // 300 ms of virtual time lets posted layout and loading work run before the texts are read
        // and the image is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " " + Screens.texts(activity));
        System.out.println("   " + Screens.png(activity, name));
    }
}
