/*
 * Tests ChatActivity with real backend records. The first test loads a saved ChatMatch into
 * chat_list, sends a reply and toggles a FAVORITE Connection. It also checks that the
 * Application's chatOpen and chatUserId follow the screen's lifecycle. The second test keeps Bob's
 * chat with Ann open while Ann, logged in on the same device, sends messages and starts a voice
 * call. Bob's recorded pushes are then re-sent as Parse push broadcasts, so his open chat shows
 * her messages and answers her call. Each chat's peer is passed as the user_object extra.
 */
package com.garredor.datingapp.home.connections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garredor.datingapp.BackendTest;
import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.parse.ParseException;
import com.garredor.datingapp.home.calls.CallActivity;
import com.garredor.datingapp.home.calls.VoiceCallActivity;
import com.parse.ParseUser;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.model.CallRecord;
import app.data.model.ChatMatch;
import app.data.model.Connection;
import app.data.model.UserLink;
import app.data.model.UserProfile;

public class ChatActivityTest extends BackendTest {

    /**
     * Counts from→to FAVORITE Connections; a ParseException becomes an AssertionError so the
     * helper can be used inside await lambdas.
     */
    int favorites(UserProfile from, UserProfile to) {
        try {
            return UserLink.fromTo(Connection.getQuery(), from, to).whereEqualTo("type", "FAVORITE").count();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True once any push recorded for the user carries this type; a push with no type never
     * matches.
     */
    boolean pushed(UserProfile to, String type) {
        return pushesTo(to.getObjectId()).stream().anyMatch(p -> type.equals(p.optString("type")));
    }

    @Test
    public void chatShowsSendsAndTogglesFavorite() throws Exception {
        UserProfile bob = linked("Bob"); // Bob's device receives his pushes
        UserProfile me = signUp("Ann");
        ChatMatch hello = new ChatMatch();
        hello.setFromUser(bob);
        hello.setToUser(me);
        hello.setMessage("hi Ann");
        // Saved before the chat opens, so the first load must show it as the only row.
        hello.save();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_object", bob);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        LinearLayout list = chat.findViewById(R.id.chat_list);
        await(() -> list.getChildCount() == 1);
        // Rows read "sender name: text", so the incoming message carries Bob's name.
        assertEquals("Bob: hi Ann", ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(Application.getInstance().chatOpen);
        assertEquals(bob.getObjectId(), Application.getInstance().chatUserId);

        ((EditText) chat.findViewById(R.id.chat_message)).setText("hello Bob");
        chat.findViewById(R.id.chat_send).performClick();
        // The sent row appears at once, before the save and the push finish; those two are awaited
        // next.
        assertEquals("Ann: hello Bob", ((TextView) list.getChildAt(1)).getText().toString());
        await(() -> pushed(bob, "MESSAGES"));
        assertEquals(1, UserLink.fromTo(ChatMatch.getQuery(), me, bob).whereEqualTo("message", "hello Bob").count());

        // Clicked only once enabled; a click disables the button until its save and the
        // FAVORITED_YOU push are done.
        await(() -> chat.favoriteButton.isEnabled());
        chat.favoriteButton.performClick();
        assertFalse(chat.favoriteButton.isEnabled()); // no second favorite while the first saves
        await(() -> favorites(me, bob) == 1 && pushed(bob, "FAVORITED_YOU") && chat.favoriteButton.isEnabled());
        // Clicking again on an existing favorite removes it, so the count drops back to 0.
        chat.favoriteButton.performClick();
        await(() -> favorites(me, bob) == 0);

        // Tearing the screen down must clear the open-chat flags that setup set.
        controller.pause().stop().destroy();
        assertFalse(Application.getInstance().chatOpen);
        assertNull(Application.getInstance().chatUserId);
    }

    /**
     * Opens a chat whose peer is the given user, for whoever is logged in at that moment.
     */
    ChatActivity chat(UserProfile with) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("user_object", with)).setup().get();
    }

    // Parse hands each push recorded for Bob to his app
    void handPushes(UserProfile bob, int from) {
        // Re-sends each push from index from onward, so a later call with the earlier count
        // delivers only the new ones. The RECEIVE action, the JSON in com.parse.Data and the app's
        // own package copy how Parse hands a push to the app's receiver.
        for (JSONObject push : pushesTo(bob.getObjectId()).subList(from, pushesTo(bob.getObjectId()).size())) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("com.parse.Data", push.toString()));
        }
    }

    @Test
    public void openChatShowsPeerMessagesAndAnswersTheirCall() throws Exception {
        UserProfile ann = signUp("Ann");
        UserProfile bob = linked("Bob");
        // Bob's chat with Ann stays open for the whole test; Ann then logs in on the same device
        // and opens her own chat.
        ChatActivity bobsChat = chat(ann);
        ParseUser.logIn(ann.getUsername(), "pass1234");
        Connection match = new Connection();
        match.setFromUser(ann);
        match.setToUser(bob);
        match.setType("MATCH");
        match.save();
        ChatActivity annsChat = chat(bob);
        // Each send waits for the send button to be enabled again before the next one, so "one"
        // and "two" are saved in order.
        for (String text : new String[]{"one", "two"}) {
            annsChat.messageText.setText(text);
            annsChat.findViewById(R.id.chat_send).performClick();
            await(() -> annsChat.findViewById(R.id.chat_send).isEnabled());
        }
        // Both message pushes must be recorded before they reach Bob's chat, which then shows two
        // rows, the last one "two".
        await(() -> pushesTo(bob.getObjectId()).size() == 2);
        handPushes(bob, 0);
        await(() -> bobsChat.messageList.getChildCount() == 2);
        assertEquals("Ann: two", ((TextView) bobsChat.messageList.getChildAt(1)).getText().toString());

        // Ann's voice-call button starts a VoiceCallActivity; building it records a third push for
        // Bob, the call.
        annsChat.findViewById(R.id.chat_voice_call).performClick();
        await(() -> shadowOf(annsChat).peekNextStartedActivity() != null);
        Robolectric.buildActivity(VoiceCallActivity.class, shadowOf(annsChat).getNextStartedActivity()).setup();
        await(() -> pushesTo(bob.getObjectId()).size() == 3);
        ParseUser.logIn(bob.getUsername(), "pass1234");
        Application.getInstance().appComponent = null;
        // Only the call push, index 2, is delivered; Bob's open chat must start the answering
        // screen, and that call's record turns ANSWERED.
        handPushes(bob, 2);
        await(() -> shadowOf(bobsChat).peekNextStartedActivity() != null);
        Activity answer = Robolectric.buildActivity(VoiceCallActivity.class, shadowOf(bobsChat).getNextStartedActivity()).setup().get();
        String id = answer.getIntent().getStringExtra(CallActivity.EXTRA_CALL_ID);
        await(() -> "ANSWERED".equals(call(() -> CallRecord.getQuery().get(id).getStatus())));
    }
}
