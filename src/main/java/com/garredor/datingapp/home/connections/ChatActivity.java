/*
 * Runs one conversation between the signed-in profile and the profile passed under "user_object".
 * onCreate wires the send and call buttons and starts a chain of background lookups: the match
 * query answers in onMatchConnectionLoaded, which sets the match text and starts the favourite
 * query, whose answer onFavoriteConnectionLoaded hands to a FavoriteToggleListener. Messages are
 * fetched by loadMessages on every onResume and on each push from the chat user, and
 * ChatListFindCallback brings them back to onChatListLoaded, which redraws the list. Between
 * onResume and onPause the screen listens for Parse push broadcasts and sets chatOpen and
 * chatUserId on the Application instance; onPause undoes both.
 */
package com.garredor.datingapp.home.connections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.garredor.datingapp.home.calls.CallActivity;
import com.garredor.datingapp.home.calls.VoiceCallActivity;
import com.parse.ParseException;
import com.parse.ParseQuery;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.data.model.ChatMatch;
import app.data.model.Connection;
import app.data.model.UserLink;
import app.data.model.UserProfile;
import app.home.connections.ChatFavoriteLoadCallback;
import app.home.connections.ChatListFindCallback;
import app.home.connections.ChatMatchLoadCallback;
import app.home.connections.FavoriteToggleListener;
import app.home.connections.MatchListScreen;
import app.shared.core.utils.MessageHelper;

public class ChatActivity extends AppCompatActivity {

    public UserProfile currentUser;
    public UserProfile chatUser;

    public ImageView favoriteButton;
    public TextView matchText;
    public EditText messageText;
    public LinearLayout messageList;

    // Parse hands every push to the app as this broadcast: one from the chat user shows here
    public BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // optString gives an empty string when the payload has no "senderId", so such
                // pushes never match; a payload that is not JSON ends in the catch and is only
                // printed.
                if (chatUser.getObjectId().equals(new JSONObject(intent.getStringExtra("com.parse.Data")).optString("senderId"))) {
                    loadMessages(true);
                    // The same reload and call check that onResume runs, so a push from the chat
                    // user shows the new message without leaving the screen.
                    CallActivity.joinRingingCall(ChatActivity.this, currentUser, chatUser);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        currentUser = UserProfile.getCurrentProfile();
        // The caller must pass the chat user as a parcelable under "user_object", as
        // ProfileActivity does; every query, the push check and the call buttons rely on it.
        chatUser = getIntent().getParcelableExtra("user_object");

        favoriteButton = (ImageView) findViewById(R.id.chat_favorite);
        matchText = (TextView) findViewById(R.id.chat_match);
        messageText = (EditText) findViewById(R.id.chat_message);
        messageList = (LinearLayout) findViewById(R.id.chat_list);

        ((TextView) findViewById(R.id.chat_name)).setText(chatUser.getName());
        // The method reference hands the clicked view on to sendMessage, which passes it to
        // MessageHelper.
        findViewById(R.id.chat_send).setOnClickListener(this::sendMessage);
        findViewById(R.id.chat_video_call).setOnClickListener(v -> CallActivity.startCall(this, currentUser, chatUser));
        findViewById(R.id.chat_voice_call).setOnClickListener(v -> VoiceCallActivity.startCall(this, currentUser, chatUser));

        // The match between us (either direction); its callback then loads my favourite
        Connection.getMatchQuery(currentUser, chatUser).getFirstInBackground(new ChatMatchLoadCallback(this, chatUser.getObjectId(), null));
    }

    @Override
    public void onResume() {
        super.onResume();

        Application.getInstance().chatOpen = true;
        Application.getInstance().chatUserId = chatUser.getObjectId();

        // The conversation afresh each time the chat shows
        loadMessages(true);

        CallActivity.joinRingingCall(this, currentUser, chatUser);
        // Registered here and unregistered in onPause, so the receiver runs only while the chat is
        // visible and each register has exactly one matching unregister.
        registerReceiver(pushReceiver, new IntentFilter("com.parse.push.intent.RECEIVE"));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(pushReceiver);

        Application.getInstance().chatOpen = false;
        Application.getInstance().chatUserId = null;
    }

    // Our messages both ways, oldest first
    public final void loadMessages(Boolean refresh) {
        ParseQuery<ChatMatch> query = UserLink.between(ChatMatch.class, currentUser, chatUser);
        query.orderByAscending("createdAt");
        // The refresh flag is not used here; it rides in the callback back to onChatListLoaded and
        // on to MatchListScreen.startFill.
        query.findInBackground(new ChatListFindCallback(this, refresh));
    }

    public void onChatListLoaded(Boolean refresh, List matches, ParseException e) {
        // Rows are added only when startFill returns true; it also receives the query error, so a
        // failed load goes no further than this check.
        if (!MatchListScreen.startFill(this, messageList, refresh, e)) {
            return;
        }

        for (Object item : matches) {
            ChatMatch message = (ChatMatch) item;
            // The sender is chosen by object id: a message whose from-user id equals mine is
            // labelled with my name, any other with the chat user's, since the query only returns
            // messages between the two of us.
            UserProfile sender = message.getFromUser().getObjectId().equals(currentUser.getObjectId()) ? currentUser : chatUser;
            MatchListScreen.addRow(messageList, sender.getName() + ": " + message.getMessage());
        }
    }

    public void onMatchConnectionLoaded(String matchId, ChatMatch match, Connection connection, ParseException e) {
        // Only the connection decides the text; the error is not read, so any lookup that returns
        // no connection shows the not-matched text.
        matchText.setText(connection != null ? R.string.chat_matched : R.string.chat_not_matched);

        // My favourite of the chat user
        ParseQuery<Connection> favoriteQuery = UserLink.fromTo(Connection.getQuery(), currentUser, chatUser);
        favoriteQuery.whereEqualTo("type", "FAVORITE");
        // matchId and match are passed through unchanged to onFavoriteConnectionLoaded.
        favoriteQuery.getFirstInBackground(new ChatFavoriteLoadCallback(this, matchId, match));
    }

    public void onFavoriteConnectionLoaded(String matchId, ChatMatch match, Connection connection, ParseException e) {
        FavoriteToggleListener listener = new FavoriteToggleListener(this);

        if (e == null) {
            listener.onFavorited(connection);
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            listener.onNotFavorited();
        } else {
            listener.onLoadError(e);
        }
    }

    public void sendMessage(View view) {
        // Trimmed first, so a message of only spaces is dropped and a sent one carries no outer
        // spaces.
        String text = messageText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }

        // Shown at once: a reload now could run before the save lands
        MessageHelper.sendMessage(this, view, currentUser, chatUser, text);
        messageText.setText("");
        // The row uses the same "name: text" form as onChatListLoaded, so the next full reload
        // replaces it with an identical row.
        MatchListScreen.addRow(messageList, currentUser.getName() + ": " + text);
    }
}
