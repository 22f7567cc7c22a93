// Stand-in for the Agora RTC SDK's event handler (io.agora.rtc 3.x); RtcEngine here calls it in-process.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /**
     * No fields here; the SDK's holds call statistics.
     */
    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}
    public void onLeaveChannel(RtcStats stats) {}
}
