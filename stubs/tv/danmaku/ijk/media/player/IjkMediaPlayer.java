// Stand-in for ijkplayer's IjkMediaPlayer (not served; native code): the player of a stand-in
// IjkVideoView, which reads position and duration off its android.widget.VideoView.
package tv.danmaku.ijk.media.player;

import android.widget.VideoView;

public class IjkMediaPlayer implements IMediaPlayer {
    private final VideoView videoView;

    public IjkMediaPlayer(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    public static void native_profileEnd() {
    }
}
