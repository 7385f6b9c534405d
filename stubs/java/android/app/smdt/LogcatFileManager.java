// Stand-in for the SMDT firmware's logcat file manager (android.app.smdt.LogcatFileManager), which
// ships only in that firmware; SmdtManager only hands out its single instance.
package android.app.smdt;

public class LogcatFileManager {
    private static LogcatFileManager instance;

    public static synchronized LogcatFileManager getInstance() {
        if (instance == null) {
            instance = new LogcatFileManager();
        }
        return instance;
    }
}
