/*
 * Creates the RtcEngine with the app id from string resources and with channelState as its event
 * handler. It also holds the channel and session state that the call screens share.
 */
package app.call.engine;

import android.content.Context;

import com.garredor.datingapp.R;

import io.agora.rtc.RtcEngine;

/**
 * The call engine and what the call screens keep of its channel and of the call.
 */
public class AppComponent {
    public RtcEngine rtcEngine;
    public ChannelState channelState = new ChannelState();
    public SessionState sessionState = new SessionState();

    public AppComponent(Context context) {
        rtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), channelState);
    }
}
