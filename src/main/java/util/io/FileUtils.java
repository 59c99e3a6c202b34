/*
 * Small I/O helpers. readFile loads a whole file as text and returns null on any failure, and
 * closeQuietly closes a stream while ignoring IOException. Both pass their errors to logError,
 * which discards them.
 */
package util.io;

import java.io.CharArrayWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public abstract class FileUtils {

    // 读取文件
    public static String readFile(File file) {
        Reader reader = null;
        String content;

        try {
            char[] buffer = new char[8192];
            CharArrayWriter writer = new CharArrayWriter();
            // 构造 FileReader
            reader = new FileReader(file);
            int length;
            // 读取数据到 buffer
            while((length = reader.read(buffer)) > 0) {
                // 写入到 writer
                writer.write(buffer, 0, length);
            }
            // writer 全部写完后转成 String 赋给 content
            content = writer.toString();
            // 正常流程下会直接返回此处
            return content;
        } catch (Exception e) {
            logError(e);
        } finally {
            // This also runs after the return above, so the reader is closed on success and on
            // failure; reader stays null if the FileReader constructor threw.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    logError(e);
                }
            }
        }

        // 异常时返回 null
        return null;
    }

    public static void logError(Throwable e) {
        // 不做任何处理
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            logError(e);
        }
    }
}
