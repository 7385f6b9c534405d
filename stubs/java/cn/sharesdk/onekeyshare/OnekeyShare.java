// Stand-in for ShareSDK's one-key share screen (cn.sharesdk.onekeyshare), which no package
// registry serves. show() offers the content through Android's own ACTION_SEND chooser: the file
// set with setFilePath (or, failing that, setImagePath) goes as EXTRA_STREAM through the app's
// FileProvider (authority <package>.provider, i.e. com.zaldafen.nfc.provider), title and text
// as subject and text. Without a shareable file only the text is offered.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

public class OnekeyShare {

    private static final String TAG = "OnekeyShareStandIn";

    private String title;
    private String text;
    private String url;
    private String filePath;
    private String imagePath;

    /** No sign-in happens in the stand-in, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** A plain ACTION_SEND has no separate title link; ignored. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A plain ACTION_SEND has no comment field; ignored. */
    public void setComment(String comment) {
    }

    /** A plain ACTION_SEND has no site fields; ignored. */
    public void setSite(String site) {
    }

    /** A plain ACTION_SEND has no site fields; ignored. */
    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        Uri stream = shareableUri(context, filePath);
        String type = mimeType(filePath);
        if (stream == null) {
            stream = shareableUri(context, imagePath);
            type = mimeType(imagePath);
        }
        if (stream != null) {
            send.setType(type);
            send.putExtra(Intent.EXTRA_STREAM, stream);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        String body = TextUtils.isEmpty(url) ? text : (TextUtils.isEmpty(text) ? url : text + "\n" + url);
        if (!TextUtils.isEmpty(body)) {
            send.putExtra(Intent.EXTRA_TEXT, body);
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** A content Uri for an existing file the app's FileProvider exposes, else null. */
    private static Uri shareableUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            Log.i(TAG, "not shared, no such file: " + path);
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "not shared, outside the provider's paths: " + path);
            return null;
        }
    }

    private static String mimeType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
