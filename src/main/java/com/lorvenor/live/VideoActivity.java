/*
 * Plays a video from an intent URL and tracks how far the user has watched. When prepared,
 * playback starts at the percent passed in as videorate. After an error, or after info code 804
 * while playing, it reloads the same URL and seeks just past the furthest position seen. Unless
 * videoid is "0", a background thread samples the position every 2 seconds. It saves progress once
 * when it passes 90 percent, and onStop saves it again each time the activity stops. The loop
 * stops when onDestroy clears isPlay.
 */
package com.lorvenor.live;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.base.RestAPIKt;
import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.bean.request.SaveProgressBody;
import com.lorvenor.beidou_android.event.BusProvider;
import com.lorvenor.beidou_android.event.js2native.CommonEvent;
import com.lorvenor.beidou_android.utils.LogUtils;
import com.lorvenor.beidou_android.utils.ToastUtils;
import com.lorvenor.beidou_android.view.PLoadingView;
import com.lorvenor.live.utils.DensityUtil;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoActivity extends AppCompatActivity {

    VideoView videoView;
    private String videoid;
    private ImageView iv_back;
    /**
     * Holds the start position as a percent from the intent. A value of 100 is reset to 0, so a
     * finished video starts over.
     */
    private float videorate=0;
    /**
     * Cleared after the first save above 90 percent, so the polling thread saves at most once per
     * activity.
     */
    private volatile boolean isSend=true;
    private volatile boolean isPlay=true;

    PLoadingView mLoadingView;
    /**
     * The last position the polling thread sampled. The restart handlers use it as a lower bound,
     * in case the player reports an earlier position after a failure.
     */
    int current=0;
    /**
     * Stays 0 until onPrepared sets it. The polling thread treats 0 as "no progress yet".
     */
    volatile int allDuration=0;
    String num;
    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * A whole percent from 0 to 100, written by the polling thread and sent by onStop.
     */
    volatile int currentNum=0;

    private int currentPos = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Applies the status bar state for the starting orientation: shown in portrait, full
        // screen otherwise.
        showStateBar(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);


        //获取url
         String videoUrl = getIntent().getStringExtra("videoUrl");
        videoid = getIntent().getStringExtra("videoid");
        videorate=getIntent().getIntExtra("videorate",0);
        if(videorate==100){
            videorate=0;
        }


        videoView = findViewById(R.id.vv_video);
        mLoadingView = findViewById(R.id.p_view);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        // The loading view stays up until onPrepared or the next info event hides it.
        mLoadingView.showLadingDialog();

        videoView.setDrawingCacheEnabled(false);
        //设置监听，加载失败的时候出现 重连播放
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Takes the larger of the player's position and the sampled one. For example, if
                // the player reports 0 after an error but current is 30000, playback resumes at
                // 30500.
                currentPos = videoView.getCurrentPosition();
                if (currentPos < current) {
                    currentPos = current;
                }

                LogUtils.d("videoview setOnErrorListener", what + "---" + extra + "----" + currentPos);
                // The player is stopped and reset before the URI is set again, so the reload
                // starts from a clean state.
                mp.stop();
                mp.reset();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVideoURI(Uri.parse(videoUrl));
                        videoView.seekTo(currentPos + 500);
                        videoView.start();
                        mLoadingView.showLadingDialog();
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not then call the
                // completion listener and show the "finished" toast.
                return true; //表示错误被处理
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                currentPos = videoView.getCurrentPosition();

                LogUtils.d("videoview setOnInfoListener", what + "---" + extra + "----" + currentPos+"----------"+current);
                if (currentPos < current) {
                    currentPos = current;
                }
                // Any info event hides the loading view, which the reload below shows again.
                if(mLoadingView.isShow()){
                    mLoadingView.hideLadingDialog();
                }

                // The restart happens only for code 804, and only once playback has moved past 0,
                // so the same event at the very start is passed through.
                if (videoView.getCurrentPosition() > 0 && what == 804) {

                    mp.stop();
                    mp.reset();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setVideoURI(Uri.parse(videoUrl));
                            videoView.seekTo(currentPos + 500);
                            videoView.start();

                            mLoadingView.showLadingDialog();
                        }
                    });
                    return true;
                }
                LogUtils.d("videoview setOnInfoListener2", what + "---" + extra + "----" + currentPos);
                // Returning false leaves other info codes to the default handling.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());

        videoView.setVideoURI(Uri.parse(videoUrl));


        MediaController mc = new MediaController(this);
        mc.setMediaPlayer(videoView);
        // The side padding keeps the controller off the screen edges, and the bottom padding
        // raises it.
        mc.setPadding(150, 0 ,150 ,50);
        videoView.setMediaController(mc);


        videoView.setOnPreparedListener(mp -> {
            videoView.requestFocus();
            videoView.start();

            allDuration = videoView.getDuration();
            LogUtils.d("videoview","-----------------"+allDuration);
            if(videorate>0){
                // Example: a duration of 200000 ms and a videorate of 40 seek to 80000 ms.
                videoView.seekTo((int)(allDuration * videorate / 100));
            }
            mLoadingView.hideLadingDialog();
        });

        // A videoid of "0" turns off all progress saving, both here and in onStop. A null videoid
        // is not equal to "0", so saving still runs for it.
        if(!"0".equals(videoid)) {
            new Thread(() -> {
                try {
                    while (isPlay) {

                        //获取当前进度
                        current = videoView.getCurrentPosition();

                        // Progress is rounded to two decimals and then turned into a whole
                        // percent. For example, 45500/50000 gives "0.91", which becomes 91. The
                        // format writes a point in every locale, and before the duration is known
                        // the progress is 0.
                        num = df.format(allDuration > 0 ? (float) current / allDuration : 0f);
                        currentNum = (int) (Float.parseFloat(num) * 100);


                        // Both replies are ignored, and isSend stays false even if the request
                        // fails, so this mid-play save is never retried.
                        if (isSend && currentNum > 90) {
                            isSend = false;
                            RestAPIKt.getAPI().saveProgress(new SaveProgressBody(videoid, currentNum, SP.INSTANCE.getToken())).enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {


                                }
                            });
                        }
                        // An interrupt during the sleep jumps to the catch and ends the loop.
                        Thread.sleep(2000);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

        }

    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Shown only on normal completion; a handled error does not reach here.
            ToastUtils.INSTANCE.showSingleToast("播放完成了");
        }
    }

    private static final int scale = 90;

    /**
     * 监听横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the status bar when the orientation changes.
        showStateBar(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    private void showScreenOrientation(boolean flag) {
        int width = DensityUtil.getWindowWidth(this);
        int height = DensityUtil.getWindowHeight(this);

        if (flag) {
            videoView.post(() -> {
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                params.width = width;
                params.height = 9 * width / 16;
                videoView.setLayoutParams(params);
            });
        } else {
            videoView.post(() -> {
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                params.height = height;
                params.width = 16 * height / 9;
                videoView.setLayoutParams(params);
            });
        }
    }

    /**
     * 显示或隐藏状态栏
     */
    private void showStateBar(boolean flag) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (flag) {
            // Portrait clears both full screen and layout-in-screen, so the content sits below the
            // status bar again.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(layoutParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        } else {
            // Any other orientation sets both flags, so the video covers the status bar area.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();


        // Runs on every stop, not only the final one, and sends the last sampled percent, which
        // may be 0 if nothing has been sampled. CommonEvent(10017) is posted only after a
        // successful response.
        if(!"0".equals(videoid)) {
            RestAPIKt.getAPI().saveProgress(new SaveProgressBody(videoid, currentNum, SP.INSTANCE.getToken())).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    BusProvider.getBus().post(new CommonEvent(10017));
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }


    /**
     * 返回按钮处理事件
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The polling thread notices this only after its current 2-second sleep, so it may run one
        // more loop.
        isPlay=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause, so analytics can record when this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
