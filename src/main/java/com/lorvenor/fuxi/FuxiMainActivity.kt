/*
 * Runs the main screen: a bottom bar of three tabs that swaps cached H5BaseFragment pages, plus
 * native services that the web pages request through bus events handled in onEvent. Event handlers
 * set imageType and start album, camera or screen-share flows. onActivityResult then sends each
 * picture through cropping or local saving into an OSS upload, and turns the screen-share client
 * on or off according to mSS. Files are fetched with OkHttp and opened as PDF. An APK update is
 * queued with DownloadManager and polled by the inner DownloadTool, which starts the installer
 * once the download succeeds. Event tags with no branch here are handed to the fragment currently
 * shown.
 */
package com.lorvenor.fuxi

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.BaseApp
import com.lorvenor.beidou_android.base.BaseApplication
import com.lorvenor.beidou_android.base.BaseParam
import com.lorvenor.beidou_android.base.getAPI
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.bean.js.ClassModel
import com.lorvenor.beidou_android.bean.request.RefreshTokenRequestBody
import com.lorvenor.beidou_android.bean.response.AgoraInfo
import com.lorvenor.beidou_android.bean.response.OSSConfigInfo
import com.lorvenor.beidou_android.camera.Camera2Activity
import com.lorvenor.beidou_android.camera.CropActivity
import com.lorvenor.beidou_android.dialog.CooperAlertDialog
import com.lorvenor.beidou_android.event.BusProvider
import com.lorvenor.beidou_android.event.IBus
import com.lorvenor.beidou_android.event.js2native.CommonEvent
import com.lorvenor.beidou_android.event.js2native.DownloadFileEvent
import com.lorvenor.beidou_android.event.js2native.ImageSaveEvent
import com.lorvenor.beidou_android.event.js2native.LoginStatusEvent
import com.lorvenor.beidou_android.event.js2native.ObtainRtmEventNew
import com.lorvenor.beidou_android.event.js2native.VideoPlayEvent
import com.lorvenor.beidou_android.interf.EventInterface
import com.lorvenor.beidou_android.page.ScreenCodeActivity
import com.lorvenor.beidou_android.page.fragment.CourseFragment
import com.lorvenor.beidou_android.page.fragment.H5BaseFragment
import com.lorvenor.beidou_android.page.fragment.HomeFragment
import com.lorvenor.beidou_android.page.fragment.MineFragment
import com.lorvenor.beidou_android.page.fragment.SmallClassFragment
import com.lorvenor.beidou_android.router.Router
import com.lorvenor.beidou_android.utils.ImageUtil
import com.lorvenor.beidou_android.utils.LogUtils
import com.lorvenor.beidou_android.utils.PermissionUtils
import com.lorvenor.beidou_android.utils.Resource
import com.lorvenor.beidou_android.utils.StringUtils
import com.lorvenor.beidou_android.utils.ToastUtils
import com.lorvenor.beidou_android.utils.UserHelper
import com.lorvenor.live.VideoActivity
import com.lorvenor.live.broadcast.BroadcastHelper
import com.lorvenor.live.utils.DensityUtil
import com.lorvenor.socket.utils.JSONUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.isseiaoki.simplecropview.CropImageView
import com.mivazo.client.utils.TimeUtils

import io.agora.rtc.ss.ScreenSharingClient
import io.agora.rtc.video.VideoEncoderConfiguration

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_fuxi_main.*

import okhttp3.OkHttpClient
import okhttp3.Request

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subscribes to the bus because useEventBus returns true. Several fields are written by one step
 * and read by a later callback, so the image flow depends on this order: an event sets imageType,
 * a config request runs, a picker or camera returns to onActivityResult, and only then does
 * updateImage run. updateImage uploads only if ossConfigInfo already holds endPoint and bucket.
 */
class FuxiMainActivity : BaseActivity(), EventInterface {
    /**
     * Request codes that onActivityResult uses to tell results apart; REQUEST_RESULT_CODE is
     * shared by cropImg and cropImgNew.
     */
    private val REQUEST_CODE_ALBUM = 100
    private val REQUEST_CODE_CAMERA = 101
    private val REQUEST_RESULT_CODE = 102
    private val REQUEST_SCREEN_CODE = 103
    /**
     * When 0, a picked or captured image is cropped in CropActivity before upload; any other value
     * uploads it uncropped. Tag 10009 sets it to 0 and tag 10030 sets it to 1.
     */
    var imageType = 0
    /**
     * The order matters because getPersimmion and onRequestPermissionsResult read this array and
     * its grant results by index 0, 1 and 2.
     */
    val REQUESTED_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    var isPermission: Boolean = false
    val PERMISSION_REQ_CODE = 128
    private var mUriPath: Uri? = null
    lateinit var photoFile: File
    lateinit var photoPath: String
    /**
     * Built by initOSS, which updateImage calls right before asyncPutObject, so it is set on the
     * only path that reads it.
     */
    lateinit var oss: OSS
    var ossConfigInfo = OSSConfigInfo()
    /**
     * mLastExitTime holds the time of the previous exit request, and isDoubleExit becomes true
     * only when a second request lands within 1000 ms of it.
     */
    var isDoubleExit = false
    private var mLastExitTime: Long = 0

    lateinit var bnv_navigation: BottomNavigationView

    var currentFragment: H5BaseFragment? = null
    var homeFragment: HomeFragment? = null
    var smallClassFragment: SmallClassFragment? = null
    var courseFragment: CourseFragment? = null
    var mineFragment: MineFragment? = null
    /**
     * Listens for the local "EXIT" action registered in registerSystemReceiver; it closes every
     * activity tracked by BaseApp and then this one.
     */
    var exitReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            BaseApp.getInstance().finishAllActivities()
            finish()
        }
    }

    /**
     * Created when a screen-share result arrives in onActivityResult. mSS records whether start
     * was the last call made; onDestroy dereferences this client with !! whenever mSS is true.
     */
    var mSSClient: ScreenSharingClient? = null
    private val configWidth = 405
    private val configHeight = 720
    private var mVEC: VideoEncoderConfiguration? = null
    private var mSS = false

    /**
     * On expiry warnings it calls renewToken with null on the shared client, so that client must
     * have been created before start was called.
     */
    private val mListener = object : ScreenSharingClient.IStateListener {
        override fun onError(error: Int) {
            LogUtils.e("Screen share service error happened: $error")
        }

        override fun onTokenWillExpire() {
            LogUtils.d("Screen share service token will expire")
            mSSClient!!.renewToken(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fuxi_main)
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        // The course tab is highlighted in initView and also shown first, so bar and page start
        // out in agreement. Permissions are requested right away, and the update check runs last.
        initView()
        getPersimmion()
        replaceFragment(newCourseFragment())
        registerSystemReceiver()
        checkUpdate()
    }

    private fun initView() {
        // Each tab click first restyles the bar and then shows the matching lazily created
        // fragment; clicking the tab already shown makes replaceFragment reload it.
        changeBtnState(R.id.ll_my_class)
        ll_my_class.setOnClickListener {
            changeBtnState(R.id.ll_my_class)
            replaceFragment(newCourseFragment())
        }
        ll_my_evaluation.setOnClickListener {
            changeBtnState(R.id.ll_my_evaluation)
            replaceFragment(newClassFragment())
        }
        ll_my_centre.setOnClickListener {
            changeBtnState(R.id.ll_my_centre)
            replaceFragment(newMineFragment())
        }
        LogUtils.d("headimgurl", SP.getUser()?.headimgurl)
        // The avatar is requested only for a non-empty headimgurl, cropped to a circle, and shows
        // ic_def_header if loading fails.
        if (SP.getUser()?.headimgurl?.isNotEmpty() == true) {
            Glide.with(this).load(SP.getUser()?.headimgurl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.mipmap.ic_def_header)
                .into(iv_my_centre)
        }


    }


    /**
     * Clears both icon selections and all three text colours, then highlights only the tab for id.
     * The centre tab changes only its text colour, because its icon view holds the avatar loaded
     * in initView. An unknown id falls back to the class tab.
     */
    private fun changeBtnState(id: Int) {

        iv_my_class.isSelected = false

        iv_my_evaluation.isSelected = false


        tv_my_class.setTextColor(getColor(R.color.base_status_bar_bg_def))
        tv_my_evaluation.setTextColor(getColor(R.color.base_status_bar_bg_def))
        tv_my_centre.setTextColor(getColor(R.color.base_status_bar_bg_def))

        when (id) {
            R.id.ll_my_class -> {
                iv_my_class.isSelected = true
                tv_my_class.setTextColor(getColor(R.color.base_status_bar_bg))
            }
            R.id.ll_my_evaluation -> {
                iv_my_evaluation.isSelected = true
                tv_my_evaluation.setTextColor(getColor(R.color.base_status_bar_bg))
            }
            R.id.ll_my_centre -> {
                tv_my_centre.setTextColor(getColor(R.color.base_status_bar_bg))
            }
            else -> {
                iv_my_class.isSelected = true
                tv_my_class.setTextColor(getColor(R.color.base_status_bar_bg))
            }
        }
    }

    /**
     * Each newXFragment method creates its fragment once and then returns the same instance, so
     * replaceFragment sees isAdded as true on later visits and shows the fragment instead of
     * adding a second copy.
     */
    fun newMineFragment(): H5BaseFragment {
        if (mineFragment == null) {
            mineFragment = MineFragment()
        }
        return mineFragment!!
    }

    fun newHomeFragment(): H5BaseFragment {
        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }
        return homeFragment!!
    }

    fun newClassFragment(): H5BaseFragment {
        if (smallClassFragment == null) {
            smallClassFragment = SmallClassFragment()
        }
        return smallClassFragment!!
    }

    fun newCourseFragment(): H5BaseFragment {
        if (courseFragment == null) {
            courseFragment = CourseFragment()
        }
        return courseFragment!!
    }

    /**
     * Switches pages inside one transaction. For example, going from course to mine for the first
     * time adds mine and hides course; going back shows course, posts tag 10018 and hides mine;
     * tapping course again while it is current calls reLoad and hides nothing.
     */
    fun replaceFragment(fragment: H5BaseFragment) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        if (fragment.isAdded) {
            transaction.show(fragment)
            // The bus event is posted only when an existing fragment is shown again; a first add
            // posts nothing.
            BusProvider.getBus().post(CommonEvent(10018))
        } else {
            transaction.add(R.id.page_content, fragment)
        }
        if (currentFragment != null) {
            if (currentFragment !== fragment) {
                transaction.hide(currentFragment!!)
            } else {
                fragment.reLoad()
            }
        }
        currentFragment = fragment
        transaction.commit()
    }

    /**
     * Rebuilds the client on every call from the current STS values in ossConfigInfo, with 15000
     * ms connect and socket timeouts, at most 5 concurrent requests and 2 retries.
     */
    fun initOSS(endpoint: String) {
        val credentialProvider: OSSCredentialProvider =
            OSSStsTokenCredentialProvider(
                ossConfigInfo.accessKeyId,
                ossConfigInfo.accessKeySecret,
                ossConfigInfo.securityToken
            )
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        oss = OSSClient(applicationContext, endpoint, credentialProvider, conf)
    }

    /**
     * Registers exitReceiver for the "EXIT" action through BaseApp's local receiver; onDestroy
     * unregisters it.
     */
    fun registerSystemReceiver() {
        val filter = IntentFilter()
        filter.addAction("EXIT")
        BaseApp.getInstance().registerLocalReceiver(filter, exitReceiver)
    }

    fun unregisterSystemReceiver() {
        BaseApp.getInstance().unregisterLocalReceiver(exitReceiver)
    }

    /**
     * Works as a double-press exit. If requests arrive at 5000 ms and 5600 ms, the gap is 600 <
     * 1000, so the process exits. At 5000 ms and 6200 ms the gap is 1200, so the second request
     * only restarts the window and shows the quit toast again.
     */
    fun exit() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - mLastExitTime < 1000) {
            isDoubleExit = true
            BroadcastHelper.sendExit()
            System.exit(0)
        } else {
            mLastExitTime = currentTime
            ToastUtils.showSingleToast(Resource.tip(this, R.string.app_quit))
        }
    }

    /**
     * Stops screen sharing only while mSS says it is running, so a client that was never started
     * is not touched.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterSystemReceiver()
        if (mSS) mSSClient!!.stop(applicationContext)
    }

    override fun onBackPressed() {
        if ("HOHODRAWTV" == "HOHODRAW") {
            if (bnv_navigation.hasFocus()) {
                BusProvider.getBus().post(CommonEvent(10022))
            } else {
                bnv_navigation.requestFocus()
            }
        } else
            BusProvider.getBus().post(CommonEvent(10022))
    }

    override fun onResume() {
        super.onResume()
        BusProvider.getBus().post(CommonEvent(10018))
    }

    /**
     * Runs on the main thread and dispatches on the event's numeric tag. Each branch casts ie to
     * the event class it expects for that tag, so a tag posted with a different class would throw
     * ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ie: IBus.IEvent) {
        LogUtils.d("event", "MainActivity----" + ie.tag)
        when (ie.tag) {
            1006 -> {
                // Type 1 asks the server for a new token with the stored refresh token. Types 2
                // and 4 log the user out, open FXLoginActivity and close this screen. Other types
                // do nothing.
                val loginStatusEvent = ie as LoginStatusEvent
                if (loginStatusEvent.type == 1) {
                    getAPI().refreshToken(RefreshTokenRequestBody(SP.getRefreshToken()))
                        .enqueue(RefreshTokenCallback())
                } else if (loginStatusEvent.type == 2) {
                    UserHelper.logout()
                    if ("FXHD" == "HOHODRAW") {
                        Router.newIntent(this).to(FXLoginActivity::class.java).launch(true)
                    } else {
                        Router.newIntent(this).to(FXLoginActivity::class.java).launch(true)
                    }
                    finish()
                } else if (loginStatusEvent.type == 4) {
                    UserHelper.logout()
                    if ("FXHD" == "HOHODRAW") {
                        Router.newIntent(this).to(FXLoginActivity::class.java).launch(true)
                    } else {
                        Router.newIntent(this).to(FXLoginActivity::class.java).launch(true)
                    }
                    finish()
                }
            }
            // Tags 10014 and 10015 hide and show the left panel, and change its visibility only
            // when it is not already in the target state.
            10014 -> {
                if (rl_left.visibility == View.VISIBLE)
                    rl_left.visibility = View.GONE
            }
            10015 -> {
                if (rl_left.visibility != View.VISIBLE)
                    rl_left.visibility = View.VISIBLE
            }
            10016 -> {
                // Opens VideoActivity with the play URL, id and rate only when videoplay is
                // non-empty; otherwise it shows the invalid-lesson toast.
                val videoPlayEvent = ie as VideoPlayEvent
                if (StringUtils.isNotEmpty(videoPlayEvent.videoModel.videoplay)) {
                    startActivity(
                        Intent(this, VideoActivity::class.java).putExtra(
                            "videoUrl",
                            videoPlayEvent.videoModel.videoplay
                        )
                            .putExtra("videoid", videoPlayEvent.videoModel.videoid)
                            .putExtra("videorate", videoPlayEvent.videoModel.videorate)
                    )
                } else {
                    ToastUtils.showSingleToast(R.string.lesson_invalid)
                }
            }
            10009 -> {
                // Tags 10009 and 10030 both request the OSS config with OssConfigCallback and
                // differ only in the imageType they leave behind for onActivityResult.
                imageType = 0
                getAPI().ossConfig().enqueue(mCallback(OssConfigCallback(this)))
            }
            10020 -> {
                val iss = ie as ImageSaveEvent
                if (StringUtils.isNotEmpty(iss.imageSaveModel.image)) {
                    ImageUtil.savePicture(this, iss.imageSaveModel.image)
                }
            }
            10021 -> {
                ToastUtils.showSingleToast(R.string.image_save_success)
            }
            10023 -> {
                exit()
            }
            10026 -> {
                // Tags 10026 and 10029 carry the same ObtainRtmEventNew class but take different
                // setup paths, each with its own callback.
                val rtmEvent = ie as ObtainRtmEventNew
                setupLive(rtmEvent.joinClassModel)
            }
            10029 -> {
                val rtmEvent = ie as ObtainRtmEventNew
                setUpLiveVideo(rtmEvent.joinClassModel)
            }
            10030 -> {
                imageType = 1
                getAPI().ossConfig().enqueue(mCallback(OssConfigCallback(this)))
            }
            // Works as a toggle. While sharing, a confirm dialog stops the client and clears mSS
            // on OK. Otherwise ScreenCodeActivity is opened, and its result starts sharing in
            // onActivityResult.
            10019 -> {
                if (mSS) {
                    val builder = CooperAlertDialog.Builder()
                        .setTitle(getString(R.string.screen_share_warn))
                        .setCancelText(getString(R.string.cancel))
                        .setSureText(getString(R.string.ok)).setDialogListener(object :
                            CooperAlertDialog.OnDialogListener {
                            override fun onPositive(dialog: DialogInterface) {
                                if (mSSClient != null) {
                                    mSSClient!!.stop(applicationContext)
                                }
                                mSS = false
                                dialog.dismiss()
                            }

                            override fun onNegative(dialog: DialogInterface) {
                                dialog.dismiss()
                            }
                        })
                    CooperAlertDialog(this, builder).show()
                } else {
                    startActivityForResult(
                        Intent(
                            this@FuxiMainActivity,
                            ScreenCodeActivity::class.java
                        ), REQUEST_SCREEN_CODE
                    )
                }
            }
            10037 -> {
                // Hands a non-empty URL to whatever activity handles ACTION_VIEW for it. An empty
                // URL shows a no-data toast, and an event that is not a DownloadFileEvent is
                // ignored.
                if (ie is DownloadFileEvent) {
                    var contentUrl = ie.bean.url
                    if (StringUtils.isNotEmpty(contentUrl)) {
                        val content_uri = Uri.parse(contentUrl)
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            content_uri
                        )
                        startActivity(intent)
                    } else
                        ToastUtils.showSingleToast(R.string.tip_no_data)
                }
            }
            else -> {
                // Any tag without a branch here goes to the visible fragment, or nowhere if no
                // fragment has been shown yet.
                currentFragment?.onLocalEvent(ie)
            }
        }
    }

    /**
     * Saves into HOHODRAW/downloadFile on external storage and opens a file already there instead
     * of downloading it again. Otherwise it starts an asynchronous OkHttp call whose
     * DownloadFileCallback receives the target file. The loading indicator is dismissed here on
     * each early return and on failure.
     */
    fun downloadFile(serveletUrl: String, cnameArg: String) {
        showLoading()
        val storage = Environment.getExternalStorageDirectory()
        val filePath =
            storage.path + File.separator + "HOHODRAW" + File.separator + "downloadFile"
        val fileDir = File(filePath)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        var cname = cnameArg
        if (StringUtils.isEmpty(cname)) {
            if (serveletUrl.contains("?")) {
                val temp: String = serveletUrl.split("?").get(0)
                cname = temp.substring(temp.lastIndexOf("/") + 1)
            } else {
                val temp: String = serveletUrl
                cname = temp.substring(temp.lastIndexOf("/") + 1)
            }
        }
        var pdfFile: File? = null
        pdfFile = File(fileDir, cname)
        // Rejects names whose canonical path falls outside fileDir, for example one containing
        // ../, so that nothing is written beyond the download folder.
        if (!pdfFile.canonicalPath.startsWith(fileDir.canonicalPath + File.separator)) {
            dismissLoading()
            return
        }
        if (pdfFile.exists()) {
            dismissLoading()
            openFile(
                pdfFile
            )
            return
        }
        val client = OkHttpClient()
        // url是要下载的文件的地址
        try {
            // OkHttp's url() throws IllegalArgumentException for a malformed URL, and that lands
            // in the catch below.
            val request = Request.Builder()
                .url(serveletUrl)
                .build()
            client.newCall(
                request
            ).enqueue(
                DownloadFileCallback(
                    this,
                    pdfFile
                )
            )
        } catch (e: Exception) {
            // Posted to the UI thread so the dismiss runs on the main thread.
            runOnUiThread({ dismissLoading() })
        }
    }

    internal fun openFile(file: File?) {
        if (file != null && file.exists()) {
            val filePath = file.path
            if (filePath.contains(".pdf")) {
                val path = Uri.fromFile(file)
                val intent = Intent("android.intent.action.VIEW")
                intent.setDataAndType(path, "application/pdf")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                runOnUiThread({
                    ToastUtils.showSingleLongToast(resources.getString(R.string.fx_saved_file) + "HOHODRAW" + File.separator + "downloadFile")
                })
            }
        }
    }

    //开通直播
    private fun setupLive(classModel: ClassModel) {
        // Requests RTM details for clazzId only when both lessonId and classId are non-empty; the
        // response goes to JoinClassRtmHandler.
        if (StringUtils.isNotEmpty(classModel.lessonId) && StringUtils.isNotEmpty(classModel.classId)) {
            getAPI().getRtm(classModel.clazzId).enqueue(mCallback(JoinClassRtmHandler(classModel)))
        }
    }
    //开通直播视频
    private fun setUpLiveVideo(classModel: ClassModel) {
        // Same precondition and request as setupLive, but the response goes to
        // SetUpLiveVideoCallback.
        if (StringUtils.isNotEmpty(classModel.lessonId) && StringUtils.isNotEmpty(classModel.classId)) {
            getAPI().getRtm(classModel.clazzId).enqueue(mCallback(SetUpLiveVideoCallback(classModel)))
        }
    }

    /**
     * Returns through REQUEST_CODE_ALBUM with the chosen image's Uri in data.data.
     */
    internal fun openAlbum() {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_CODE_ALBUM)//跳到以上意图
    }

    /**
     * Uses the in-app Camera2Activity. onActivityResult then reads the image from photoPath, or on
     * redmi and xiaomi devices from the thumbPath extra.
     */
    fun openCamera() {
        startActivityForResult(Intent(this, Camera2Activity::class.java), REQUEST_CODE_CAMERA)
    }

    private fun openCamera1() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    /**
     * Targets uploadimg.jpg at the root of external storage and records its path in photoPath for
     * onActivityResult. On API 24+ the output Uri comes from the FileProvider authority
     * packageName + ".fileProvider".
     */
    internal fun openCamera2() {
        val sdcardPath = Environment.getExternalStorageDirectory().path
        photoPath =
            sdcardPath + "/" + File.separator + "uploadimg.jpg"
        val file = File(photoPath)
        val intent: Intent
        val photoURI: Uri

        if (Build.VERSION.SDK_INT >= 24) {
            intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            photoURI = FileProvider.getUriForFile(
                this, this.applicationContext.packageName + ".fileProvider", file
            )
        } else {
            intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            photoURI = Uri.fromFile(file)
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)//跳到以上意图
    }

    /**图片裁剪
     */
    fun cropImg(uri: Uri?) {
        // Asks the system crop activity for a 1:1, 600×600 JPEG. return-data is put as true and
        // later overwritten with false, so the result is written to the timestamped file at
        // mUriPath rather than returned inline.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1) //X方向上的比例
        intent.putExtra("aspectY", 1) //Y方向上的比例
        intent.putExtra("outputX", 600) //裁剪区的宽
        intent.putExtra("outputY", 600) //裁剪区的高
        intent.putExtra("return-data", true)
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        photoFile = File(Environment.getExternalStorageDirectory().path, fileName)
        mUriPath =
            Uri.parse("file://" + photoFile.absolutePath) // 保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriPath)
        intent.putExtra(
            "outputFormat",
            Bitmap.CompressFormat.JPEG.toString()
        ) // 输出格式
        intent.putExtra("return-data", false)
        startActivityForResult(intent, REQUEST_RESULT_CODE)//跳到以上意图
    }
    /**
     * Opens the in-app CropActivity in square mode at 400×400; its result comes back under
     * REQUEST_RESULT_CODE with the cropped file's Uri in data.
     */
    fun cropImgNew(uri: Uri) {
        val intent = Intent(this, CropActivity::class.java)
        intent.setData(uri)
            .putExtra("mode", CropImageView.CropMode.SQUARE.name)
            .putExtra("width", 400)
            .putExtra("height", 400)
        startActivityForResult(intent, REQUEST_RESULT_CODE)
    }

    /**
     * Handles four request codes in turn. The album and camera branches either crop (imageType 0)
     * or upload directly. A crop result uploads the returned path. A screen-code result starts or
     * stops screen sharing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val uri = data.data
                val filePath = uri!!.path
                try {
                    val cr =
                        this.contentResolver
                    // imageType 0 sends the picked image on to cropping; otherwise it is decoded,
                    // saved into cacheDir and uploaded.
                    if (imageType == 0) {
                        cropImgNew(uri)
                    } else {
                        if (filePath != null) {
                            val bitmap: Bitmap =
                                cr.openInputStream(
                                    uri
                                ).use { BitmapFactory.decodeStream(it) }
                            // The file name is a space followed by the current time in
                            // milliseconds, with .jpg added at the call.
                            val fileName =
                                " " + System.currentTimeMillis()
                            updateImage(
                                savePicToSdcard(
                                    bitmap,
                                    cacheDir.path,
                                    "$fileName.jpg"
                                )
                            )
                        }
                    }
                } catch (e: FileNotFoundException) {
                    Log.e("Exception", e.message, e)
                }
            }
        }
        try {
            if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
                // On these brands the path written by Camera2Activity is read from the thumbPath
                // extra; on other brands photoPath keeps its earlier value.
                if (TextUtils.equals(Build.BRAND.toLowerCase(), "redmi") || TextUtils.equals(
                        Build.BRAND.toLowerCase(),
                        "xiaomi"
                    )
                ) {
                    if (data != null) {
                        photoPath = "${data.getStringExtra("thumbPath")}"
                    }
                }
                // Cropping needs a content Uri, so the file is looked up or inserted in MediaStore
                // first.
                if (imageType == 0) {
                    cropImgNew(getImageContentUri(File(photoPath))!!)
                } else {
                    updateImage(photoPath)
                }
            }
        } catch (e: Exception) {
        }

        // Uploads the file at the Uri path returned by CropActivity or the system cropper,
        // provided that path is non-empty.
        if (requestCode == REQUEST_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data !== null) {
                    if (StringUtils.isNotEmpty(data.data?.path)) {
                        val path = data.data?.path
                        if (path != null) {
                            updateImage(path)
                        }
                    }
                }
            }
        }

        // Parses the AgoraInfo JSON extra and fits the encoder to the screen's aspect ratio at a
        // height of 720 and 10 fps.
        if (requestCode == REQUEST_SCREEN_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null && StringUtils.isNotEmpty(data.getStringExtra("AgoraInfo"))) {
                val agoraInfo =
                    JSONUtils.fromJsonString(data.getStringExtra("AgoraInfo"), AgoraInfo::class.java)
                mSSClient = ScreenSharingClient.getInstance()
                mSSClient?.setListener(mListener)

                val width = DensityUtil.getWindowWidth(this)
                val height = DensityUtil.getWindowHeight(this)
                // Keeps the aspect ratio with integer arithmetic: a 1080×2160 window gives 1080 ×
                // 720 / 2160 = 360, so frames are 360×720.
                val nw = width * configHeight / height
                var re = VideoEncoderConfiguration.VideoDimensions(nw, configHeight)
                val FRATE = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10
                val ORI = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                mVEC = VideoEncoderConfiguration(re, FRATE, 0, ORI)
                // Toggles the client: it starts with the new credentials when mSS is false and
                // stops otherwise, and mSS records which of the two happened.
                val ssOn = if (!mSS) {
                    mSSClient?.start(
                        applicationContext,
                        agoraInfo.appId,
                        agoraInfo.upstreamKey,
                        agoraInfo.upstreamName,
                        agoraInfo.uid,
                        mVEC
                    )
                    true
                } else {
                    mSSClient?.stop(applicationContext)
                    false
                }
                mSS = ssOn
            }
        }
    }

    /**
     * Uploads only when ossConfigInfo has both endPoint and bucket; otherwise it returns with no
     * loading shown. The object key is prefix + "avatar/" + TimeUtils.getTime() + "/" + the user
     * id joined directly to the current milliseconds + ".jpg". OssUploadCallback receives the
     * outcome.
     */
    fun updateImage(path: String) {
        try {
            if (StringUtils.isNotEmpty(ossConfigInfo.endPoint) && StringUtils.isNotEmpty(ossConfigInfo.bucket)) {
                initOSS(ossConfigInfo.endPoint)
                showLoading()
                val put =
                    PutObjectRequest(
                        ossConfigInfo.bucket, ossConfigInfo.prefix + "avatar/" + TimeUtils.getTime() + "/" + SP.getUser()?.id + System.currentTimeMillis() + ".jpg",
                        path
                    )
                oss.asyncPutObject(
                    put,
                    OssUploadCallback(this)
                )
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            dismissLoading()
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into path/fileName and returns that full path. It
     * returns "" when the bitmap is null or the write throws IOException.
     */
    fun savePicToSdcard(bitmap: Bitmap?, path: String, fileName: String): String {
        var savePath = ""
        if (bitmap != null) {
            val filePath = path + File.separator + fileName
            val file = File(filePath)
            try {
                FileOutputStream(file).use { os ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                    os.flush()
                }
                savePath = filePath
            } catch (e: IOException) {
            }
        }
        return savePath
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and builds a
     * content Uri from its _ID. It returns null when no row matches and the file does not exist.
     */
    fun getImageContentUri(imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = this.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath),
            null
        )

        var uri: Uri? = null
        if (cursor != null && cursor!!.moveToFirst()) {
            val id = cursor!!.getInt(cursor!!.getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri = Uri.parse("content://media/external/images/media")
            uri = Uri.withAppendedPath(baseUri, "" + id)
        } else {
            //如果图片不在手机的共享图片数据库，就先把它插入。
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                uri = this.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            }
        }
        cursor?.close()

        return uri
    }

    /**
     * && short-circuits, so checking stops at the first missing permission. That check has already
     * requested all three, so isPermission stays false until onRequestPermissionsResult sets it.
     */
    private fun getPersimmion() {
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_CODE)
            && checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_CODE)
            && checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_CODE)
        ) {
            isPermission = true
        }
    }

    /**
     * Returns true only if the permission is granted; otherwise it requests the whole
     * REQUESTED_PERMISSIONS array with requestCode and returns false.
     */
    private fun checkSelfPermission(permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(REQUESTED_PERMISSIONS, requestCode)
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQ_CODE) {
            // isPermission becomes true only when at least three results came back and the first
            // three are all granted. Any denial shows a toast and opens a settings screen.
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
            ) {
                isPermission = true
            } else {
                ToastUtils.showSingleLongToast("请设置权限")
                // Brand names are compared in lower case. Redmi and xiaomi open the MIUI page,
                // meizu opens its own page, and huawei and honor share one page. Any other brand
                // opens the standard app details settings.
                when {
                    TextUtils.equals(
                        Build.BRAND.toLowerCase(),
                        "redmi"
                    ) -> PermissionUtils.gotoMiuiPermission(this)
                    TextUtils.equals(
                        Build.BRAND.toLowerCase(),
                        "xiaomi"
                    ) -> PermissionUtils.gotoMiuiPermission(this)
                    TextUtils.equals(Build.BRAND.toLowerCase(), "meizu") -> PermissionUtils.gotoMeizuPermission(
                        this
                    )
                    TextUtils.equals(
                        Build.BRAND.toLowerCase(),
                        "huawei"
                    ) -> PermissionUtils.gotoHuaweiPermission(this)
                    TextUtils.equals(Build.BRAND.toLowerCase(), "honor") -> PermissionUtils.gotoHuaweiPermission(
                        this
                    )
                    else -> {
                        startActivity(PermissionUtils.getAppDetailSettingIntent(this))
                    }
                }
            }
        }
    }

    /**
     * The response goes to CheckUpdateCallback with this activity; update(downloadUrl) is the
     * entry point that starts the APK download.
     */
    private fun checkUpdate() {
        getAPI().checkUpdate().enqueue(mCallback(CheckUpdateCallback(this)))
    }

    /**
     * Queues the APK into this app's external Downloads folder as apkName.apk and shows a
     * notification on completion. The returned id is handed to a DownloadTool that polls it until
     * it finishes.
     */
    internal fun update(downloadUrl: String) {
        val apkFile =
            File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "$apkName.apk")

        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val downloadId = downloadManager.enqueue(
            DownloadManager.Request(Uri.parse(downloadUrl))
                .setTitle(apkName)
                .setDescription("新版本")
                .setVisibleInDownloadsUi(true)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(
                    this,
                    Environment.DIRECTORY_DOWNLOADS,
                    apkFile.name
                )
        )

        downloadTool = DownloadTool(downloadId, apkFile, callback)
    }

    override fun onLocalEvent(event: IBus.IEvent?) {}

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * downloadTool is set only by update. The shared callback is an empty lambda, so the progress
     * calls in refreshStatus do nothing unless it is replaced.
     */
    lateinit var downloadTool: DownloadTool
    val callback: (DownloadTool) -> Unit = { }
    var apkName = "HOHODRAW"
    /**
     * Tracks one DownloadManager entry by id. It reads progress into current, size and status, and
     * posts itself back through BaseApplication about every interval ms until the download
     * succeeds, which triggers install, or fails.
     */
    inner class DownloadTool
    constructor(downloadId: Long, val apk: File, callback: (DownloadTool) -> Unit) {
        private val downloadManager: DownloadManager =
            BaseApplication.instance.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        var current: Int = 0
        // size stays at -1 until the first cursor read replaces it with the total byte count.
        var size: Int = -1
        var status: Int = 0

        private var previous: Long = System.currentTimeMillis()

        // Minimum gap in milliseconds between two status checks.
        private var interval: Long = 100

        val query = DownloadManager.Query().setFilterById(downloadId)
        var callback: ((DownloadTool) -> Unit)? = callback

        // Deletes any old APK under the same name and then takes the first reading, which starts
        // the polling cycle.
        init {

            if (apk.exists())
                apk.delete()

            refreshStatus()
        }

        // Reads the first row of the filtered query, runs the action for the status, schedules the
        // next check when needed, and always reports through callback at the end.
        internal fun refreshStatus() {
            val cursor = downloadManager.query(query)
            if (null != cursor) {
                cursor.moveToFirst()
                this.current = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                this.size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                this.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                cursor.close()
            }


            // Only RUNNING reports progress early and only SUCCESSFUL installs; the other statuses
            // just print a line.
            when (this.status) {
                DownloadManager.STATUS_PAUSED -> System.out.println(":::::STATUS_PAUSED")
                DownloadManager.STATUS_PENDING -> System.out.println(":::::STATUS_PENDING")
                DownloadManager.STATUS_RUNNING -> {
                    callback?.invoke(this)
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    install()
                }
                DownloadManager.STATUS_FAILED -> System.out.println(":::::STATUS_FAILED")
                else -> System.out.println(":::::nnnnnnnnnnn")
            }

            // keep polling until the download has finished or failed
            if (this.status != DownloadManager.STATUS_SUCCESSFUL && this.status != DownloadManager.STATUS_FAILED) {
                // previous is the time of the last scheduling. If 30 ms have passed, the next
                // check is delayed by 100 − 30 = 70 ms; after 150 ms it is posted at once.
                val elapsed = System.currentTimeMillis() - previous
                if (elapsed > interval) {
                    BaseApplication.post(RefreshStatusPost(this))
                } else {
                    BaseApplication.delayPost(interval - elapsed, RefreshStatusPost(this))
                }
                previous = System.currentTimeMillis()
            }

            callback?.invoke(this)
        }


        fun install() {
            val intent = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.setDataAndType(
                    FileProvider.getUriForFile(
                        this@FuxiMainActivity,
                        "com.lorvenor.beidou_android.hohodraw.fileProvider",
                        apk
                    ),
                    "application/vnd.android.package-archive"
                )
            } else {
                intent.setDataAndType(
                    Uri.fromFile(apk), "application/vnd.android.package-archive"
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            this@FuxiMainActivity.startActivity(intent)
        }
    }

    /**
     * Holds the key for an intent extra named "from".
     */
    object Params : BaseParam() {
        const val FROM = "from"
    }
}
