// Stands in for the crash collector's FileProvider helper: the content URI under which the APK is
// handed to the installer (authority + the file's path).
package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
