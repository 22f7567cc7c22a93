// Stand-in for the Agora RTC SDK (io.agora.rtc 3.x), a native media engine and cloud that can't be had
// here. Engines of one process meet in channels by name; events reach the handlers synchronously
// (callers are on the UI thread, as the SDK's users post there themselves).
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    // channel name -> the engines in it
    static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    static RtcEngine last;
    static int nextUid = 1;

    public IRtcEngineEventHandler handler;
    public String channel;
    public int uid;
    public boolean videoEnabled, audioMuted, frontCamera = true;
    public VideoCanvas localCanvas, remoteCanvas;

    /**
     * Never throws, unlike the SDK's create, which declares Exception.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        last = new RtcEngine();
        last.handler = handler;
        return last;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    // Leaves and drops the last created engine
    public static void destroy() {
        if (last != null) last.leaveChannel();
        last = null;
    }

    public void enableVideo() { videoEnabled = true; }
    public void setupLocalVideo(VideoCanvas canvas) { localCanvas = canvas; }
    public void setupRemoteVideo(VideoCanvas canvas) { remoteCanvas = canvas; }
    // No media here: audio is always on, nothing is encoded or played
    public void enableAudio() {}
    public void setVideoEncoderConfiguration(VideoEncoderConfiguration config) {}
    public void setEnableSpeakerphone(boolean on) {}
    public void muteLocalAudioStream(boolean muted) { audioMuted = muted; }
    public void switchCamera() { frontCamera = !frontCamera; }

    // uid 0 picks a fresh one; like the SDK, the joiner also hears of the members already there
    public int joinChannel(String token, String channelName, String info, int uid) {
        if (channel != null) return -17; // ERR_JOIN_CHANNEL_REJECTED: already in a channel
        this.uid = uid != 0 ? uid : nextUid++;
        channel = channelName;
        List<RtcEngine> members = channels.computeIfAbsent(channelName, k -> new ArrayList<>());
        List<RtcEngine> others = new ArrayList<>(members);
        members.add(this);
        handler.onJoinChannelSuccess(channelName, this.uid, 0);
        for (RtcEngine other : others) {
            other.handler.onUserJoined(this.uid, 0);
            // Size is always 640x360 and elapsed always 0, unlike the SDK, which reports the
            // decoded stream's size and the milliseconds since joining.
            if (videoEnabled) other.handler.onFirstRemoteVideoDecoded(this.uid, 640, 360, 0);
            handler.onUserJoined(other.uid, 0);
            if (other.videoEnabled) handler.onFirstRemoteVideoDecoded(other.uid, 640, 360, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        List<RtcEngine> members = channels.get(channel);
        members.remove(this);
        if (members.isEmpty()) channels.remove(channel);
        List<RtcEngine> others = new ArrayList<>(members);
        channel = null;
        // Empty stats, unlike the SDK's, which report the call's totals.
        handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        for (RtcEngine other : others) other.handler.onUserOffline(uid, 0);
        return 0;
    }
}
