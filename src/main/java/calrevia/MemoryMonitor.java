/*
 * Reports device physical memory and heap settings. The instance created through factory reads
 * MemTotal from /proc/meminfo in its constructor and stores it in MB. getTotalMemoryGb converts
 * that to whole gigabytes and caches the result in a static field.
 */
package calrevia;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryMonitor {
  public static LazyValue<MemoryMonitor> factory = new LazyValue<MemoryMonitor>() {
    @Override
    public MemoryMonitor create() {
      return new MemoryMonitor();
    }
  };

  /**
   * Zero means not yet computed; once set, every instance shares it.
   */
  public static int cachedTotalMemoryGb = 0;
  /**
   * -1 until initTotalMemory runs; 0 afterwards means the read failed.
   */
  public AtomicInteger totalMemoryMb = new AtomicInteger(-1);

  public static MemoryMonitor getInstance() {
    return factory.get();
  }

  public int getTotalMemoryGb() {
    if (cachedTotalMemoryGb > 0) {
      return cachedTotalMemoryGb;
    }
    int currentMb = totalMemoryMb.get();
    // Rounds up, e.g. 3800 MB gives 3800/1024 = 3.71 and then 4; a non-positive MB value returns 0
    // without filling the cache, so later calls check again.
    return currentMb <= 0 ? 0 : (cachedTotalMemoryGb = (int) Math.ceil((float) currentMb / 1024.0F));
  }

  public void initTotalMemory() {
    totalMemoryMb.set(readTotalMemoryMb());
    H5TurboLog.logDebug("DeviceMemInfoManager", "device memory " + getTotalMemoryGb() + "GB " + Thread.currentThread().getName());
  }

  // Reads MemTotal from /proc/meminfo and returns it in MB, or 0 on failure.
  public static int readTotalMemoryMb() {
    // The anchors apply to each line read on its own, so only the MemTotal line in kB matches.
    Pattern pattern = Pattern.compile("^MemTotal:\\s+([0-9]+) kB$");

    try {
      Reader reader = new FileReader("/proc/meminfo");

      try {
        BufferedReader bufferedReader = new BufferedReader(reader);

        try {
          while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
              H5TurboLog.logWarn("DeviceMemInfoManager", "/proc/meminfo lacks a MemTotal entry?");
              return 0;
            }

            Matcher m = pattern.matcher(line);
            if (m.find()) {
              int sizeKb = Integer.parseInt(m.group(1));
              if (sizeKb <= 1024) {
                H5TurboLog.logWarn("DeviceMemInfoManager", "Invalid /proc/meminfo total size in kB: " + m.group(1));
                return 0;
              }
              // Integer division truncates, e.g. 3891200 kB gives 3800 MB; values of 1024 kB or
              // less are treated as invalid.
              return sizeKb / 1024;
            }
          }
        } finally {
          bufferedReader.close();
        }
      } finally {
        reader.close();
      }
    } catch (Exception e) {
      H5TurboLog.logWarnWithThrowable("DeviceMemInfoManager", "Cannot get total physical size from /proc/meminfo", e);
      return 0;
    }
  }

  private MemoryMonitor() {
    initTotalMemory();
  }

  public static int getLargeMemoryClass(ActivityManager am) {
    return am.getLargeMemoryClass();
  }

  // 1048576 is ApplicationInfo.FLAG_LARGE_HEAP
  public static boolean isLargeHeap(Context context) {
    return (context.getApplicationInfo().flags & 1048576) != 0;
  }
}
