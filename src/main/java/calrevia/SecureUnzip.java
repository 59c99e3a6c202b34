/*
 * Extracts a zip archive into a directory after checking paths, entry count and declared sizes.
 * unzip first calls isSafeZip, which rejects empty paths or paths containing "../" and then runs
 * checkZipLimits over the archive's central directory. It then streams the entries with
 * ZipInputStream, keeps each output path under the target by comparing canonical paths, and counts
 * the bytes written against the size limit. Both readers take their entry-name charset from
 * getFileEncoding. Every path created is recorded, and any failure deletes them all; the remaining
 * helpers do recursive deletion and directory creation and only log when those fail.
 */
package calrevia;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public abstract class SecureUnzip {


    /**
     * Returns "UTF-8" only when the file's first three bytes are EF BB BF. Any other start gives
     * "GBK", including a file shorter than three bytes, whose unread slots stay zero. A read
     * failure gives an empty string.
     */
    public static String getFileEncoding(String zipFilePath) {
        try {
            String unicode = "UTF-8"; //UTF-8（带BOM）
            String ansi = "GBK"; //ANSI（本地编码）
            File file = new File(zipFilePath);
            InputStream in = new FileInputStream(file);
            byte[] b = new byte[3];
            //查找前三个字节，只要开头是EF BB BF就说明是unicode
            in.read(b);
            in.close();
            if (b[0] == (byte) 0xEF && b[1] == (byte) 0xBB && b[2] == (byte) 0xBF) {
                return unicode;
            } else return ansi;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Walks the central directory before anything is written and sums the declared uncompressed
     * sizes. Returns false at the first entry whose name has "../", that pushes the count past
     * maxEntryNum, that pushes the sum past maxUnzipSize, or whose size is unknown (getSize
     * returns -1). For example, with maxEntryNum 3000 the 3001st entry fails. Any exception while
     * opening or reading the archive also gives false.
     */
    public static boolean checkZipLimits(String zipFilePath, long maxUnzipSize, long maxEntryNum) {
        ZipFile zip = null;
        try {
            long totalSize = 0;
            long entryNum = 0;
            String fileEncoding = getFileEncoding(zipFilePath);
            zip = new ZipFile(zipFilePath, Charset.forName(fileEncoding));
            final Enumeration<?> entries;
            entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                long size = entry.getSize();
                totalSize += size;
                ++entryNum;
                if (entry.getName().contains("../") || entryNum > maxEntryNum || totalSize > maxUnzipSize || entry.getSize() == -1) {
                    H5TurboLog.logDebug("SecureUnzipUtil", "invalid filename or size too large or too many files, entryNum=" + entryNum + ", size=" + totalSize);
                    return false;
                }
            }
        } catch (Exception e) {
            H5TurboLog.logException("SecureUnzipUtil", e);
            H5TurboLog.logDebug("SecureUnzipUtil", "invalid zip file");
            return false;
        } finally {
            try {
                if (zip != null)
                    zip.close();
            } catch (IOException e1) {
                H5TurboLog.logException("SecureUnzipUtil", e1);
            }
        }
        return true;
    }


    /**
     * Logs instead of throwing when deletion fails; a null file is ignored.
     */
    public static void deleteFile(File file) {
        if (file != null) {
            if (!file.delete()) {
                H5TurboLog.logDebug("SecureUnzipUtil", "delete file error");
            }
        }
    }

    /**
     * Deletes the children before the directory itself, because File.delete fails on a non-empty
     * directory. When listFiles returns null, it goes straight to deleting the file.
     */
    public static void deleteRecursively(File file) {

        if (file == null) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; ++i) {
                    deleteRecursively(files[i]);
                }
            }
        }
        deleteFile(file);
    }

    /**
     * Creates any missing parents too; a path that already exists, whether file or directory, is
     * left as is.
     */
    public static void createDirectory(File file) {
        if (file != null) {
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    H5TurboLog.logDebug("SecureUnzipUtil", "mkirs error");
                }
            }
        }
    }

    /**
     * The cheap string checks run first, so a rejected path never opens the archive.
     */
    public static boolean isSafeZip(String zipFilePath, String unzipDir, long maxUnzipSize, long maxEntryNum) {
        if (TextUtils.isEmpty(zipFilePath) || zipFilePath.contains("../")) {
            H5TurboLog.logDebug("SecureUnzipUtil", "invalid ZipFile");
            return false;
        }

        if (TextUtils.isEmpty(unzipDir) || unzipDir.contains("../")) {
            H5TurboLog.logDebug("SecureUnzipUtil", "invalid unzip directory");
            return false;
        }

        if (!checkZipLimits(zipFilePath, maxUnzipSize, maxEntryNum)) {
            H5TurboLog.logDebug("SecureUnzipUtil", "check zip file fail");
            return false;
        }
        return true;
    }

    public static boolean unzip(String zipFilePath, String unzipDir, long maxUnzipSize, long maxEntryNum, boolean deleteOldFileWithSameName) {

        if (!isSafeZip(zipFilePath, unzipDir, maxUnzipSize, maxEntryNum)) {
            return false;
        }

        // 处理路径名,去掉末尾的文件分割符
        String target = unzipDir;
        String sep = File.separator;
        // A lone separator is kept as is, so "/" stays the root, while "/data/out/" becomes
        // "/data/out".
        if (unzipDir.endsWith(sep) && unzipDir.length() > sep.length()) {
            target = unzipDir.substring(0, unzipDir.length() - sep.length());
        }

        boolean result = true;
        byte buffer[] = new byte[4096];
        FileInputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        BufferedOutputStream outputStream = null;
        FileOutputStream outputFile = null;
        ZipEntry entry = null;
        int size = 0;
        // Counts the bytes actually written across all entries, independent of the declared sizes
        // checked earlier.
        int totalSize = 0;
        List<File> fileList = new ArrayList<File>();
        try {

            inputStream = new FileInputStream(zipFilePath);
            String fileEncoding = getFileEncoding(zipFilePath);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream), Charset.forName(fileEncoding));
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String fullPath = target + File.separator + entry.getName();//该项在zip中完整的路径
                File file = new File(fullPath);
                // Canonical paths resolve ".." segments and symbolic links. An entry that would
                // land outside the target therefore throws here and triggers the full cleanup.
                if (!isInsideDirectory(target, file)) {
                    throw new IOException("invalid entry name: " + entry.getName());
                }
                // Removes an existing file, or a whole directory tree, at the same path before
                // extracting over it.
                if (deleteOldFileWithSameName) {
                    if (file.exists()) {
                        deleteRecursively(file);
                    }
                }
                if (entry.isDirectory()) {
                    createDirectory(file);
                    fileList.add(file);
                } else {
                    File parent = file.getParentFile();
                    if (parent != null && (!parent.exists())) {//夫目录不存在则创建夫目录
                        createDirectory(parent);
                    }

                    // Recorded before writing, so a partly written file is removed by the cleanup.
                    fileList.add(file);
                    outputFile = new FileOutputStream(file);
                    outputStream = new BufferedOutputStream(outputFile);
                    try {
                        while (true) {
                            if ((size = zipInputStream.read(buffer, 0, buffer.length)) == -1) {
                                break;
                            }
                            outputStream.write(buffer, 0, size);
                            /**
                             * 判断解压的文件大小
                             */
                            totalSize += size;
                            // Stops while one more buffer could still fit. With the default limit
                            // of 314572800, the first write that takes totalSize above 314568704
                            // triggers this.
                            if (totalSize + 4096 > maxUnzipSize) {
                                result = false;
                                // closing the zip stream makes the next read fail and ends the extraction
                                zipInputStream.close();
                            }
                        }
                        outputStream.flush();
                    } catch (IOException e) {
                        result = false;
                        H5TurboLog.logException("SecureUnzipUtil", e);
                    } finally {
                        IoUtil.closeQuietly(outputStream);
                        IoUtil.closeQuietly(outputFile);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            result = false;
            H5TurboLog.logException("SecureUnzipUtil", e);
        } catch (IOException e) {
            result = false;
            H5TurboLog.logException("SecureUnzipUtil", e);
        } catch (Exception e) {
            result = false;
            H5TurboLog.logException("SecureUnzipUtil", e);
        } finally {
            IoUtil.closeQuietly(outputStream);
            IoUtil.closeQuietly(inputStream);
            IoUtil.closeQuietly(outputFile);
            IoUtil.closeQuietly(zipInputStream);

            // Deletes every recorded path, directories together with everything under them, so a
            // failed run leaves no partial extraction behind.
            if (!result) {
                int fileNum = fileList.size();
                if (fileNum > 0) {
                    for (File iter : fileList) {
                        deleteRecursively(iter);
                    }
                }
            }
        }

        return result;
    }


    /**
     * Appending the separator before the prefix test keeps a sibling such as "/data/out2/a" from
     * matching the base "/data/out"; the base itself also counts as inside.
     */
    private static boolean isInsideDirectory(String dir, File file) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Default limits are 314572800 bytes of extracted data and 3000 entries.
     */
    public static boolean unzipWithDefaults(String zipFilePath, String unzipDir, boolean deleteOldFileWithSameName) {
        return unzip(zipFilePath, unzipDir, 314572800L, 3000L, deleteOldFileWithSameName);
    }

}
