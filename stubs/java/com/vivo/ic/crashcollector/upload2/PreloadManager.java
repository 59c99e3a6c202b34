// Stands in for the base of the crash collector's report client; it adds nothing of its own.
package com.vivo.ic.crashcollector.upload2;

public class PreloadManager {
}
