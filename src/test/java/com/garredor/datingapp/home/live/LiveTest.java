/*
 * Walks the live-streaming screens against the backend. Covered are the wallet's redeem dialog,
 * the settings dialog that saves paypal_email and streaming_type, the camera and audio permission
 * gate on HomeActivity, and the rules screen, which needs a network. A full stream is then
 * followed from going on air, through two viewers joining, to being stopped. The helpers click
 * through dialogs by view id and re-fetch the current user, so asserts read saved values. The mode
 * extra picks the LiveStreamingActivity role: 1 to broadcast, 2 with stream_id to watch, and none
 * to list streams.
 */
package com.garredor.datingapp.home.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garredor.datingapp.BackendTest;
import com.garredor.datingapp.R;
import com.garredor.datingapp.home.HomeActivity;
import com.parse.ParseUser;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.model.UserProfile;
import app.dating.core.data.models.LiveStream;
import app.dating.core.ui.adapters.StreamsAdapter;
import app.dating.main.data.model.FollowModel;

public class LiveTest extends BackendTest {

    UserProfile fetchMe() {
        // Fetches the current user's profile anew, so fields that the screens saved are visible.
        return call(() -> UserProfile.getProfileQuery().get(ParseUser.getCurrentUser().getObjectId()));
    }

    /**
     * Public and static so other tests can reuse it; idling the main looper at the end lets the
     * confirm click's work run before the caller asserts.
     */
    public static void redeem(Activity wallet, String coins) {
        wallet.findViewById(R.id.send_request).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(coins);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    // Opens the settings dialog, picks the type, fills the email (unless null) and saves
    Dialog settings(View open, int type, String email) {
        open.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null email leaves the field alone, for the case where it is hidden once an email has
        // been saved.
        if (email != null) ((EditText) dialog.findViewById(R.id.paypal_email)).setText(email);
        // The type is picked before yes, so the choice is in place when the dialog saves.
        dialog.findViewById(type).performClick();
        dialog.findViewById(R.id.yes).performClick();
        return dialog;
    }

    LiveStreamingActivity live(Intent intent) {
        return Robolectric.buildActivity(LiveStreamingActivity.class, intent).setup().get();
    }

    @Test
    public void walletRedeemsAndGoesLive() {
        UserProfile me = signUp("Sam");
        FollowModel follow = new FollowModel();
        follow.put("from_author", other("Fan"));
        follow.put("to_author", me);
        // One follower and 1000 tokens are saved before the wallet opens and shows the tokens.
        ParseUser.getCurrentUser().put("tokens", 1000);
        call(() -> { follow.save(); ParseUser.getCurrentUser().save(); return null; });

        WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        assertEquals("1000", wallet.tokensText.getText().toString());
        // An empty amount must be refused without a crash, and 400 is refused with the not-enough
        // toast; 600 then goes through and is saved as the request string "600".
        redeem(wallet, ""); // refused, not a crash
        redeem(wallet, "400");
        assertEquals("Not Enough Tokens for Redeem", ShadowToast.getTextOfLatestToast());
        redeem(wallet, "600");
        await(() -> "Request Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("600", fetchMe().getString("request"));
        // Pops the one started Activity left by the redeem, so the later read returns the stream
        // screen.
        shadowOf(wallet).getNextStartedActivity();

        // First time: email and type are both required
        View goLive = wallet.findViewById(R.id.streamingList_goLiveButton);
        Dialog dialog = settings(goLive, R.id.free, "");
        // An empty email leaves an error on the field, so the dialog is dismissed and opened again
        // with a real address.
        assertNotNull(((EditText) dialog.findViewById(R.id.paypal_email)).getError());
        dialog.dismiss();
        dialog = settings(goLive, R.id.free, "sam@pay.pal");
        await(() -> "sam@pay.pal".equals(fetchMe().getString("paypal_email")));
        assertEquals("Free", fetchMe().getString("streaming_type"));

        // After that the type alone, then the followers count and the stream
        dialog = settings(goLive, R.id.paid, null);
        assertEquals(View.GONE, dialog.findViewById(R.id.paypal_email).getVisibility());
        await(() -> fetchMe().getInt("live_followers_counter") == 1);
        assertEquals("Paid", fetchMe().getString("streaming_type"));
        // The follower saved at the start becomes live_followers_counter 1 and is shown as "1".
        assertEquals("1", wallet.followersText.getText().toString());
        Intent started = shadowOf(wallet).getNextStartedActivity();
        assertEquals(LiveStreamingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("mode", 0));
    }

    @Test
    public void setupSavesSettingsAndAsksPermission() {
        signUp("Sue");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.home_live).performClick();
        shadowOf(getMainLooper()).idle();
        settings(home.findViewById(R.id.streaming_settings), R.id.free, "sue@pay.pal");
        await(() -> "sue@pay.pal".equals(fetchMe().getString("paypal_email")) && "Free".equals(fetchMe().getString("streaming_type")));

        // Refused: the permission message
        home.findViewById(R.id.streamingList_goLiveButton).performClick();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // Answers the last request with both permissions denied (-1 is PERMISSION_DENIED), which
        // must show the permission message.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked, new int[] {-1, -1});
        assertEquals(home.getString(R.string.msg_permission_required), ShadowToast.getTextOfLatestToast());

        // Once both are granted, the next click goes straight to LiveActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.streamingList_goLiveButton).performClick();
        assertEquals(LiveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rulesOpenTheStreamOnlyOnline() {
        signUp("Roy");
        LiveActivity rules = Robolectric.setupActivity(LiveActivity.class);
        rules.agreeButton.performClick();
        // With the default network, agreeing starts the stream in mode 1; with no active network
        // nothing starts and a toast explains why.
        assertEquals(1, shadowOf(rules).getNextStartedActivity().getIntExtra("mode", 0));
        shadowOf((ConnectivityManager) rules.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rules.agreeButton.performClick();
        assertNull(shadowOf(rules).getNextStartedActivity());
        assertEquals(rules.getString(R.string.not_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamIsListedWatchedAndStopped() throws Exception {
        UserProfile star = signUp("Star");
        UserProfile viewer = other("Vic"), second = other("Val");
        Context context = RuntimeEnvironment.getApplication();
        LiveStreamingActivity streamer = live(new Intent(context, LiveStreamingActivity.class).putExtra("mode", 1));
        // Going on air is asynchronous; once the status shows live_on_air, the stream record has
        // its id.
        await(() -> streamer.getString(R.string.live_on_air).equals(streamer.statusText.getText().toString()));
        String id = streamer.stream.getObjectId();

        // The other user finds it in the list and opens it
        ParseUser.logIn(viewer.getUsername(), "pass1234");
        LiveStreamingActivity list = live(new Intent(context, LiveStreamingActivity.class));
        StreamsAdapter adapter = (StreamsAdapter) ((RecyclerView) list.findViewById(R.id.live_list)).getAdapter();
        // The list loads in the background, and other streams may appear too, so a row is built by
        // hand and bound at the position found by id.
        await(() -> adapter.items.stream().anyMatch(s -> s.getObjectId().equals(id)));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list.findViewById(R.id.live_list), 0);
        int position = 0;
        while (!adapter.items.get(position).getObjectId().equals(id)) position++;
        adapter.bindViewHolder(row, position);
        assertEquals("Star", ((TextView) row.itemView.findViewById(android.R.id.text1)).getText().toString());
        row.itemView.performClick();
        // The tapped row's intent opens the watching screen, whose status shows the streamer's
        // name.
        LiveStreamingActivity watch = live(shadowOf(list).getNextStartedActivity());
        await(() -> "Star".equals(watch.statusText.getText().toString()));
        ParseUser.logIn(second.getUsername(), "pass1234");
        // A second viewer joins directly with mode 2 and the stream id; both ids must end up in
        // the stream's viewers array.
        live(new Intent(context, LiveStreamingActivity.class).putExtra("mode", 2).putExtra("stream_id", id));
        await(() -> call(() -> LiveStream.getQuery().whereEqualTo("objectId", id)
                .whereContainsAll("viewers", Arrays.asList(viewer.getObjectId(), second.getObjectId())).count()) == 1);

        // The streamer, on their own phone, stops it: both count among their viewers
        ParseUser.logIn(star.getUsername(), "pass1234");
        // After logging back in as Star, the streamer screen's user is replaced by her fresh
        // profile before the stop click uses it.
        streamer.currentUser = UserProfile.getCurrentProfile();
        streamer.findViewById(R.id.live_stop).performClick();
        await(streamer::isFinishing);
        LiveStream saved = LiveStream.getQuery().get(id);
        // Stopping clears streaming, and Star's wallet then counts both viewers as "2".
        assertFalse(saved.getBoolean("streaming"));
        assertEquals("2", Robolectric.setupActivity(WalletActivity.class).viewersText.getText().toString());
    }
}
