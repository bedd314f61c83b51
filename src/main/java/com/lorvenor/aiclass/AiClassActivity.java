/*
 * Runs an interactive lesson that switches between a Unity scene and full-screen video, with
 * looping background music underneath. A background thread downloads the lesson JSON and flattens
 * its paragraphs into one ordered item list. It then either waits for a resource archive or starts
 * after a short delay. startPlay plays the items one by one and uses current as the index of the
 * next item. Video items hand off to the IjkVideoView and return to Unity when the video
 * completes, while JSON commands passed to doOperate step current back or forward, show transition
 * popups and sounds, save snapshots, or pick and upload pictures. Delayed steps run through
 * mHandler on the main thread and are dropped in onDestroy.
 */
package com.lorvenor.aiclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lorvenor.aiclass.bean.AiClass;
import com.lorvenor.aiclass.bean.CallOperate;
import com.lorvenor.aiclass.bean.ClassContent;
import com.lorvenor.aiclass.bean.CoursePercentBody;
import com.lorvenor.aiclass.bean.Paragraph;
import com.lorvenor.aiclass.bean.Transition;
import com.lorvenor.aiclass.utils.GlideGifUtil;
import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.base.RestAPIKt;
import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.bean.response.OSSConfigInfo;
import com.lorvenor.beidou_android.camera.CropActivity;
import com.lorvenor.beidou_android.utils.DeviceUtils;
import com.lorvenor.beidou_android.utils.FileUtils;
import com.lorvenor.beidou_android.utils.ImageUtil;
import com.lorvenor.beidou_android.utils.LogUtils;
import com.lorvenor.beidou_android.utils.StringUtils;
import com.lorvenor.beidou_android.utils.ToastUtils;
import com.lorvenor.beidou_android.utils.ZipFileUtils;
import com.lorvenor.live.utils.DensityUtil;
import com.lorvenor.socket.utils.JSONUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.isseiaoki.simplecropview.CropImageView;
import com.mivazo.client.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.danmaku.ijk.media.example.application.Settings;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Hosts a UnityPlayer inside fl_unity and acts as its lifecycle listener, forwarding pause,
 * resume, focus, configuration, memory, key and touch events to it.
 */
public class AiClassActivity extends AppCompatActivity implements IUnityPlayerLifecycleEvents, View.OnClickListener {
    /**
     * Static, so every instance of this screen shares it. It is true while an item is being
     * started or played and false once a video completes. onPause and onResume pause or restart
     * the video only while it is true, so a finished and released video is not restarted on
     * return.
     */
    private static boolean isPlay = true;
    public static final String TAG = "AiClassActivity--";
    AiClass aiClass;
    IjkVideoView ijk_video;
    Settings mSettings;
    protected UnityPlayer mUnityPlayer;
    /**
     * width：计算出来的宽
     * height：计算出来的高
     */
    String classUrl;
    /**
     * allNum is the number of flattened lesson items, set once by initData. width and height are
     * the 16:9-adjusted size of the play area, computed after the first layout pass and reused for
     * the popups.
     */
    private int allNum = 0, height, width;
    private String classId ="";
    /**
     * Message codes for mHandler. SeekBarShow hides the seek bar when it arrives, and
     * PopWindowDismiss closes the shared popup. DownloadFile is public and starts playback with
     * the unpacked resources; mHandler is the handler passed to FileUtils.downloadZipFile.
     */
    private final static int SeekBarShow = 100;
    private final static int PopWindowDismiss = 101;
    public final static int DownloadFile = 102;
    private PopupWindow popupWindow;
    private FrameLayout fl_unity;
    private ImageView imageViewByPop;
    RelativeLayout rl_layout;
    private RelativeLayout rl_seekbar;
    private ImageView iv_ai_back;
    SeekBar sbar_progress;
    private ImageView iv_play_btn;
    MediaPlayer mediaPlayer;
    AssetFileDescriptor fd;
    /**
     * Requested together: a request for any missing entry asks for all three, and
     * onRequestPermissionsResult reads the results in this order.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    /**
     * Index of the next item to start in classContents. startPlay reads it and then increments it,
     * so while an item plays, current is one past that item. doRepeat and doPrevious subtract from
     * it to step back.
     */
    int current = 0;
    private final static int PERMISSION_REQ_ID = 220;
    private boolean permissionState = true;
    /**
     * Last position reported by the seek bar, in milliseconds of video. It is set when a video is
     * prepared and on every progress change, including the ones SeekThread makes, and SeekThread
     * stops once it comes within a second of videoLength.
     */
    private int seekPosition = 0;
    private long videoLength = 0;
    /**
     * Compared with each item's operate value in operateVideo, where only the next value changes
     * what happens after a video ends.
     */
    private static String PLAY_TYPE_LAST = "last";
    private static String PLAY_TYPE_MID = "mid";
    private static String PLAY_TYPE_NEXT = "next";
    OSSClient oss;
    /**
     * Created on the main thread, so delayed UI steps and the download notice all run there in
     * order. DownloadFile starts the first item, then points Unity at the unpacked folder, and
     * keeps the loading popup up for one more second.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The download thread may report after the screen has closed.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case SeekBarShow:
                    rl_seekbar.setVisibility(View.GONE);
                    break;
                case PopWindowDismiss:
                    popupWindow.dismiss();
                    break;
                case DownloadFile:
                    startPlay();
                    if (StringUtils.isNotEmpty(downloadFilePath)) {
                        androidCallInitResources(downloadFilePath);
                    }
                    mHandler.sendEmptyMessageDelayed(PopWindowDismiss, 1000);
                    break;
                default:
                    break;
            }
        }
    };
    private ClassContent currentCourse;
    private long operateStartTime = 0, operateEndTime = 0, operateTime = 0;
    /**
     * Folder where the resource archive is unpacked. It stays empty when the lesson has no
     * resources, and then neither the Unity resource call nor replaceRes acts.
     */
    private String downloadFilePath = "";
    String sdCardPath = Environment.getExternalStorageDirectory().getPath();
    String appFilePath = "";
    /**
     * Every item of every paragraph, in order. The download thread fills it once before allNum is
     * set.
     */
    ArrayList<ClassContent> classContents = new ArrayList<>();

    boolean isStop = false;
    /**
     * Rounds the completion ratio to two decimals before it becomes a percentage.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The Unity command line is passed through unchanged by default and written back into the
        // intent before the UnityPlayer is built.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        if (mSettings == null) {
            mSettings = new Settings(this);
        }
        mSettings.setPlayerType("3");
        // The UnityPlayer must exist before initView, which adds it to fl_unity.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(R.layout.activity_ai_class);
        initView();
        classId = getIntent().getStringExtra("videoid");
        classUrl = getIntent().getStringExtra("classUrl");
        LogUtils.d(TAG, classUrl);
        initPermission();
        // appFilePath must be set before initData, because managerFile, run from the download
        // thread, builds the resource folder under it.
        appFilePath = getFilesDir().getPath();
        initData(classUrl);
        // Starts the background music at once; video playback turns it down later.
        playOgg();
    }

    /**
     * 背景音乐
     */
    public void playOgg() {
        try {
            // The asset and the player are opened only once. Later calls only restart the looping
            // track if it was stopped and reset it to the normal music volume.
            if (fd == null) {
                fd = getAssets().openFd("aiclassbg.mp3");
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    mediaPlayer.prepare();
                    mediaPlayer.setLooping(true);
                }
            }
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playingVideo(false);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 降低背景音乐音量
     *
     * @param isLow
     */
    public void playingVideo(boolean isLow) {
        if (mediaPlayer == null) {
            return;
        }
        // Both channels get the same level: 0.1 while a video plays (videoStart, playVideo) and
        // 0.3 for music alone (playOgg and after a video completes).
        if (isLow) {
            mediaPlayer.setVolume(0.1f, 0.1f);
        } else {
            mediaPlayer.setVolume(0.3f, 0.3f);
        }
    }

    /**
     * 初始化 弹出图片
     */
    private void initPopupWindow() {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_cover, null);
        // The popup is as wide as the play area and as tall as the window, and it is shown at
        // once. It starts with the loading GIF, and callPlay reuses it for every transition.
        // Because it needs width, it can only be created from the post in initView.
        popupWindow = new PopupWindow(view, width, DensityUtil.getWindowHeight(this));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        imageViewByPop = view.findViewById(R.id.iv_d);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        rl_seekbar = findViewById(R.id.rl_seekbar);
        sbar_progress = findViewById(R.id.sbar_progress);
        iv_ai_back = findViewById(R.id.iv_ai_back);
        //unity的布局监听
        rl_layout = findViewById(R.id.rl_layout);
        rl_layout.setOnClickListener(this);
        ijk_video = findViewById(R.id.ai_ijk_video);
        iv_ai_back.setOnClickListener(v -> finish());
        //填充视图获取到宽高
        rl_layout.post(() -> {
            int measuredWidth = rl_layout.getMeasuredWidth();
            int measuredHeight = rl_layout.getMeasuredHeight();
            // Integer division: the ratio is above 1 only when the area is at least twice as wide
            // as it is tall, and below 1 only when it is taller than wide. For example, 2400×1080
            // gives 2, so the width shrinks to 1080·16/9 = 1920. 1080×1920 gives 0, so the height
            // becomes 1080·9/16 = 607. 1920×1080 gives 1 and keeps its size.
            int ratio = measuredWidth / measuredHeight;
            if (ratio > 1) {
                //宽度按16:9的比例收缩
                measuredWidth = measuredHeight * 16 / 9;
            } else if (ratio < 1) {
                measuredHeight = measuredWidth * 9 / 16;
            }
            width = measuredWidth;
            height = measuredHeight;
            //在调用的位置获取实际要设置的值，然后设置
            RelativeLayout.LayoutParams reLayPara = (RelativeLayout.LayoutParams) rl_layout.getLayoutParams();
            reLayPara.width = width;
            reLayPara.height = height;
            reLayPara.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl_layout.setLayoutParams(reLayPara);
            // The popup and its loading GIF need width, so they are created here, after the size
            // is known.
            initPopupWindow();
            Glide.with(this).asGif().load(R.drawable.hhd_load).into(imageViewByPop);
        });

        //播放结束监听
        ijk_video.setOnCompletionListener(mp -> {
            // isStop ends SeekThread's loop, and isPlay keeps onResume from restarting the
            // released player. When the last item's video ends, current equals allNum and finish
            // is called. operateVideo then decides whether to go straight on or return to Unity.
            isStop = true;
            ijk_video.stopPlayback();
            ijk_video.release(true);
            isPlay = false;
            if (current == allNum) {
                finish();
            }
            rl_seekbar.setVisibility(View.GONE);
            operateVideo();
            playingVideo(false);
        });
        //unity布局
        fl_unity = findViewById(R.id.fl_unity);
        fl_unity.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        ijk_video.setOnPreparedListener(mp -> {
            // Each prepared video sets the seek bar's maximum to its length in milliseconds,
            // resets the bar to zero and starts a new SeekThread to follow playback. isStop is
            // cleared first so that thread keeps running.
            isStop = false;
            seekPosition = (int) mp.getCurrentPosition();
            videoLength = mp.getDuration();
            LogUtils.d(TAG, "seekPosition:" + seekPosition + "---videoLength:" + videoLength);
            sbar_progress.setMax((int) videoLength);
            sbar_progress.setProgress(0);
            Log.e("length", "pp:" + videoLength);
            new Thread(new SeekThread()).start();
            sbar_progress.setEnabled(true);
        });

        sbar_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for SeekThread's own setProgress calls alike, so
                // seekPosition follows playback as well as the thumb.
                seekPosition = progress;
                LogUtils.d(TAG, "seekPosition:" + seekPosition);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is applied only when the thumb is released, only while the video is
                // playing, and only inside 0..videoLength.
                if (ijk_video != null && ijk_video.isPlaying() && seekPosition <= videoLength && seekPosition >= 0) {
                    ijk_video.seekTo(seekPosition);
                }
            }
        });
        iv_play_btn = findViewById(R.id.iv_play_btn);
        iv_play_btn.setOnClickListener(this);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the play area toggles the seek bar. When the bar is shown, a SeekBarShow
            // message hides it again after 4 seconds. Hiding it by tap removes that pending
            // message, so the message cannot cut a later showing short.
            case R.id.rl_layout:
                if (rl_seekbar.getVisibility() == View.GONE) {
                    rl_seekbar.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(SeekBarShow, 4 * 1000);
                } else {
                    mHandler.removeMessages(SeekBarShow);
                    rl_seekbar.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_play_btn:
                // The play button pauses or resumes the video and swaps its icon to match.
                if (ijk_video != null) {
                    if (ijk_video.isPlaying()) {
                        Log.e("pause", "pause...");
                        ijk_video.pause();
                        iv_play_btn.setImageResource(R.mipmap.seek_play);
                    } else {
                        Log.e("start", "调用了start...");
                        ijk_video.start();
                        iv_play_btn.setImageResource(R.mipmap.seek_pause);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 播放结束的操作
     */
    private void operateVideo() {
        Log.d("androidCallUnity", "setOnCompletionListener---" + currentCourse.getVideoid());
        // On SDK 24 and 25 the element was not sent to Unity before the video started. So unless
        // the item's operate is next, Unity is shown again and the element is sent now. On other
        // SDKs the scene was already set up behind the video, so only the view needs to come back,
        // and mid and any other value take that same path. With next, the following item starts at
        // once.
        if (DeviceUtils.getSDK().equals("25") || DeviceUtils.getSDK().equals("24")) {
            if (currentCourse.getOperate().equals(PLAY_TYPE_NEXT)) {
                startPlay();
            } else {
                addUnity();
                androidCallUnity(JSONUtils.toJsonString(currentCourse.getElement()), false, true);
            }
        } else {
            if (currentCourse.getOperate().equals(PLAY_TYPE_NEXT)) {
                startPlay();
            } else if (currentCourse.getOperate().equals(PLAY_TYPE_MID)) {
                addUnity();
            } else {
                addUnity();
            }
        }
    }

    /**
     * 重新添加Unity布局
     */
    public void addUnity() {
        // The push animation slides the re-added view in from the top over one second; the
        // transition has to begin before addUnityView changes the view tree. When the item has a
        // sound, Unity is also told to play it.
        if ("push".equals(currentCourse.getAnimation())) {
            Slide slide = new Slide(Gravity.TOP);
            slide.setDuration(1000);
            TransitionManager.beginDelayedTransition(rl_layout, slide);
        }
        addUnityView();
        if (StringUtils.isNotEmpty(currentCourse.getSound())) {
            androidCallUnityForSound();
        }
    }

    /**
     * 移除视图
     */
    public void removeUnityView() {
        // Both methods check getParent, so repeated removes or adds do nothing, and addView is
        // never given a view that already has a parent.
        if (fl_unity.getParent() != null) {
            rl_layout.removeView(fl_unity);
        }
    }

    /**
     * 添加视图
     */
    public void addUnityView() {
        if (fl_unity.getParent() == null) {
            rl_layout.addView(fl_unity);
        }
    }

    /**
     * 开始对应的课程播放
     */
    public void startPlay() {
        try {
            // Past the last item the screen finishes. Otherwise the progress report uses current
            // before the increment, so the first item reports 0. current advances only after the
            // item has started. Any exception is printed, and playback then does not advance.
            if (current >= allNum) {
                finish();
                return;
            }
            currentCourse = classContents.get(current);
            //更新课程完成度
            updateCoursePercent();
            isPlay = true;
            startCurrentCourse();
            current++;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动当前课程
     */
    private void startCurrentCourse() {
        LogUtils.d("androidCallUnity", JSONUtils.toJsonString(currentCourse.getElement()));
        // On SDK 24 and 25, a video item hides Unity and plays the video alone, while an item
        // without video goes to Unity with the view kept. On other SDKs, a video item is still
        // loaded into Unity first, and androidCallUnity removes the view 300 ms later while the
        // video starts.
        if (DeviceUtils.getSDK().equals("25") || DeviceUtils.getSDK().equals("24")) {
            if (currentCourse.getVideourl().length() > 0) {
                removeUnityView();
                // The path is set for every video item: only the success transition loads it
                // early (initVideo), and a completed video's player has been released.
                videoStart(currentCourse.getVideourl());
            } else {
                androidCallUnity(JSONUtils.toJsonString(currentCourse.getElement()), false, true);
            }
        } else {
            if (currentCourse.getVideourl().length() > 0) {
                androidCallUnity(JSONUtils.toJsonString(currentCourse.getElement()), true, false);
                videoStart(currentCourse.getVideourl());
            } else {
                androidCallUnity(JSONUtils.toJsonString(currentCourse.getElement()), false, false);
            }
        }
    }

    private void updateCoursePercent() {
        if (!StringUtils.isEmpty(classId) && allNum >= 1) {
            // For example, current 3 of allNum 7: 3/7 ≈ 0.4286 formats to 0.43, giving 43.
            // Anything above 95 is reported as 100, so the last items of a long lesson count as
            // complete. The request runs only with a class id and at least one item, and its
            // outcome is ignored.
            int percent = (int) ((Float.parseFloat(df.format((float) current / (float) allNum)) * 100));
            if (percent > 95) {
                percent = 100;
            }
            LogUtils.d("aiCoursePercent", "" + percent);
            RestAPIKt.getAPI().aiCoursePercent(new CoursePercentBody(classId, "" + percent)).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 播放视频
     *
     * @param url
     */
    public void videoStart(String url) {
        // Turns the music down, then loads and starts the given URL.
        playingVideo(true);
        ijk_video.setVideoPath(url);
        ijk_video.start();
    }

    /**
     * 加载视频
     *
     * @param url
     */
    public void initVideo(String url) {
        // Only loads the path without starting it. An empty URL leaves the player as it is.
        if (StringUtils.isNotEmpty(url)) {
            ijk_video.setVideoPath(url);
        }
    }

    /**
     * 播放视频
     */
    public void playVideo() {
        // Starts whatever path was loaded last, lowering the music first.
        playingVideo(true);
        ijk_video.start();
    }

    /**
     * 解析数据
     * 下载资源
     *
     * @param path
     */
    private void initData(String path) {
        // Runs on a new thread because it reads the lesson over the network. The response lines
        // are joined without separators, parsed into AiClass, and every paragraph's items are
        // appended to classContents in order. Only the first paragraph's resources field decides
        // whether an archive is downloaded. Without one, the loading popup closes after 4 s and
        // playback starts after 3 s. Any failure, including an empty paragraph list, is only
        // logged.
        new Thread(() -> {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                URL url = new URL(path);
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                    String inputLine;
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                }
                LogUtils.d(TAG, stringBuilder.toString());
                AiClass aiClass = JSONUtils.fromJsonString(stringBuilder.toString(), AiClass.class);
                this.aiClass = aiClass;
                for (Paragraph paragraph : aiClass.getData()) {
                    for (ClassContent classContent : paragraph.getData()) {
                        this.classContents.add(classContent);
                    }
                }
                allNum = classContents.size();
                LogUtils.d(TAG, this.aiClass.getData().get(0).getResources());
                if (StringUtils.isNotEmpty(this.aiClass.getData().get(0).getResources())) {
                    managerFile();
                } else {
                    mHandler.sendEmptyMessageDelayed(PopWindowDismiss, 4 * 1000);
                    // postDelayed hands startPlay to the main thread, since this code runs on the
                    // download thread.
                    mHandler.postDelayed(this::startPlay, 3 * 1000L);
                }
            } catch (Exception e) {
                LogUtils.d(TAG, e.getMessage());
                e.printStackTrace();
            }
        }).start();

    }

    private void managerFile() {
        LogUtils.d(TAG, "managerFile");
        // Any earlier unpacked folder is deleted and recreated empty, so each lesson starts from
        // fresh resources. downloadFilePath is set before the download begins. The archive is
        // fetched under appFilePath, with mHandler passed along for reporting back.
        File file = new File(appFilePath + File.separator + "HOHODRAW" + File.separator + "aiclass");
        if (file.exists()) {
            FileUtils.deleteDirectory(file.getPath());
            file.delete();
        }
        file.mkdir();
        downloadFilePath = file.getPath();
        FileUtils.downloadZipFile(appFilePath, this.aiClass.getData().get(0).getResources(), mHandler);
    }

    private void getOSSConfig(String path) {
        // Fetches the storage settings, keeps them in ossConfigInfo and then downloads into the
        // given path. A failed request does nothing.
        RestAPIKt.getAPI().ossConfig().enqueue(new Callback<OSSConfigInfo>() {
            @Override
            public void onResponse(Call<OSSConfigInfo> call, Response<OSSConfigInfo> response) {
                // An error status has no body; the config kept so far stays.
                if (response.body() == null) {
                    return;
                }
                ossConfigInfo = response.body();
                LogUtils.d(TAG, ossConfigInfo.getAccessKeyId());
                downloadFile(path);
            }

            @Override
            public void onFailure(Call<OSSConfigInfo> call, Throwable t) {

            }
        });
    }

    /**
     * 权限监听
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Handles only the request made by checkSelfPermission. permissionState is set when all
        // three entries, in REQUESTED_PERMISSIONS order, are granted; any other outcome shows a
        // toast.
        if (requestCode == PERMISSION_REQ_ID) {
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                permissionState = true;
            } else {
                ToastUtils.INSTANCE.showSingleLongToast("请设置权限");
            }
        }
    }

    /**
     * 初始化权限
     */
    private void initPermission() {
        // The && chain stops at the first missing permission, whose check has already asked for
        // all three, so at most one request is made.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
            permissionState = true;
        }
    }

    /**
     * 权限申请
     *
     * @param permission
     * @param requestCode
     * @return
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        // Returns true when this permission is held. When it is not, it asks for the whole
        // REQUESTED_PERMISSIONS set rather than this one alone and returns false at once. The
        // answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    REQUESTED_PERMISSIONS,
                    requestCode);
            return false;
        }
        return true;
    }

    /**
     * Unity接受语音信息
     */
    public void androidCallUnityForSound() {
        // Sends the current item's sound value to the Unity object GameLogic.
        UnityPlayer.UnitySendMessage("GameLogic", "PlaySound", currentCourse.getSound());
    }

    /**
     * 播放课程
     *
     * @param jsonStr
     * @param hasVideo
     * @param isLifachuanzhi
     */
    public void androidCallUnity(String jsonStr, boolean hasVideo, boolean isLifachuanzhi) {
        Log.d("aiclass", "androidCallUnity---" + jsonStr);
        // Unity first enters the scene the JSON describes, and 300 ms later the same JSON sets up
        // its elements on the main thread. The Unity view is removed only when hasVideo is true
        // and isLifachuanzhi is false, at that same moment, so the video shows alone.
        UnityPlayer.UnitySendMessage("GameLogic", "EnterSceneByStr", jsonStr);
        mHandler.postDelayed(() -> {
            UnityPlayer.UnitySendMessage("GameLogic", "InitElementByStr", jsonStr);
            if (!isLifachuanzhi && hasVideo) {
                removeUnityView();
            }
        }, 300);
    }

    /**
     * Unity设置图片
     *
     * @param savePathLocal
     */
    public void androidCallUnityForPic(String savePathLocal) {
        UnityPlayer.UnitySendMessage("GameLogic", "GetPicture", savePathLocal);
    }

    /**
     * 清除Unity所有数据
     */
    public void androidCallUnityClear() {
        // Both clear methods also ask Unity to free memory. clearUnity decides which one runs.
        UnityPlayer.UnitySendMessage("GameLogic", "ClearAll", "");
        UnityPlayer.UnitySendMessage("GameLogic", "ClearMemory", "");
    }

    /**
     * 隐藏当前的就去除课程
     */
    public void androidCallUnityHideCurrentWave() {
        UnityPlayer.UnitySendMessage("GameLogic", "HideCurrentWave", "");
        UnityPlayer.UnitySendMessage("GameLogic", "ClearMemory", "");
    }

    /**
     * 图片显示
     *
     * @param path
     */
    public void androidCallUnityPicture(String path) {
        UnityPlayer.UnitySendMessage("GameLogic", "GetPicture", path);
    }

    /**
     * 清除Unity
     */
    public void androidCallClearUnity() {
        UnityPlayer.UnitySendMessage("GameLogic", "ClearUnity", "");
    }

    public void androidCall3DUnity() {
        UnityPlayer.UnitySendMessage("GameLogic", "EnterNew3D", "");
    }

    /**
     * 资源初始化
     *
     * @param savePath
     */
    public void androidCallInitResources(String savePath) {
        // Passes the folder the archive was unpacked into, so Unity can load its resources from
        // there.
        UnityPlayer.UnitySendMessage("GameLogic", "InitResources", savePath);
    }

    /**
     * 配置解析
     *
     * @param jsonStr
     */
    public void doOperate(String jsonStr) {
        LogUtils.d("aiclassdoOperate", jsonStr);
        // replaceRes rewrites the command's data before any handler sees it, so every branch uses
        // a local transition file when one exists. doPrevious and doNext first clear the current
        // item from Unity, and unknown commands are ignored.
        CallOperate callOperate = JSONUtils.fromJsonString(jsonStr, CallOperate.class);
        replaceRes(callOperate.getData());
        switch (callOperate.getOperate()) {
            case "doRepeat":
                doRepeat(callOperate.getData());
                break;
            case "doPrevious":
                clearUnity();
                doPrevious(callOperate.getData());
                break;
            case "doNext":
                clearUnity();
                doNext(callOperate.getData());
                break;
            case "doRight":
                doRight(callOperate.getData());
                break;
            case "doWrong":
                doWrong(callOperate.getData());
                break;
            case "doError":
                doError(callOperate.getData());
                break;
            case "doPicture":
                doPicture();
                break;
            case "doSnapshot":
                doSnapshot(callOperate.getData());
                break;
            case "doTips":
                doTips(callOperate.getData());
                break;
            default:
                break;
        }
    }

    private void replaceRes(Transition transition) {
        if (StringUtils.isNotEmpty(downloadFilePath) && StringUtils.isNotEmpty(transition.getTransitions())
                && transition.getTransitions().contains("ai_courseware")) {
            // Everything from "ai_courseware" onward is treated as the path relative to the
            // unpacked resource folder. The local file replaces the remote address only when it
            // exists; an address without that marker stays as it is.
            File file = new File(downloadFilePath + File.separator + transition.getTransitions().substring(transition.getTransitions().indexOf("ai_courseware")));
            if (file.exists()) {
                transition.setTransitions(file.getPath());
            }
        }
    }

    /**
     * REQUEST_CODE_ALBUM tags the gallery pick and REQUEST_RESULT_CODE the crop screen in
     * onActivityResult.
     */
    private int REQUEST_CODE_ALBUM = 100;
    private int REQUEST_CODE_CAMERA = 101;
    private int REQUEST_RESULT_CODE = 102;
    public void doPicture() {
        // Once an endpoint is known, the gallery opens at once. Otherwise the storage settings are
        // fetched first and the gallery opens on success, while a failed fetch shows a toast on
        // the main thread.
        if (StringUtils.isNotEmpty(ossConfigInfo.getEndPoint())) {
            openAlbum();
            return;
        }
        RestAPIKt.getAPI().ossConfig().enqueue(new Callback<OSSConfigInfo>() {
            @Override
            public void onResponse(Call<OSSConfigInfo> call, Response<OSSConfigInfo> response) {
                // An error status has no body: it fails as an unanswered request does, and the
                // config kept so far stays.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                ossConfigInfo = response.body();
                openAlbum();
            }

            @Override
            public void onFailure(Call<OSSConfigInfo> call, Throwable t) {
                runOnUiThread(() -> ToastUtils.INSTANCE.showSingleToast("上传失败"));
            }
        });
    }

    /**
     * 重复音频
     *
     * @param transition
     */
    public void doRepeat(Transition transition) {
        Log.d("aiclass", "doRepeat---");
        // Nothing happens before the first item has started. Otherwise current steps back by one,
        // to the item now playing: with current 4 (item 3 on screen), it becomes 3. Without a
        // transition or sound, startPlay replays item 3 at once. With one, callPlay only shows it,
        // because callPlay starts an item only for doRight, so the replay waits for the next
        // startPlay.
        if (current < 1) {
            return;
        }
        current = current - 1;
        if (transition.getTransitions().length() > 0 || transition.getSound().length() > 0) {
            callPlay(transition, "doRepeat");
        } else {
            startPlay();
        }
    }

    /**
     * 上一步
     *
     * @param transition
     */
    public void doPrevious(Transition transition) {
        Log.d("aiclass", "doRepeat---");
        // Steps back by two, past the playing item to the one before it. For example, current 4
        // (item 3 playing) becomes 2, and startPlay shows item 2. current must be at least 2, so
        // on the first item nothing happens.
        if (current < 2) {
            return;
        }
        current = current - 2;
        if (transition.getTransitions().length() > 0 || transition.getSound().length() > 0) {
            callPlay(transition, "doPrevious");
        } else {
            startPlay();
        }
    }

    /**
     * 下一步
     *
     * @param transition
     */
    public void doNext(Transition transition) {
        Log.d("aiclass", "doNext---");
        // current already points past the playing item, so startPlay moves on without changing it.
        if (transition.getTransitions().length() > 0 || transition.getSound().length() > 0) {
            callPlay(transition, "doNext");
        } else {
            startPlay();
        }
    }

    /**
     * 成功操作
     *
     * @param transition
     */
    public void doRight(Transition transition) {
        Log.d("aiclass", "doRight---");
        if (transition.getTransitions().length() > 0 || transition.getSound().length() > 0) {
            // The block value is a delay in milliseconds before the transition, so 1500 waits 1.5
            // s. A value that does not parse leaves the delay at 0, and the finally block still
            // posts the transition. With no transition or sound, the item is cleared from Unity
            // and the next one starts right away.
            if (StringUtils.isNotEmpty(transition.getBlock())) {
                int dTime = 0;
                try {
                    dTime = Integer.parseInt(transition.getBlock());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callPlay(transition, "doRight");
                        }
                    }, dTime);
                }
            } else {
                callPlay(transition, "doRight");
            }
        } else {
            clearUnity();
            startPlay();
        }
    }

    /**
     * 失败操作
     *
     * @param transition
     */
    public void doWrong(Transition transition) {
        Log.d("aiclass", "doWrong---");
        // Unlike doRight, a transition here does not start the next item. Only an empty transition
        // and sound move straight on with startPlay.
        if (transition.getTransitions().length() > 0 || transition.getSound().length() > 0) {
            callPlay(transition, "doWrong");
        } else {
            startPlay();
        }
    }

    /**
     * 错误操作
     *
     * @param transition
     */
    public void doError(Transition transition) {
        Log.d("aiclass", "doError---");
        // Handled like doWrong under its own type name, since callPlay treats every type other
        // than doRight alike.
        if (transition.getTransitions().length() > 0 || transition.getSound().length() > 0) {
            callPlay(transition, "doError");
        } else {
            startPlay();
        }
    }

    /**
     * 截屏
     *
     * @param transition
     */
    public void doSnapshot(Transition transition) {
        Log.d("aiclass", "doSnapshot---");
        // Decoding and saving run on their own thread, while the transition starts at once under
        // the doRight type, so a snapshot advances the lesson just as a right answer does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] decodedString = Base64.decode(transition.getBase64(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                saveBitmap(bitmap);
            }
        }).start();
        if (transition.getTransitions().length() > 0 || transition.getSound().length() > 0) {
            callPlay(transition, "doRight");
        } else {
            clearUnity();
            startPlay();
        }
    }

    private void doTips(Transition transition) {
        // Shows the tip image in a new popup sized to the play area, separate from the shared one,
        // so it stays until tapped. Each call creates another popup, and nothing shows for an
        // empty address.
        if (transition.getTransitions().length() > 0) {
            runOnUiThread(() -> {
                View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_cover, null);
                ImageView imageView = view.findViewById(R.id.iv_d);
                imageView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
                Glide.with(this).load(transition.getTransitions()).into(imageView);//过度动画
                PopupWindow popupWin = new PopupWindow(view, width, height);
                popupWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                imageView.setOnClickListener(v -> popupWin.dismiss());
            });
        }
    }

    /**
     * 音频过度动画
     *
     * @param transition
     * @param type
     */
    public void callPlay(Transition transition, String type) {
        // Runs on the main thread because it uses the shared popup and Glide. The transitions
        // duration must be a number; it is the display time in milliseconds when no GIF length is
        // available. A null transition skips the effects and starts the next item.
        runOnUiThread(() -> {
            if (transition != null) {
                if (transition.getTransitions().length() > 0) {
                    int durationTime = Integer.parseInt(transition.getTransitionsduration());
                    imageViewByPop.setBackgroundColor(this.getResources().getColor(R.color.transparent));
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    if (transition.getTransitions().contains(".gif")) {
                        // A transition whose address names youareright.gif is shown from the
                        // bundled drawable instead of being loaded from the address. Both GIF
                        // paths then handle timing in the same way.
                        if (transition.getTransitions().contains("youareright.gif")) {
                            Glide.with(AiClassActivity.this)
                                    .asGif()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .load(R.drawable.youareright)
                                    .listener(new RequestListener<GifDrawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // The GIF plays once. Its total length is the sum of
                                            // its frame delays, read through GlideGifUtil from the
                                            // drawable state's frameLoader and gifDecoder fields.
                                            // If that fails or sums to 0, the transition's
                                            // duration is used; otherwise 2 s are added. For
                                            // example, 20 frames of 100 ms give 2000 + 2000 = 4000
                                            // ms before the popup closes.
                                            int gifDelayTime = 0;
                                            try {
                                                resource.setLoopCount(1);
                                                //用于计算Gif动画播放的总时长
                                                Drawable.ConstantState state;
                                                Object fGifState = null;
                                                //获取初始化的gifState参数
                                                if ((state = resource.getConstantState()) != null && ((fGifState = GlideGifUtil.getValue(state, "frameLoader")) != null) && ((fGifState = GlideGifUtil.getValue(fGifState, "gifDecoder")) != null) && (fGifState instanceof GifDecoder)) {
                                                    //获取GifDecoder参数
                                                    GifDecoder gifDecoder = (GifDecoder) fGifState;
                                                    for (int i = 0; i < resource.getFrameCount(); i++) {
                                                        gifDelayTime += gifDecoder.getDelay(i);
                                                    }
                                                }
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            if (gifDelayTime == 0) {
                                                gifDelayTime = durationTime;
                                            } else {
                                                gifDelayTime = gifDelayTime + 2000;
                                            }
                                            mHandler.sendEmptyMessageDelayed(PopWindowDismiss, gifDelayTime);
                                            // For doRight, the finishing item is cleared from
                                            // Unity 1.5 s before the popup closes, while
                                            // currentCourse still refers to it. The next item
                                            // starts 0.3 s before closing when it has a video, so
                                            // the video is already running behind the popup, and 1
                                            // s before otherwise. With 4000 ms, the clear runs at
                                            // 2500 and the start at 3700 or 3000.
                                            if ("doRight".equals(type)) {
                                                // current already points at the next item here, so
                                                // its video path is loaded during the transition.
                                                if (current < classContents.size()) {
                                                    initVideo(classContents.get(current).getVideourl());
                                                }
                                                mHandler.postDelayed(() -> clearUnity(), gifDelayTime - 1500);
                                                mHandler.postDelayed(() -> startPlay(), current < classContents.size() && StringUtils.isNotEmpty(classContents.get(current).getVideourl()) ? gifDelayTime - 300 : gifDelayTime - 1000);
                                            }
                                            return false;
                                        }
                                    }).into(imageViewByPop);
                        } else {
                            Glide.with(AiClassActivity.this)
                                    .asGif()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .load(transition.getTransitions())
                                    .listener(new RequestListener<GifDrawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // Same timing rules as the bundled case, for a GIF
                                            // loaded from the transition address.
                                            int gifDelayTime = 0;
                                            try {
                                                resource.setLoopCount(1);
                                                //用于计算Gif动画播放的总时长
                                                Drawable.ConstantState state;
                                                Object fGifState = null;
                                                //获取初始化的gifState参数
                                                if ((state = resource.getConstantState()) != null && ((fGifState = GlideGifUtil.getValue(state, "frameLoader")) != null) && ((fGifState = GlideGifUtil.getValue(fGifState, "gifDecoder")) != null) && (fGifState instanceof GifDecoder)) {
                                                    //获取GifDecoder参数
                                                    GifDecoder gifDecoder = (GifDecoder) fGifState;
                                                    for (int i = 0; i < resource.getFrameCount(); i++) {
                                                        gifDelayTime += gifDecoder.getDelay(i);
                                                    }
                                                }
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            if (gifDelayTime == 0) {
                                                gifDelayTime = durationTime;
                                            } else {
                                                gifDelayTime = gifDelayTime + 2000;
                                            }
                                            mHandler.sendEmptyMessageDelayed(PopWindowDismiss, gifDelayTime);
                                            if ("doRight".equals(type)) {
                                                if (current < classContents.size()) {
                                                    initVideo(classContents.get(current).getVideourl());
                                                }
                                                mHandler.postDelayed(() -> clearUnity(), gifDelayTime - 1500);
                                                mHandler.postDelayed(() -> startPlay(), current < classContents.size() && StringUtils.isNotEmpty(classContents.get(current).getVideourl()) ? gifDelayTime - 300 : gifDelayTime - 1000);
                                            }
                                            return false;
                                        }
                                    }).into(imageViewByPop);
                        }

                    } else {
                        // A non-GIF image is shown for exactly the transition duration. For
                        // doRight with 3000 ms, the item is cleared at 1500, and the next one
                        // starts at 2700 with a video or at 2000 without. A delay that comes out
                        // negative, for a duration under 1.5 s, runs without waiting.
                        Glide.with(this).load(transition.getTransitions()).into(imageViewByPop);//过度动画
                        mHandler.sendEmptyMessageDelayed(PopWindowDismiss, durationTime);
                        if ("doRight".equals(type)) {
                            if (current < classContents.size()) {
                                initVideo(classContents.get(current).getVideourl());
                            }
                            mHandler.postDelayed(() -> clearUnity(), durationTime - 1500);
                            mHandler.postDelayed(() -> startPlay(), current < classContents.size() && StringUtils.isNotEmpty(classContents.get(current).getVideourl()) ? durationTime - 300 : durationTime - 1000);
                        }
                    }
                }
                if (transition.getSound().length() > 0) {
                    // The sound plays on its own MediaPlayer on a new thread, since prepare blocks
                    // while the source loads. It plays alongside any transition image and the
                    // background music. The player is released when it completes, on error, or
                    // when loading fails.
                    new Thread(() -> {
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(transition.getSound());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(mp -> mp.release());
                            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                                mp.release();
                                return false;
                            });
                        } catch (IOException e2) {
                            mediaPlayer.release();
                            e2.printStackTrace();
                        }
                    }).start();
                }
            } else {
                startPlay();
            }
        });
    }

    final void clearUnity() {
        // Acts on currentCourse's hidetype, so it must run before startPlay replaces that item.
        // Any other hidetype leaves the scene untouched.
        if ("clearall".equals(currentCourse.getHidetype())) {
            androidCallUnityClear();
        } else if ("hidecurrentwave".equals(currentCourse.getHidetype())) {
            androidCallUnityHideCurrentWave();
        }
    }

    /**
     * 打开相册选取照片
     */
    private void openAlbum() {
        // Asks for any image from the shared media store; the result comes back under
        // REQUEST_CODE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    private void cropImgNew(Uri filePath) {
        // Opens the crop screen for a square 400 by 400 crop. Its result comes back under
        // REQUEST_RESULT_CODE with the cropped file's URI.
        Intent intent = new Intent(this, CropActivity.class);
        intent.setData(filePath).putExtra("mode", CropImageView.CropMode.SQUARE.name()).putExtra("width", 400).putExtra("height", 400);
        startActivityForResult(intent, REQUEST_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is decoded, saved into the cache directory, and its local file address
        // goes straight to Unity. A cropped image's path is instead uploaded by updateImage, and
        // Unity receives the resulting web address. Cancelled results and other codes are ignored.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    String path = ImageUtil.savePicToSdcard(bitmap, getCacheDir().getPath());
                    androidCallUnityPicture("file:///" + path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.INSTANCE.showSingleToast("选择图片失败");
            }
        } else if (requestCode == REQUEST_RESULT_CODE && resultCode == RESULT_OK && data != null) {
            String path = Objects.requireNonNull(data.getData()).getPath();
            if (StringUtils.isNotEmpty(path)) {
                updateImage(path);
            }
        }
    }

    private void updateImage(String path) {
        // The client is built on first use from the settings held at that time, and nothing is
        // uploaded without a bucket. The object key joins the prefix, an avatar folder, a time
        // value, the user id and the current millis. On success Unity gets the bucket-subdomain
        // address of that key; a failure is ignored.
        if (oss == null) {
            initOSS(ossConfigInfo.getEndPoint());
        }
        if (StringUtils.isNotEmpty(ossConfigInfo.getBucket())) {
            String bucket = ossConfigInfo.getBucket();
            PutObjectRequest put = new PutObjectRequest(bucket, ossConfigInfo.getPrefix() + "avatar/" + TimeUtils.INSTANCE.getTime() + "/" + SP.INSTANCE.getUser().getId() + System.currentTimeMillis() + ".jpg", path);
            put.setProgressCallback((request, currentSize, totalSize) -> {

            });
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    String url = "http://" + bucket + "." + ossConfigInfo.getEndPoint() + "/" + request.getObjectKey();
                    androidCallUnityPicture(url);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void initOSS(String endPoint) {
        // With an endpoint, the client uses the temporary key id, secret and token from the
        // fetched settings. Without one, it gets credentials from a fixed token service. The
        // client allows 15 s connection and socket timeouts, five concurrent requests and two
        // retries.
        String accessKeyId = ossConfigInfo.getAccessKeyId();
        String accessKeySecret = ossConfigInfo.getAccessKeySecret();
        OSSCredentialProvider credentialProvider;
        if (StringUtils.isNotEmpty(endPoint)) {
            credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, ossConfigInfo.getSecurityToken());
        } else {
            credentialProvider = new OSSAuthCredentialsProvider("https://api.sts-service.example/api/oss/sts");
        }
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        oss = new OSSClient(this, endPoint, credentialProvider, conf);
    }

    /**
     * Starts as an empty object, so reads before the first successful fetch do not meet a null
     * reference. Each successful fetch replaces it whole.
     */
    OSSConfigInfo ossConfigInfo = new OSSConfigInfo();
    /**
     * 资源下载Uri
     *
     * @param path
     */
    public void downloadFile(String path) {
        // Downloads a fixed archive object from the configured bucket into memory, writes it to
        // the given path and unpacks it there. Nothing happens without a bucket, and progress is
        // only logged.
        LogUtils.d(TAG, "---downloadFile--");
        if (oss == null) {
            initOSS(ossConfigInfo.getEndPoint());
        }
        if (StringUtils.isNotEmpty(ossConfigInfo.getBucket())) {
            GetObjectRequest get = new GetObjectRequest(ossConfigInfo.getBucket(),
                    "https://static.courseware-cdn.example/ai_courseware/lesson3/lesson3.zip");
            get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                    OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
                }
            });

            oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    LogUtils.d(TAG, "---onSuccess--");
                    // 请求成功
                    byte[] buffer;
                    long contentLength = result.getContentLength();
                    int readCount;
                    int sum = 0;
                    // The buffer holds the whole object, sized from the reported content length.
                    // The loop keeps reading until that many bytes have arrived.
                    buffer = new byte[(int) contentLength];
                    while (sum < contentLength) {
                        readCount = -1;
                        try {
                            readCount = result.getObjectContent().read(buffer, sum, buffer.length - sum);
                        } catch (Exception e) {
                            OSSLog.logInfo(e.toString());
                        }
                        // A failed read leaves readCount at -1 and ends the loop as the stream's end
                        // does.
                        if (readCount == -1) {
                            break;
                        } else {
                            sum += readCount;
                        }
                    }
                    // Errors while writing or unpacking are only logged.
                    try {
                        FileOutputStream bw = new FileOutputStream(path);
                        bw.write(buffer);
                        bw.close();
                        LogUtils.d(TAG, "ZipFileUtils");
                        ZipFileUtils fileUtils = new ZipFileUtils();
                        fileUtils.unzip(path + "lesson3.zip", path);
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    LogUtils.d(TAG, (clientExcepion != null ? clientExcepion.getMessage() : null) + "-----"
                            + (serviceException != null ? serviceException.getRawMessage() : null));
                }
            });
        }
    }

    /**
     * 保存位图
     *
     * @param bmp
     */
    private void saveBitmap(Bitmap bmp) {
        // Runs on doSnapshot's thread, and a bitmap that failed to decode arrives as null and is
        // skipped. The file is named by the current millis under a screenshot folder in external
        // storage, or in the storage root when that folder cannot be created. The toasts go
        // through runOnUiThread because this is not the main thread.
        if (bmp == null)
            return;
        try {
            File appDir = new File(sdCardPath + File.separator + "HOHODRAW" + File.separator + "screenshot");
            String fileName;
            if (!appDir.exists()) {
                if (appDir.mkdirs()){
                    fileName = appDir.getPath() + File.separator + System.currentTimeMillis() + ".png";
                } else {
                    fileName = sdCardPath + File.separator + System.currentTimeMillis() + ".png";
                }
            } else {
                fileName = appDir.getPath() + File.separator + System.currentTimeMillis() + ".png";
            }
            File file = new File(fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            runOnUiThread(() -> {
                Toast.makeText(AiClassActivity.this, "作品已保存到本地存储:\nHOHODRAW" + File.separator + "screenshot"
                        , Toast.LENGTH_LONG).show();
            });

            // 最后通知图库更新
            albumUpdate(file);

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                Toast.makeText(AiClassActivity.this, "作品保存失败"
                        , Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * 图库更新
     *
     * @param file 文件
     */
    public void albumUpdate(File file) {
        // Broadcasts a media scan for the file so the gallery lists it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unity is told to clear its scene as the screen closes.
        androidCallClearUnity();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Delayed steps (popup dismissal, scene changes, the next item) are dropped with the
        // screen, and the popup closes with it.
        mHandler.removeCallbacksAndMessages(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The music player is stopped and released. It is set to null so later playingVideo
        // calls return early.
        if (mediaPlayer != null) {
            mediaPlayer.stop();//转至停止状态
            mediaPlayer.release();//释放
            mediaPlayer = null;//防止下次初始化报错。
        }
        // Unity is destroyed with the screen. The video player is fully released unless background
        // play is on, in which case it moves to the background instead.
        mUnityPlayer.destroy();
        if (!ijk_video.isBackgroundPlayEnabled()) {
            ijk_video.stopPlayback();
            ijk_video.release(true);
            ijk_video.stopBackgroundPlay();
        } else {
            ijk_video.enterBackground();
        }
        IjkMediaPlayer.native_profileEnd();
        super.onDestroy();
    }

    // Override this to tweak the command line arguments passed to the Unity player
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    // Called when the Unity player is unloaded
    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task moves to the back and the screen stays open.
        moveTaskToBack(true);
    }

    // Called when the Unity player quits
    @Override
    public void onUnityPlayerQuitted() {
        // Quitting Unity ends the whole app process, not only this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keep the latest intent and hand it to the Unity player
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses Unity, the video only while isPlay marks an item as running, and the background
        // music, and tells MobclickAgent of the pause. onResume undoes each step in the same way.
        mUnityPlayer.pause();
        if (isPlay) {
            ijk_video.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        if (isPlay) {
            ijk_video.start();
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Memory warnings are passed to Unity, and onTrimMemory passes them only at the
        // running-critical level.
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go to Unity here. Single key presses reach it through
        // onKeyDown and onKeyUp, which hand every event to Unity.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    /**
     * Keeps the seek bar in step with the playing video, updating it every 150 ms. It ends when
     * the player is gone, when a video completes (isStop), on any exception, or when seekPosition
     * comes within a second of the end. For a 60000 ms video, it stops once progress passes 59000.
     * A new thread starts for each prepared video.
     */
    public class SeekThread implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    if (ijk_video.getmMediaPlayer() == null) {
                        return;
                    }
                    if (seekPosition > videoLength - 1000L) {
                        return;
                    }
                    if (isStop) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    if (ijk_video.getmMediaPlayer() != null && ijk_video.isPlaying()) {
                        sbar_progress.setProgress((int) ijk_video.getCurrentPosition());
                        Thread.sleep(150);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

}
