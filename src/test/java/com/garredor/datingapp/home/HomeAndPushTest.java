/*
 * Covers the app's entry flow and its push handling against the backend: where the splash sends a
 * user by sign-in and admin state, sign-up and sign-in on the welcome screen, home's buttons, and
 * the screen home opens for a notification's type and user. CustomPushReceiver is driven with push
 * data and checked for call screens, broadcasts, in-app banners and system notifications. receive
 * is also used by the call tests to hand a recorded push to the receiver. The last test joins both
 * ends: PushNotifier sends through the server, and the recorded data is fed back to the receiver.
 */
package com.garredor.datingapp.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garredor.datingapp.BackendTest;
import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.garredor.datingapp.app.SplashScreen;
import com.garredor.datingapp.auth.WelcomeActivity;
import com.garredor.datingapp.pushNotifications.CustomPushReceiver;
import com.parse.ParseUser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.callbacks.StreamingSetupFragment;
import app.data.model.UserProfile;
import app.nearby.location.NearbyFragment;
import app.ui.drawable.push.PushNotifier;
import shared.common.core.push.BadgeCounterHolder;

/** Start, sign-in, home, and pushes sent and received. */
public class HomeAndPushTest extends BackendTest {

    /**
     * With no activity it reads starts made from the application context, as the receiver's are;
     * it consumes the recorded start and returns its simple class name, e.g. "a.b.HomeActivity"
     * gives "HomeActivity", or null when nothing was started.
     */
    static String next(Activity activity) {
        Intent next = activity == null ? shadowOf(Application.getInstance()).getNextStartedActivity()
                : shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*[.]", "");
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setClass replaces any target the intent had, so callers pass only extras.
        return Robolectric.buildActivity(screen, intent.setClass(Application.getInstance(), screen)).setup().get();
    }

    @Test
    public void splashRoutesAndWelcomeSignsUpAndIn() throws Exception {
        // Signed out, the splash routes to the welcome screen; after sign-up it routes home, and
        // with admin set it routes to RedeemCoins.
        ParseUser.logOut();
        assertEquals("WelcomeActivity", next(launch(SplashScreen.class, new Intent())));
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        // Clicking with empty fields sets an error on the name field.
        welcome.findViewById(R.id.welcome_sign_up).performClick();
        assertNotNull(welcome.nameEdit.getError());
        String username = "w" + System.nanoTime();
        welcome.nameEdit.setText("Bea");
        welcome.usernameEdit.setText(username);
        welcome.passwordEdit.setText("secret1");
        welcome.findViewById(R.id.welcome_sign_up).performClick();
        // Sign-up completes in the background; the screen finishes only after it succeeds.
        await(welcome::isFinishing);
        assertEquals("secret1", UserProfile.getCurrentProfile().getString("pass"));
        assertEquals("HomeActivity", next(launch(SplashScreen.class, new Intent())));
        UserProfile.getCurrentProfile().put("admin", true);
        UserProfile.getCurrentProfile().save();
        assertEquals("RedeemCoins", next(launch(SplashScreen.class, new Intent())));

        ParseUser.logOut();
        WelcomeActivity again = launch(WelcomeActivity.class, new Intent());
        again.usernameEdit.setText(username);
        again.passwordEdit.setText("wrong");
        again.findViewById(R.id.welcome_sign_in).performClick();
        // The failure toast arrives asynchronously, so it is awaited before its text is checked.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());
        assertNull(ParseUser.getCurrentUser());
    }

    // The screen home opens for a notification's user and type
    String opened(String userId, String type) {
        // Waits until home starts a screen or shows a toast; next then gives the screen, or null
        // when only a toast appeared.
        HomeActivity home = launch(HomeActivity.class, new Intent()
                .putExtra(HomeActivity.EXTRA_USER_TO_ID, userId).putExtra(HomeActivity.EXTRA_TYPE, type));
        await(() -> shadowOf(home).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return next(home);
    }

    @Test
    public void homeOpensItsScreensAndWhatTheNotificationTypeNames() {
        signUp("Dee");
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // buttons and screens are parallel arrays: each click must start the screen at the same
        // index; premium and credits both open PaymentsActivity.
        int[] buttons = {R.id.home_liked_you, R.id.home_connections, R.id.home_wallet, R.id.home_premium, R.id.home_credits, R.id.home_features};
        String[] screens = {"LikedYouActivity", "MatchListScreen", "WalletActivity", "PaymentsActivity", "PaymentsActivity", "FeatureActivationActivity"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], next(home));
        }
        home.findViewById(R.id.home_live).performClick();
        // Live and nearby swap fragments in home_container instead of starting activities.
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof StreamingSetupFragment);
        home.findViewById(R.id.home_nearby).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof NearbyFragment);
        shadowOf(home).getNextStartedActivity(); // the fragment's location permission request
        // other creates the user the notifications are about while the current user stays signed
        // in.
        UserProfile cid = other("Cid");
        assertEquals("ChatActivity", opened(cid.getObjectId(), "MESSAGES"));
        assertEquals("MutualAttractionActivity", opened(cid.getObjectId(), "MATCHES"));
        assertEquals("ProfileActivity", opened(cid.getObjectId(), "VISITOR"));
        Activity profile = launch(com.garredor.datingapp.home.profile.ProfileActivity.class, new Intent().putExtra("user_object", cid));
        assertEquals("Cid", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        // An id with no user opens nothing and shows a toast instead.
        assertNull(opened("missing0000", "VISITOR"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    // What Parse hands the receiver
    public static void receive(Object data) {
        new CustomPushReceiver().onReceive(Application.getInstance(),
                new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString()));
    }

    static void receive(UserProfile from, String type, String title) throws Exception {
        // title and alert carry the same text and avatar is empty, mirroring the data PushNotifier
        // sends.
        receive(new JSONObject().put("title", title).put("alert", title).put("type", type)
                .put("senderId", from.getObjectId()).put("senderName", from.getName()).put("avatar", ""));
    }

    static int posted() {
        return shadowOf(Application.getInstance().getSystemService(NotificationManager.class)).size();
    }

    // The banner shown, in a window that takes taps
    static View banner() {
        PopupWindow shown = shadowOf(Application.getInstance()).getLatestPopupWindow();
        assertTrue(shown.isShowing() && shown.isTouchable());
        return shown.getContentView();
    }

    @Test
    public void receiverOpensCallsShowsBannersAndDropsWhenSignedOut() throws Exception {
        signUp("Ann");
        UserProfile ben = other("Ben");
        // A call push with flag 0 starts the video call screen from the application context.
        receive(ben, "CALL", "isCall,video,0,room1");
        assertEquals("VideoChatViewActivity", next(null));
        // Flag 1 starts nothing and broadcasts com.audio.action, the cancel the audio call screen
        // closes on.
        receive(ben, "CALL", "isCall,audio,1,room1");
        assertEquals("com.audio.action", shadowOf(Application.getInstance()).getBroadcastIntents().get(0).getAction());

        // With home open, VISITOR and LIKED_YOU pushes show an in-app banner titled with the
        // sender's name.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        receive(ben, "VISITOR", "Ben visited you");
        View banner = banner();
        assertEquals("Ben", ((TextView) banner.findViewById(R.id.inapp_notification_title)).getText().toString());
        banner.findViewById(R.id.inapp_notification_body).performClick();
        // Tapping a visitor banner starts home again with the sender's id; a liked-you banner
        // opens LikedYouActivity.
        assertEquals(ben.getObjectId(), shadowOf(home).getNextStartedActivity().getStringExtra(HomeActivity.EXTRA_USER_TO_ID));
        receive(ben, "LIKED_YOU", "Ben likes you");
        banner = banner();
        banner.findViewById(R.id.inapp_notification_body).performClick();
        assertEquals("LikedYouActivity", next(home));
        Application.getInstance().chatOpen = true;
        Application.getInstance().chatUserId = ben.getObjectId();
        // A message from the user whose chat is open shows no new banner, so the latest popup is
        // still the previous one.
        receive(ben, "MESSAGES", "hi");
        assertSame(banner, banner());

        // Signed out and in the background, a push posts no notification and starts no screen.
        Application.getInstance().inForeground = false;
        ParseUser.logOut();
        receive(ben, "MESSAGES", "hi");
        assertEquals(0, posted());
        assertNull(next(null));
    }

    @Test
    public void eachNotificationOpensItsOwnSender() throws Exception {
        signUp("Ann");
        UserProfile ben = other("Ben"), cid = other("Cid");
        receive(ben, "VISITOR", "Ben visited you");
        Thread.sleep(5); // a new notification id
        receive(cid, "MESSAGES", "hi");
        Set<String> taps = new HashSet<>();
        // Each notification's tap intent must carry its own type and sender; a shared id would let
        // the second notification replace the first.
        for (Notification shown : shadowOf(Application.getInstance().getSystemService(NotificationManager.class)).getAllNotifications()) {
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            taps.add(tap.getStringExtra(HomeActivity.EXTRA_TYPE) + " " + tap.getStringExtra(HomeActivity.EXTRA_USER_TO_ID));
        }
        assertEquals(Set.of("VISITOR " + ben.getObjectId(), "MESSAGES " + cid.getObjectId()), taps);
    }

    @Test
    public void sentPushReachesTheOtherUserAndBecomesANotification() throws Exception {
        UserProfile ann = signUp("Ann");
        UserProfile ben = linked("Ben");
        // linked left the second user current, so the first logs back in to be the sender.
        ParseUser.logIn(ann.getUsername(), "pass1234");
        PushNotifier.send(ann, ben, "FAVORITED_YOU", "Ann added you");
        await(() -> !pushesTo(ben.getObjectId()).isEmpty());
        JSONObject data = pushesTo(ben.getObjectId()).get(0);
        // The six data fields joined by spaces; avatar is empty, so the string ends with a space.
        assertEquals("FAVORITED_YOU Ann added you Ann added you " + ann.getObjectId() + " Ann ", String.join(" ", data.getString("type"),
                data.getString("title"), data.getString("alert"), data.getString("senderId"), data.getString("senderName"), data.getString("avatar")));

        // Handed to Ben's phone in the background: a notification whose tap opens home for Ann
        ParseUser.logIn(ben.getUsername(), "pass1234");
        // The badge counter is a shared singleton, so it is checked against its value before the
        // push.
        int badge = BadgeCounterHolder.Holder.INSTANCE.notificationCount.get();
        receive(data);
        assertEquals(badge + 1, BadgeCounterHolder.Holder.INSTANCE.notificationCount.get());
        Intent tap = shadowOf(shadowOf(Application.getInstance().getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("FAVORITED_YOU " + ann.getObjectId(), tap.getStringExtra(HomeActivity.EXTRA_TYPE) + " " + tap.getStringExtra(HomeActivity.EXTRA_USER_TO_ID));
    }
}
