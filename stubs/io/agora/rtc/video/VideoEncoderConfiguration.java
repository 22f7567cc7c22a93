// Stand-in for the Agora RTC SDK's VideoEncoderConfiguration (io.agora.rtc 3.x): nothing is encoded here.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static class VideoDimensions {
    }

    public static final VideoDimensions VD_640x360 = new VideoDimensions();

    public enum FRAME_RATE { FRAME_RATE_FPS_15 }

    public enum ORIENTATION_MODE { ORIENTATION_MODE_FIXED_PORTRAIT }

    /**
     * Every argument is dropped, unlike the SDK, which keeps them in public fields.
     */
    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
    }
}
