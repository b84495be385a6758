/*
 * Asks a list of ImageHeaderParser in turn about one stream: the stream gets mark support if
 * needed, is marked once and is reset after each parser, so every parser reads from the same start
 * and the first definite answer wins.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Utilities for {@link ImageHeaderParser}s.
 */
public final class ImageHeaderParsers {
    /**
     * Returns the first known orientation, trying parsers in list order. It returns
     * UNKNOWN_ORIENTATION for a null stream or when no parser knows.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is,
            final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        // The wrapper adds mark support, because every parser has to rewind to the same start.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Each parser reads from the marked start of the stream
        is.mark(5242880);
        for (int i = 0, size = parsers.size(); i < size; ++i) {
            final ImageHeaderParser parser = parsers.get(i);
            int result;
            try {
                result = parser.getOrientation(is, byteArrayPool);
            } finally {
                // Leaves the stream at the mark for the next parser, and for the caller after
                // return.
                is.reset();
            }
            // List order is priority: if the first parser answers UNKNOWN_ORIENTATION and the
            // second a real value, the second's value is returned and later parsers are never
            // asked.
            if (result != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return result;
            }
        }
        // This is also the result for an empty list.
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    /**
     * Same scheme as above, with UNKNOWN meaning that no parser recognised the type.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is,
            final ArrayPool byteArrayPool) throws IOException {
        // A null stream is answered without asking any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(5242880);
        for (int i = 0, size = parsers.size(); i < size; ++i) {
            final ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type;
            try {
                type = parser.getType(is);
            } finally {
                // The reset also runs when a parser throws, but the exception still ends the loop.
                is.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        // Reached when every parser answered UNKNOWN, or when the list is empty.
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
