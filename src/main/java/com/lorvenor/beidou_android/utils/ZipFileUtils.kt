package com.lorvenor.beidou_android.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

class ZipFileUtils {

    /**
     *
     * unzip zip file.
     *
     * @param zipFile ZIP file
     * @param outDirectory OUT put directory
     */
    @Throws(IOException::class)
    fun unzip(zipFile: String, outDirectory: String) {
        unzip(File(zipFile), File(outDirectory))
    }

    /**
     *
     * unzip zip file.
     *
     * @param zipFile ZIP file
     * @param outDirectory OUT put File
     */
    @Throws(IOException::class)
    fun unzip(zipFile: File, outDirectory: File) {

        // Any existing output directory is removed first, so the result holds only this archive's
        // entries.
        if (outDirectory.exists()) {
            outDirectory.deleteRecursively()
        }

        ZipInputStream(FileInputStream(zipFile)).use { zipInputStream ->
            unzip(zipInputStream, outDirectory)
        }

    }

    /**
     *
     * unzip zip file.
     *
     * @param zipInputStream ZipInputStream
     * @param outDirectory OUT put File
     */
    @Throws(IOException::class)
    fun unzip(zipInputStream: ZipInputStream, outDirectory: File) {

        // The trailing separator stops a sibling such as "out2" from passing the prefix check for
        // "out".
        val outPath = outDirectory.canonicalPath + File.separator
        var zipEntry = zipInputStream.nextEntry
        while (zipEntry != null) {
            val f = File(outDirectory, zipEntry.name)
            // entries must stay inside the output directory
            if (!(f.canonicalPath + File.separator).startsWith(outPath)) {
                throw IOException("Zip entry outside of target directory: " + zipEntry.name)
            }
            if (zipEntry.isDirectory) {
                f.mkdirs()
            } else {
                println(f)
                // Entries may arrive without a prior directory entry, so parent folders are
                // created on demand.
                if (!f.parentFile.exists()) {
                    f.parentFile.mkdirs()
                }
                FileOutputStream(f).use { fos ->
                    // 1024 * 1024 * 1 = 1MB
                    val buffer = ByteArray(1024 * 1024 * 1)
                    // Reading the ZipInputStream stops at -1 at the end of the current entry, not
                    // the whole archive.
                    var size = zipInputStream.read(buffer)
                    while (size != -1) {
                        fos.write(buffer, 0, size)
                        fos.flush()
                        size = zipInputStream.read(buffer)
                    }
                }
            }
            zipEntry = zipInputStream.nextEntry
        }

    }

}
