// Stand-in for ijkplayer's example Settings (not served): there is no player type to choose, since
// the stand-in IjkVideoView always plays through android.widget.VideoView.
package tv.danmaku.ijk.media.example.application;

import android.content.Context;

public class Settings {
    public Settings(Context context) {
    }

    public void setPlayerType(String playerType) {
    }
}
