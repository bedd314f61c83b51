// Stand-in for Agora's screen-sharing client (io.agora.rtc.ss, from Agora's samples, not served):
// sharing the screen needs Agora's native engine and cloud. It takes the calls; nothing is captured
// or sent, and no state change is reported to the listener.
package io.agora.rtc.ss;

import android.content.Context;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class ScreenSharingClient {

    public interface IStateListener {
        void onError(int error);

        void onTokenWillExpire();
    }

    private static final ScreenSharingClient sInstance = new ScreenSharingClient();

    public static ScreenSharingClient getInstance() {
        return sInstance;
    }

    public void setListener(IStateListener listener) {
    }

    public void start(Context context, String appId, String token, String channelName, int uid, VideoEncoderConfiguration configuration) {
    }

    public void stop(Context context) {
    }

    public void renewToken(String token) {
    }
}
