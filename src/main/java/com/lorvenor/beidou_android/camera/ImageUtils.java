/*
 * Writes a bitmap as a JPEG at quality 70, either to an exact path or into a directory under a
 * timestamp name. Missing directories are created first, and the written file's path is returned.
 */
package com.lorvenor.beidou_android.camera;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {
    /**
     * 保存Bitmap到文件
     *
     * @param filePath
     *            文件或文件夹路径
     * @param isDir
     *            true：filePath为目录路径 false:filePath文件路径
     * @param bitmap
     *            要保存的图像文件
     * @return 文件全路径。
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static String saveToFile(String filePath, boolean isDir, Bitmap bitmap)
            throws FileNotFoundException, IOException {

        File imageFile;
        if (isDir) {
            File dirs = new File(filePath);
            Date date = new Date();
            // Names have one-second resolution, so two saves into the same directory within one
            // second share a name and the second overwrites the first.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String name = format.format(date) + ".jpg";
            if (!dirs.exists()) {
                FileUtils.getInst().mkdir(dirs);
            }

            imageFile = new File(dirs, name);
        } else {
            imageFile = new File(filePath);
            // Only the parent directory is created here; FileOutputStream creates or truncates the
            // file itself.
            if (!imageFile.getParentFile().exists()) {
                FileUtils.getInst().mkdir(imageFile.getParentFile());
            }
        }

        FileOutputStream fos = new FileOutputStream(imageFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
        IOUtil.closeStream(fos);
        return imageFile.getPath();
    }
}
