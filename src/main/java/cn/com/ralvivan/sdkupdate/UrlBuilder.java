package cn.com.ralvivan.sdkupdate;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Both URLs use port + 1, not the given port; the host is trimmed first. For example, port 8000
 * gives ":8001/wltbmp/IdCardVersion".
 */
final class UrlBuilder {
    static boolean ready;
    static URL buildVersionUrl(String host, int port) throws MalformedURLException {
        URL url;
        {
            StringBuilder urlsb = new StringBuilder();
            urlsb.append("http://").append(host.trim()).append(":").append(port + 1);
            urlsb.append("/");
            urlsb.append("wltbmp/IdCardVersion");
            url = new URL(urlsb.toString());
        }
        return url;
    }

    static URL buildPackageUrl(String host, int port) throws MalformedURLException {
        URL url;
        {
            StringBuilder urlsb = new StringBuilder();
            urlsb.append("http://").append(host.trim()).append(":").append(port + 1);
            urlsb.append("/");
            urlsb.append("wltbmp/IdCard");

            url = new URL(urlsb.toString());
        }
        return url;
    }
}
