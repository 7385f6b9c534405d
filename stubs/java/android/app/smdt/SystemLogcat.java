// Stand-in for the SMDT firmware's system-log saver (android.app.smdt.SystemLogcat), which ships only
// in that firmware: setupTimer dumps the device log ("logcat -d") to the path now and every 10 minutes.
package android.app.smdt;

import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SystemLogcat {
    public void setupTimer(final String path) {
        new Timer("SystemLogcat", true).schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", path}).waitFor();
                } catch (IOException | InterruptedException e) {
                    Log.e("SystemLogcat", "logcat to " + path + " failed", e);
                }
            }
        }, 0, 10 * 60 * 1000);
    }
}
