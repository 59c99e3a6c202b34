/*
 * Wraps a File as a Glide resource whose get() returns that same File.
 */
package app.glide.file;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

public class FileFetcher extends SimpleResource {
    public FileFetcher(File file) {
        super(file);
    }
}
