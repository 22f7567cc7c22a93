/*
 * Shared screen helpers: one progress dialog, toasts, avatar loading and routing a tapped banner.
 * The dialog lives in a static field, so only one is tracked at a time across all screens.
 * showProgress replaces it, hideProgress dismisses it, and reset drops the reference.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garredor.datingapp.R;
import com.garredor.datingapp.home.HomeActivity;
import com.garredor.datingapp.home.encounters.LikedYouActivity;

public final class UiHelper {

    /**
     * Holds the last dialog shown from any activity, and stays set after hideProgress.
     */
    public static ProgressDialog progress;

    public static void showProgress(Activity activity, boolean cancelable) {
        // Dismisses any earlier dialog first, so it is not left on screen once the field is
        // overwritten.
        hideProgress(activity);
        progress = new ProgressDialog(activity);
        progress.setCancelable(cancelable);
        progress.show();
    }

    public static void hideProgress(Activity activity) {
        // Null before the first show and after reset. The activity argument is not used.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    // Forgets the dialog without touching it, for a screen that is going away
    public static void reset() {
        progress = null;
    }

    public static void showMessage(Activity activity, String message, boolean isError) {
        // Errors stay on screen longer than other messages.
        Toast.makeText(activity, message, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void loadAvatar(ImageView imageView, String url) {
        // The same placeholder shows while loading and stays if the load fails.
        Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.profile_image_placeholder)
                .error(R.drawable.profile_image_placeholder).into(imageView);
    }

    // A tapped in-app banner opens what the notification of that type opens
    public static void openFromNotification(Activity activity, String userId, String type, View view) {
        // Every type except LIKED_YOU goes to HomeActivity, which reads both extras and picks the
        // screen. view is not used.
        activity.startActivity(new Intent(activity, "LIKED_YOU".equals(type) ? LikedYouActivity.class : HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_USER_TO_ID, userId)
                .putExtra(HomeActivity.EXTRA_TYPE, type));
    }
}
