package common;

import android.webkit.MimeTypeMap;

/**
 * MIME type of a resource from the extension of its URL or path.
 */
public abstract class MimeTypes {

    public static String getMimeType(String url) {
        if (url == null) {
            return "text/html";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            // Query and fragment are cut before the extension is taken, so "app.js?v=1.2" gives
            // "js", not "2".
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        String extension = dot >= 0 ? path.substring(dot + 1).toLowerCase() : "";
        // Checked before the platform map.
        if ("js".equals(extension)) {
            return "application/javascript";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // A path with no dot, or an extension the map does not know, gives text/html.
        return type != null ? type : "text/html";
    }
}
