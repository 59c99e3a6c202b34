// Stands in for the crash collector's hash and upload helper: SHA-256 of texts and files, and a
// plain stand-in uploader that keeps each file it is given and sends nothing (it answers -1, "not
// sent").
package com.vivo.ic.crashcollector.upload3;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HashUtils {
    private static final List<File> KEPT = new ArrayList<>();

    public static String sha256OfString(String text) {
        if (text == null) {
            return "";
        }
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String sha256OfFile(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
    }

    public static synchronized List<File> getKeptFiles() {
        return new ArrayList<>(KEPT);
    }

    public static int uploadCrashFile(String url, File file, String fileKey, String fileName,
                                      Map params, Object headers, int timeoutMs) {
        synchronized (HashUtils.class) {
            KEPT.add(file);
        }
        return -1;
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
