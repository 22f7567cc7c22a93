/*
 * Tracks which channel is joined and passes three engine events on to the listener given by the
 * last join. join stores the listener and the channel name before asking the engine to join. leave
 * clears both, so events that arrive after leave are dropped.
 */
package app.call.engine;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The engine's channel: which one is joined. It is the engine's event handler
 * and passes the events on to the call screen's listener.
 */
public class ChannelState extends IRtcEngineEventHandler {
    public String channel;
    public IRtcEngineEventHandler listener;

    public void join(RtcEngine engine, String token, String name, IRtcEngineEventHandler listener) {
        this.listener = listener;
        channel = name;
        // With null optional info and uid 0, the engine picks the local user id itself.
        engine.joinChannel(token, name, null, 0);
    }

    public void leave(RtcEngine engine) {
        if (channel != null) {
            engine.leaveChannel();
        }
        channel = null;
        listener = null;
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        if (listener != null) listener.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        if (listener != null) listener.onUserOffline(uid, reason);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        if (listener != null) listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
    }
}
