/*
 * Runs one plugin update in the background. It first makes sure the SDK directories exist, then
 * builds the version and package URLs from host and port and calls tryUpdate. Any exception is
 * discarded, so a failed update ends the thread quietly.
 */
package cn.com.ralvivan.sdkupdate;

import android.content.Context;

import java.io.File;
import java.net.URL;

final class UpdateThread extends Thread {
    private Context appContext;
    private String host;
    private int port;
    private SdkPluginManager manager;
    UpdateThread(SdkPluginManager manager, Context appContext, String host, int port) {
        this.manager = manager;
        this.appContext = appContext;
        this.host = host;
        this.port = port;
    }
    public final void run() {
        try {
            {
                // getRootDir runs first because the other two directory getters build on the root
                // it caches.
                File rootDir = SdkPluginManager.getRootDir(appContext);
                File primaryDirTmp = SdkPluginManager.getPrimaryDir();
                File secordaryDirTmp = SdkPluginManager.getSecondaryDir();    
                File iVerDir = SdkPluginManager.getRootDir(appContext);
                URL verUrl = UrlBuilder.buildVersionUrl(host, port);
                URL dlUrl = UrlBuilder.buildPackageUrl(host, port);
                manager.tryUpdate(appContext, verUrl, dlUrl);
            }} catch (Exception ignore) { }
    }
}
