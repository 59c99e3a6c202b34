/*
 * Copies and deletes file trees on local storage. copyDirectory walks a source directory, sending
 * plain files to copyFile and recursing into subdirectories, while deleteRecursively removes
 * children before their parent. Failures are printed or logged rather than thrown, so callers get
 * no signal that an operation stopped partway.
 */
package calrevia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileIoUtil {
  public static void copyDirectory(File srcDir, File targetDir) {
    H5TurboLog.logDebug("FileIoUtil", "copyDir " + srcDir.getPath() + "->" + targetDir.getAbsolutePath());
    // mkdir creates only the last path level, so the parent of targetDir must already exist;
    // existing target content is kept.
    if (!targetDir.exists()) {
      targetDir.mkdir();
    }

    // listFiles returns null when srcDir is not a readable directory, and then nothing is copied.
    File[] files = srcDir.listFiles();
    if (files != null) {
      for (File fileInDir : files) {
        if (fileInDir.isFile()) {
          copyFile(new File(srcDir + "/" + fileInDir.getName()), new File(targetDir + "/" + fileInDir.getName()));
        } else {
          copyDirectory(new File(srcDir + "/" + fileInDir.getName()), new File(targetDir + "/" + fileInDir.getName()));
        }
      }
    }

  }

  public static void copyFile(File srcFile, File targetFile) {
    BufferedInputStream inBuff = null;
    BufferedOutputStream outBuff = null;

    try {
      inBuff = new BufferedInputStream(new FileInputStream(srcFile));
      // Opening the output truncates any existing targetFile before copying starts.
      outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

      byte[] b;
      int len;
      // Copies in 1024-byte chunks until read returns -1, writing only the first len bytes of each
      // chunk.
      for (b = new byte[1024]; (len = inBuff.read(b)) != -1; outBuff.write(b, 0, len)) {
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Each stream is closed in its own try, so a failed close on the output does not skip
      // closing the input.
      if (outBuff != null) {
        try {
          outBuff.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (inBuff != null) {
        try {
          inBuff.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    }

  }

  public static void deleteRecursively(File directoryOrFile) {
    if (null != directoryOrFile && directoryOrFile.exists()) {
      if (directoryOrFile.isFile()) {
        if (!directoryOrFile.delete()) {
          H5TurboLog.logError("FileIoUtil", "delete file " + directoryOrFile.getPath() + " failed");
        }

      } else if (directoryOrFile.isDirectory()) {
        File[] files = directoryOrFile.listFiles();
        if (null == files || files.length == 0) {
          if (!directoryOrFile.delete()) {
            H5TurboLog.logError("FileIoUtil", "delete file " + directoryOrFile.getPath() + " failed");
          }

        } else {
          // File.delete fails on a non-empty directory, so every child is removed first and the
          // directory itself last.
          for (File file : files) {
            deleteRecursively(file);
          }

          if (!directoryOrFile.delete()) {
            H5TurboLog.logError("FileIoUtil", "delete file " + directoryOrFile.getPath() + "failed");
          }

        }
      }
    }
  }
}
