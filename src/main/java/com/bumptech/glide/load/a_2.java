package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Reads information from images.
 */
public abstract class a_2 {
  /**
   * Mark limit of 5 * 1024 * 1024 = 5,242,880 bytes. If a parser reads past it before reset, the
   * mark may be invalidated and reset can fail.
   */
  private static final int MARK_POSITION = 5 * 1024 * 1024;

  /**
   * Returns the orientation for the image in the input stream, or -1 if no valid orientation is
   * found.
   *
   * @param parsers    The {@link List} of
   *                   {@link com.bumptech.glide.load.ImageHeaderParser}s to use to parse
   *                   the orientation.
   * @param is         An {@link InputStream}; it is marked at {@link #MARK_POSITION} and reset
   *                   after each parser.
   * @param byteArrayPool The pool handed to the parsers and the buffering stream.
   */
  public static int b(
      List<ImageHeaderParser> parsers,
      InputStream is,
      final ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return -1;
    }
    // Every parser needs to start at the same byte, so streams without mark/reset are wrapped in a
    // buffering stream that supports them.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    is.mark(MARK_POSITION);
    // A final copy is needed so the anonymous parser callback can use the possibly rewrapped
    // stream.
    final InputStream finalIs = is;

    return c(
        parsers,
        new f_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(finalIs, byteArrayPool);
            } finally {
              // The reset runs in finally, so the next parser starts at the mark even if this one
              // throws or reads partway.
              finalIs.reset();
            }
          }
        });
  }

  /**
   * Returns the orientation for the image behind the rewinder's file descriptor, or -1 if no
   * valid orientation is found.
   *
   * @param parsers    The {@link List} of
   *                   {@link com.bumptech.glide.load.ImageHeaderParser}s to use to parse
   *                   the orientation.
   * @param rewinder   The rewinder giving the file descriptor; it is rewound after each parser.
   * @param byteArrayPool The pool handed to the parsers and the buffering stream.
   */
  public static int a(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    // Each parser gets a fresh buffered stream over the rewound descriptor, so no mark limit
    // applies here.
    return c(
        parsers,
        new f_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException e) {
                  // Ignored
                }
              }
              // Rewinds again after parsing so the descriptor is left at its start for the next
              // parser or the caller.
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Tries the parsers in list order and returns the first result that is not -1. Later parsers are
   * never called. An empty list gives -1.
   */
  public static int c(List<ImageHeaderParser> parsers, f_2 parsingOp)
      throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int result = parsingOp.a(parser);
      // -1 means this parser found no orientation, so the next one is tried.
      if (result != -1) {
        return result;
      }
    }

    return -1;
  }

  public interface f_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Returns the type of the image data in the {@link InputStream}, or
   * {@link com.bumptech.glide.load.ImageHeaderParser.ImageType#UNKNOWN} if its type could not be
   * determined.
   *
   * @param parsers    The {@link List} of
   *                   {@link com.bumptech.glide.load.ImageHeaderParser}s to use to parse the type.
   * @param is         An {@link InputStream}; it is marked at {@link #MARK_POSITION} and reset
   *                   after each parser.
   * @param byteArrayPool The pool used by the buffering stream.
   */
  public static ImageHeaderParser.ImageType e(
      List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    is.mark(MARK_POSITION);
    final InputStream finalIs = is;
    return g(
        parsers,
        new g_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(finalIs);
            } finally {
              finalIs.reset();
            }
          }
        });
  }

  /**
   * Returns the type of the image data in the {@link ByteBuffer}, or
   * {@link com.bumptech.glide.load.ImageHeaderParser.ImageType#UNKNOWN} if its type could not be
   * determined.
   *
   * @param parsers    The {@link List} of
   *                   {@link com.bumptech.glide.load.ImageHeaderParser}s to use to parse the type.
   * @param byteBuffer A {@link ByteBuffer} containing the image data.
   */
  public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer)
      throws IOException {
    // A null buffer gives UNKNOWN without calling any parser.
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return g(
        parsers,
        new g_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            return parser.getType(byteBuffer);
          }
        });
  }

  public static ImageHeaderParser.ImageType d(
      List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
      throws IOException {
    return g(
        parsers,
        new g_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getType(is);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException e) {
                  // Ignored
                }
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Tries the parsers in list order and returns the first type that is not UNKNOWN. An empty list
   * gives UNKNOWN.
   */
  public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, g_2 parsingOp)
      throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = parsingOp.a(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public interface g_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }
}
