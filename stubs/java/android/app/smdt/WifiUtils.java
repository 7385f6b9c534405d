// Stand-in for the SMDT firmware's WiFi helper (android.app.smdt.WifiUtils), which ships only in that
// firmware; SmdtManager only creates it for a context, which gives it the WiFi service.
package android.app.smdt;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtils {
    private final WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
