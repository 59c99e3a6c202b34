// Stands in for the crash collector's UploadConfig: where crash files would be uploaded. The
// stand-in uploader (upload3.HashUtils) sends nothing, so no address is set.
package com.vivo.ic.crashcollector.report;

public class UploadConfig {
    public static String uploadUrl = "";
}
