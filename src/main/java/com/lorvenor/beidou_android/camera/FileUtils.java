package com.lorvenor.beidou_android.camera;

import java.io.File;

public class FileUtils {

    private static final FileUtils sInstance = new FileUtils();

    public static FileUtils getInst() {
        return sInstance;
    }

    /**
     * Makes the folder and the folders above it that are missing.
     */
    public boolean mkdir(File dir) {
        // Answers false also when the folder already exists.
        return dir.mkdirs();
    }
}
