// Stand-in for Agora's screen-sharing client (io.agora.rtc.ss, from Agora's samples, not served):
// sharing the screen needs Agora's native engine and cloud. start and stop only mark the share as
// on or off; nothing is captured or sent.
package io.agora.rtc.ss;

import android.content.Context;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class ScreenSharingClient {

    public interface IStateListener {
        void onError(int error);

        void onTokenWillExpire();
    }

    private static final ScreenSharingClient sInstance = new ScreenSharingClient();

    private IStateListener listener;
    private String channelName;

    public static ScreenSharingClient getInstance() {
        return sInstance;
    }

    public void setListener(IStateListener listener) {
        this.listener = listener;
    }

    public void start(Context context, String appId, String token, String channelName, int uid, VideoEncoderConfiguration configuration) {
        this.channelName = channelName;
    }

    public void stop(Context context) {
        channelName = null;
    }

    public void renewToken(String token) {
    }
}
