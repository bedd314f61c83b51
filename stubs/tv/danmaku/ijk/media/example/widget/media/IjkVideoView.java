// Stand-in for ijkplayer's example IjkVideoView (not served; its player is native code): a
// FrameLayout that hands the playing to an android.widget.VideoView inside it. It has a player
// (getmMediaPlayer) from the moment the video is prepared until it is released; it plays in the
// foreground only.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {

    private final VideoView videoView;
    private IMediaPlayer mediaPlayer;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = new IjkMediaPlayer(videoView);
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        });
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    public void release(boolean clearTargetState) {
        // Only drops the player reference and ignores the argument, whereas ijkplayer's release
        // frees its native player and, when asked, clears the target state.
        mediaPlayer = null;
    }

    public IMediaPlayer getmMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isBackgroundPlayEnabled() {
        // Fixed to false, where ijkplayer's example reads it from its settings.
        return false;
    }

    public void stopBackgroundPlay() {
    }

    public void enterBackground() {
    }
}
