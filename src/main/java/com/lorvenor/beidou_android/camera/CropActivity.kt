/*
 * Crops an image named by the intent's data URI and hands it back as a PNG file. onCreate reads
 * the width, height and mode extras, prepares a uniquely named file on external storage, wires the
 * rotate, back and crop buttons, configures the crop view, then loads the source. A successful
 * crop writes the bitmap into that file and returns its file URI with RESULT_OK. A load or crop
 * error, or the back button, finishes without setting a result.
 */
package com.lorvenor.beidou_android.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.isseiaoki.simplecropview.CropImageView
import com.isseiaoki.simplecropview.callback.CropCallback
import com.isseiaoki.simplecropview.callback.LoadCallback
import kotlinx.android.synthetic.main.activity_crop.*
import java.io.File
import java.io.FileOutputStream

class CropActivity : BaseActivity() {


    var width: Int = 48
    var height: Int = 48

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        width = intent.getIntExtra("width", 48)
        height = intent.getIntExtra("height", 48)


        setContentView(R.layout.activity_crop)


        // The millisecond timestamp in the name gives each crop its own file; if the file cannot
        // be created (the storage root missing or not writable) the activity finishes.
        val file = File(
            Environment.getExternalStorageDirectory(),
            System.currentTimeMillis().toString() + "tmp.png"
        )
        if (!file.exists())
            if (!runCatching { file.createNewFile() }.getOrDefault(false))
                finish()


        rotateColockwise.setOnClickListener {
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D)
        }

        rotateAnticlockwise.setOnClickListener {
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D)
        }

        back.setOnClickListener { finish() }

        crop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The crop reads from the same intent.data URI that load uses below, and its
                // callbacks decide how the screen closes.
                cropImageView.crop(intent.data).execute(object : CropCallback {
                    override fun onSuccess(cropped: Bitmap?) {

                        // use closes the stream even if compress throws; the quality of 100 has no
                        // effect for PNG, which is lossless.
                        FileOutputStream(file).use {
                            cropped?.compress(Bitmap.CompressFormat.PNG, 100, it)
                        }
                        setResult(
                            Activity.RESULT_OK,
                            Intent().setData(Uri.fromFile(file))
                        )

                        finish()
                    }

                    override fun onError(e: Throwable?) {
                        finish()
                    }
                })
            }
        })
        // A missing or empty mode falls back to FREE; any other text must match a CropMode
        // constant name exactly, because valueOf throws otherwise.
        val stringExtra = intent.getStringExtra("mode")
        cropImageView.setCropMode(
            CropImageView.CropMode.valueOf(
                if (stringExtra.isNullOrEmpty()) CropImageView.CropMode.FREE.name else stringExtra!!
            )
        )
        // width and height already hold these extras or 48, so reading them again gives the same
        // values; with no extras the output is 48 by 48.
        cropImageView.setOutputWidth(intent.getIntExtra("width", width))
        cropImageView.setOutputHeight(intent.getIntExtra("height", height))

        // Loading starts last, after mode and output size are set; success needs no action here,
        // and any load failure closes the screen.
        cropImageView.load(intent.data).execute(object : LoadCallback {

            override fun onSuccess() {
            }

            override fun onError(e: Throwable?) {
                finish()
            }
        })
    }

}
