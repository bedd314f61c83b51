// Stand-in for Agora's VideoEncoderConfiguration (io.agora.rtc:full-sdk), see
// io.agora.rtc.RtcEngine: the size, frame rate, bitrate and orientation a video is sent with.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum FRAME_RATE {FRAME_RATE_FPS_10}

    public enum ORIENTATION_MODE {ORIENTATION_MODE_ADAPTIVE}

    public VideoDimensions dimensions;
    public FRAME_RATE frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
