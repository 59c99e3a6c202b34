/*
 * Wraps Android logging so that every tag gets an "H5TURBO_" prefix, with most levels sent through
 * LogWrapper and debug output choosing its route from the shared config. Long messages are cut by
 * splitByBytes into pieces whose UTF-8 encoding stays within a byte limit, and each piece is
 * logged as one info line. The short names debug, warn and error forward to the log methods of the
 * same level.
 */
package calrevia;

import android.util.Log;

import app.RenreNiaConfig;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.ArrayList;
import java.util.List;

public abstract class H5TurboLog {


    /**
     * Encodes the text into a buffer of maxBytes, and each overflow marks a cut after the last
     * whole character that fit. For example, with UTF-8 and maxBytes 4, "ab中" gives "ab" (2 bytes,
     * because the 3-byte 中 no longer fits) and then "中". An empty message yields one empty part.
     */
    public static String[] splitByBytes(String longMessage, String enc, int maxBytes) {
        Charset charset = Charset.forName(enc);
        CharsetEncoder encoder = charset.newEncoder();
        ByteBuffer bb = ByteBuffer.allocate(maxBytes);
        CharBuffer cb = CharBuffer.wrap(longMessage);

        List<String> parts = new ArrayList<String>();

        // 记录上一个分割结束位置的下标
        int left = 0;
        while (true) {
            boolean isOverflow;
            CoderResult cr = encoder.encode(cb, bb, true);
            isOverflow = cr.isOverflow();
            // Characters consumed so far, since cb's length counts only the characters still
            // unread.
            int right = (longMessage.length() - cb.length());
            parts.add(longMessage.substring(left, right));
            // Resets the position so the next pass writes its chunk from byte 0; the encoded bytes
            // are discarded and only the character range is kept.
            bb.rewind();

            if (!isOverflow) {
                break;
            } else {
                left = right;
            }
        }

        return parts.toArray(new String[0]);
    }


    public static void logDebug(String tag, String msg) {
        // With cacheEnabled the tag also gets LogWrapper's "_V_" prefix; otherwise Log.d is called
        // directly with only "H5TURBO_" added.
        if (RenreNiaConfig.getInstance().cacheEnabled) {
            LogWrapper.debug("H5TURBO_" + tag, msg);
        } else {
            Log.d("H5TURBO_" + tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        LogWrapper.error("H5TURBO_" + tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        LogWrapper.warn("H5TURBO_" + tag, msg);
    }


    public static void logInfo(String tag, String msg) {
        LogWrapper.info("H5TURBO_" + tag, msg);

    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        LogWrapper.errorWithThrowable("H5TURBO_" + tag, msg, throwable);

    }

    public static void logException(String tag, Throwable throwable) {
        LogWrapper.errorWithThrowable("H5TURBO_" + tag, "", throwable);
    }

    public static void logWarnWithThrowable(String tag, String msg, Throwable throwable) {
        LogWrapper.warnWithThrowable("H5TURBO_" + tag, msg, throwable);
    }

    public static void logLongMessage(String tag, String longMsg) {
        // Each piece stays within 4000 UTF-8 bytes and is logged at info level.
        String[] parts = splitByBytes(longMsg, "UTF-8", 4000);
        for (String part : parts) {
            logInfo(tag, part);
        }
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        logException(tag, throwable);
    }
}
