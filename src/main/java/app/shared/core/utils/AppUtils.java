/*
 * Static helpers the screens share for starting activities, showing messages, checking the network
 * and loading avatars. The profile and live-stream openers pass their arguments as extras:
 * user_object for a profile and mode for a stream.
 */
package app.shared.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.garredor.datingapp.home.live.LiveStreamingActivity;
import com.garredor.datingapp.home.profile.ProfileActivity;

import app.data.model.UserProfile;
import app.util.UiHelper;

public final class AppUtils {

    public static void openActivity(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    // Opens the screen as the only one left in the task
    public static void startActivityClearTask(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    public static void showMessage(Activity activity, String message, boolean isError) {
        // showMessage, showToast and showSnackBar all end in UiHelper.showMessage, so all three
        // show the same way.
        UiHelper.showMessage(activity, message, isError);
    }

    public static void showToast(Activity activity, String message, boolean isError) {
        UiHelper.showMessage(activity, message, isError);
    }

    public static void showSnackBar(Activity activity, String message, boolean isError) {
        showToast(activity, message, isError);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives false. A connected network counts even though nothing here
        // checks that it reaches the internet.
        return network != null && network.isConnected();
    }

    // The avatar is the photo at the user's photo index
    public static void loadUserAvatar(ImageView imageView, UserProfile user) {
        // getAvatarUrl is null when the photo index is past the end of the list, and that null is
        // passed on to UiHelper.loadAvatar unchanged.
        UiHelper.loadAvatar(imageView, user.getAvatarUrl());
    }

    public static void openUserProfile(Activity activity, UserProfile user) {
        // The user travels as the user_object extra, the same key the chat and match screens are
        // given.
        activity.startActivity(new Intent(activity, ProfileActivity.class).putExtra("user_object", user));
    }

    // mode 1: the current user goes live as the streamer
    public static void openLiveStream(Activity activity, int mode) {
        // StreamsAdapter opens viewers with mode 2 plus a stream_id, while this opener sets no
        // stream_id.
        activity.startActivity(new Intent(activity, LiveStreamingActivity.class).putExtra("mode", mode));
    }
}
