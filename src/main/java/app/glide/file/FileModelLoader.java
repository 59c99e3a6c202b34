/*
 * Glide decoder that hands any File source back unchanged, wrapped in FileFetcher. Width, height
 * and options are ignored.
 */
package app.glide.file;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class FileModelLoader implements ResourceDecoder {
    @Override
    public Resource decode(Object o, int width, int height, Options options) {
        return buildFetcher((File) o, width, height, options);
    }

    @Override
    public boolean handles(Object o, Options options) {
        return canHandle((File) o, options);
    }

    public Resource buildFetcher(File file, int width, int height, Options options) {
        return new FileFetcher(file);
    }

    public boolean canHandle(File file, Options options) {
        // Accepts every file, so this decoder claims all File sources it is asked about.
        return true;
    }
}
