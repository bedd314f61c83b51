/*
 * Hosts a web page fragment in an activity and lets that page pick an image from the camera or the
 * gallery, optionally crop it, and upload it to object storage. Event bus events drive the flow:
 * tag 10041 fetches upload settings and opens a source dialog, the chosen source returns through
 * onActivityResult, and updateImage sends the file and posts the public URL back on the bus. The
 * imageType field is shared across these steps and decides whether an image is cropped first and
 * which event carries the URL. ossConfigInfo has to be filled before an upload, because initOSS
 * reads its credentials. Resume, pause and destroy are also passed on to the fragment directly.
 */
package com.lorvenor.beidou_android.page

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.base.getAPI
import com.lorvenor.beidou_android.bean.js.UserHeaderImgModel
import com.lorvenor.beidou_android.bean.response.OSSConfigInfo
import com.lorvenor.beidou_android.camera.Camera2Activity
import com.lorvenor.beidou_android.camera.CropActivity
import com.lorvenor.beidou_android.dialog.BottomDialog
import com.lorvenor.beidou_android.event.BusProvider
import com.lorvenor.beidou_android.event.IBus
import com.lorvenor.beidou_android.event.js2native.CommonEvent
import com.lorvenor.beidou_android.event.js2native.OSSHeaderUrlEvent
import com.lorvenor.beidou_android.event.js2native.OSSProductionUrlEvent
import com.lorvenor.beidou_android.page.fragment.H5Fragment
import com.lorvenor.beidou_android.utils.LogUtils
import com.lorvenor.beidou_android.utils.StringUtils
import com.lorvenor.beidou_android.utils.ToastUtils
import com.isseiaoki.simplecropview.CropImageView
import com.mivazo.client.utils.TimeUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.greenrobot.eventbus.Subscribe

class H5PageForLandscape : BaseActivity() {
    var mH5Fragment: H5Fragment? = null // 之后Js调用的时候主要通过 H5Fragment 来调用

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_h5_layout)
        mH5Fragment = H5Fragment()
        var bundle = Bundle()
        // The launch extras are copied into the fragment's arguments so it sees the same
        // "from-key" and "url"; a missing "from-key" becomes 0.
        bundle.putInt("from-key", intent.getIntExtra("from-key", 0))
        bundle.putString("url", intent.getStringExtra("url"))
        mH5Fragment?.setArguments(bundle)
        var transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.activity_h5_info_root, mH5Fragment as Fragment).commit()
        // A "from-key" of 103 makes the window fullscreen here, and in onResume it also hides the
        // fragment's title and posts CommonEvent 10040.
        if (intent.getIntExtra("from-key", 0) == 103) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    private fun showStateBar(enable: Boolean) {
        val window = window
        val attributes = window.attributes
        if (enable) {
            attributes.flags =
                attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = attributes
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = attributes
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        }
    }

    override fun onResume() {
        // The fragment's onResume is called directly, ahead of super.onResume; onPause and
        // onDestroy below follow the same pattern.
        mH5Fragment?.onResume()
        // This runs on every resume, so with "from-key" 103 the title is hidden again and event
        // 10040 is posted again each time the activity returns to the front.
        if (intent.getIntExtra("from-key", 0) == 103) {
            mH5Fragment?.goneTitle()
            BusProvider.getBus().post(CommonEvent(10040))
        }
        super.onResume()
    }

    override fun onPause() {
        mH5Fragment?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mH5Fragment?.onDestroy()
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: IBus.IEvent) {
        // Work is moved to the UI thread because each branch finishes the activity, shows a dialog
        // or calls into the fragment. Tag 1001 closes the page, and any tag not matched here goes
        // to the fragment's onLocalEvent.
        runOnUiThread {
            when (event.tag) {
                1001 -> finish()
                10041 -> {
                    // imageType is set to 1 before the settings request, so results from this
                    // dialog skip cropping and end as OSSProductionUrlEvent; nothing in this class
                    // sets it back to 0.
                    imageType = 1
                    getAPI().ossConfig().enqueue(mCallback {
                        // The response is stored whatever its status, because updateImage and
                        // initOSS later read its endpoint, bucket, prefix and token fields; the
                        // dialog only appears on status 200.
                        ossConfigInfo = it
                        if (it.statusCode == 200) {
                            BottomDialog.getInstance(this)
                                .setCameraClickListener {
                                    // Devices whose lower-cased brand equals either string use the
                                    // in-app Camera2Activity, and all others use the system camera
                                    // app, which writes to photoPath.
                                    if (TextUtils.equals(
                                            Build.BRAND.toLowerCase(),
                                            "redmi"
                                        ) ||
                                        TextUtils.equals(
                                            Build.BRAND.toLowerCase(),
                                            "xiaomi"
                                        )
                                    ) {
                                        openCamera()
                                    } else {
                                        openCamera2()
                                    }
                                }
                                .setAlbumClickListener { openAlbum() }
                                .show()
                        }
                    })
                }
                else -> {
                    mH5Fragment?.onLocalEvent(event)
                }
            }
        }
    }

    private val REQUEST_CODE_ALBUM = 100
    private val REQUEST_CODE_CAMERA = 101
    private val REQUEST_RESULT_CODE = 102
    private val REQUEST_SCREEN_CODE = 103
    /**
     * Set by openCamera2 before capture or taken from Camera2Activity's "thumbPath" result, and
     * read when the camera result arrives; as a lateinit property, reading it before either
     * assignment throws.
     */
    lateinit var photoPath: String

    fun openCamera() {
        val intent = Intent(this, Camera2Activity::class.java)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    fun openCamera2() {
        // The capture always goes to the same fixed file name in the external storage root, so
        // each new photo overwrites the previous one.
        photoPath =
            Environment.getExternalStorageDirectory().path + "/" + File.separator + "uploadimg.jpg"
        val photoFile = File(photoPath)
        // From Android N, file URIs cannot be handed to other apps, so a FileProvider content URI
        // with authority "<package>.fileProvider" is used; older versions pass a plain file URI.
        val cameraIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val photoUri = FileProvider.getUriForFile(this, "$packageName.fileProvider", photoFile)
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        } else {
            val photoUri = Uri.fromFile(photoFile)
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        }
        startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA)
    }

    fun openAlbum() {
        // ACTION_PICK over the MediaStore image collection returns the chosen image's content URI
        // in the result's data.
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_CODE_ALBUM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Album, camera and crop results all end in updateImage; any result that is not RESULT_OK
        // is ignored.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val resultUri = data.data as Uri
                val uri = resultUri.path
                val resolver = contentResolver
                try {
                    // With imageType 0 the image is cropped first and comes back under
                    // REQUEST_RESULT_CODE. Otherwise it is decoded, saved again as a JPEG in
                    // cacheDir under a millisecond-based name, and uploaded from that path,
                    // because updateImage takes a file path rather than a content URI.
                    if (imageType == 0) {
                        cropImgNew(resultUri)
                    } else {
                        if (uri != null) {
                            var image = resolver.openInputStream(resultUri).use { BitmapFactory.decodeStream(it) }
                            updateImage(
                                savePicToSdcard(
                                    image,
                                    cacheDir.path,
                                    " ${System.currentTimeMillis()}.jpg"
                                ).toString()
                            )
                        }

                    }
                } catch (e: FileNotFoundException) {
                    Log.e("Exception", e.message, e)
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            try {
                // For these two brands Camera2Activity took the photo, so the file path comes from
                // its "thumbPath" extra rather than from the photoPath that openCamera2 set.
                if (TextUtils.equals(
                        Build.BRAND.toLowerCase(),
                        "redmi"
                    ) || TextUtils.equals(
                        Build.BRAND.toLowerCase(),
                        "xiaomi"
                    )
                ) {
                    if (data != null) {
                        photoPath = data.getStringExtra("thumbPath").toString()
                    }
                }
                if (imageType == 0) {
                    // The crop screen is given a content URI, so the file is looked up or
                    // registered in MediaStore; when that gives null, nothing is cropped or
                    // uploaded.
                    val uri = getImageContentUri(File(photoPath))
                    if (uri != null) {
                        cropImgNew(uri)
                    }
                } else {
                    updateImage(photoPath)
                }

            } catch (e: Exception) {
            }

        } else if (requestCode == REQUEST_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The path of the crop result's URI is used directly as the local file to upload;
                // an empty or missing path does nothing.
                if (StringUtils.isNotEmpty(data.data?.path)) {
                    data.data?.path?.let { updateImage(it) }
                }

            }
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri 图片Uri
     */
    fun cropImgNew(uri: Uri) {
        // A square crop is requested with width and height extras of 400; CropActivity's result
        // returns under REQUEST_RESULT_CODE.
        val intent = Intent(this, CropActivity::class.java)
        intent.setData(uri)
            .putExtra("mode", CropImageView.CropMode.SQUARE.name)
            .putExtra("width", 400)
            .putExtra("height", 400)
        startActivityForResult(intent, REQUEST_RESULT_CODE)
    }

    //上传图片到OSS
    fun updateImage(path: String) {
        try {
            // showLoading is paired with dismissLoading in both the success and the failure
            // callback.
            showLoading()
            var bucket: String
            var endPoint = ossConfigInfo.endPoint
            // An empty endpoint means the settings never arrived or had none, so a fixed endpoint
            // and bucket are used; the credentials still come from ossConfigInfo.
            if (StringUtils.isNotEmpty(ossConfigInfo.endPoint)) {
                initOSS(ossConfigInfo.endPoint)
                bucket = ossConfigInfo.bucket
            } else {
                endPoint = "oss-cn-zhangjiakou.aliyuncs.com"
                initOSS(endPoint)
                bucket = "beidou-public"
            }

            // Example: prefix "p/", time "T", user id 7 and millis 1700 give
            // "p/avatar/T/71700.jpg"; the id and millis are joined with no separator, a null user
            // puts "null" into the key, and both imageTypes use the same "avatar/" folder.
            val objectKey =
                ossConfigInfo.prefix + "avatar/" + TimeUtils.getTime() + '/' + SP.getUser()?.id + System.currentTimeMillis() + ".jpg"
            val put = PutObjectRequest(bucket, objectKey, path)
            put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, _, _ -> }
            // The upload is asynchronous, so updateImage returns as soon as the request is queued
            // and the outcome arrives in the callbacks.
            oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    LogUtils.d("onSuccess" +
                            "${result?.serverCallbackReturnBody}")
                    dismissLoading()
                    // The public URL is built from the bucket and the endpoint that the upload
                    // used, the fallback one when ossConfigInfo has none. The object key comes
                    // from the request, so it matches what was uploaded.
                    var uploadPath = "http://$bucket." + endPoint + "/" + request?.objectKey
                    LogUtils.d("onSuccessUrl----" + "   " + uploadPath)
                    uploadPath?.let {
                        request?.let { it1 ->
                            if (imageType == 0) {
                                BusProvider.getBus().post(
                                    OSSHeaderUrlEvent(
                                        "UploadImage",
                                        UserHeaderImgModel(it1.objectKey as String, uploadPath)
                                    )
                                )
                            } else if (imageType == 1) {
                                BusProvider.getBus().post(
                                    OSSProductionUrlEvent("UploadOpus", uploadPath)
                                )
                            }
                        }
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // No retry happens here beyond the client's maxErrorRetry; the user sees the
                    // tip_login_rtm_fail toast and the loading state is cleared.
                    ToastUtils.showSingleToast(R.string.tip_login_rtm_fail)
                    LogUtils.d("onFailure")
                    dismissLoading()
                }
            })
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap 要保存的图片
     * @param path 保存目录
     * @param fileName 文件名
     * @return 保存后的文件路径，失败时为空字符串
     */
    fun savePicToSdcard(bitmap: Bitmap?, path: String, fileName: String): String? {
        var filePathUrl = ""
        if (bitmap != null) {
            filePathUrl = path + File.separator + fileName
            val file = File(filePathUrl)
            try {
                // A file with the same name is overwritten, the JPEG is written at quality 100,
                // and use closes the stream even when compress or flush throws.
                FileOutputStream(file).use { outStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                    outStream.flush()
                }
            } catch (e: IOException) {
                filePathUrl = ""
            }
        }
        return filePathUrl
    }

    /**
     * 通过系统MediaStore中的image id，获得图片对应的content Uri
     *
     * @param imageFile 图片文件
     * @return 图片的content Uri，文件不存在时为null
     */
    fun getImageContentUri(imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        // The query matches MediaStore's DATA column against the absolute path and asks only for
        // the _ID column.
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath), null
        )
        // use closes the cursor whichever branch returns.
        cursor.use {
            when {
                //如果媒体库中已有这个文件的记录
                cursor != null && cursor.moveToFirst() -> {
                    val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    val baseUri = Uri.parse("content://media/external/images/media")
                    return Uri.withAppendedPath(baseUri, "$id")
                }
                //如果没有记录但文件存在，就在媒体库中插入记录
                imageFile.exists() -> {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, filePath)
                    // insert returns the URI of the new row, which can itself be null, so callers
                    // check it.
                    return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                }
                else -> return null
            }
        }
    }

    //阿里云上传图片初始化
    lateinit var oss: OSS
    /**
     * Holds default values until the event 10041 response replaces it whole.
     */
    var ossConfigInfo = OSSConfigInfo()
    var imageType = 0
    /**
     * A new client is built on every upload from the stored access key id, secret and security
     * token; oss is lateinit, so this must run before any upload uses it.
     */
    fun initOSS(endpoint: String) {
        val credentialProvider = OSSStsTokenCredentialProvider(
            ossConfigInfo.accessKeyId,
            ossConfigInfo.accessKeySecret,
            ossConfigInfo.securityToken
        )
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时，15秒
        conf.socketTimeout = 15 * 1000 // socket超时，15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数，5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数，2次
        oss = OSSClient(
            applicationContext,
            endpoint,
            credentialProvider,
            conf
        )
    }
}
