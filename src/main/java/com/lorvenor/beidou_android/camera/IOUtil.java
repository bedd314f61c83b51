package com.lorvenor.beidou_android.camera;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * Closes the stream, if any, and swallows what closing throws.
     */
    public static void closeStream(Closeable stream) {
        // A null stream does nothing; an IOException from close is dropped.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
