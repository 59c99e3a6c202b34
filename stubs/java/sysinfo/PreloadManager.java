// Stand-in for sysinfo.PreloadManager (bundled library class missing from the first commit).
package sysinfo;

public class PreloadManager {
}
