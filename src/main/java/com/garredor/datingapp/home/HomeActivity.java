/*
 * The main menu. Each button either swaps a fragment into home_container or starts another screen;
 * the premium and credits buttons both open PaymentsActivity, each with its own purchase type.
 * When the intent carries EXTRA_USER_TO_ID, as one from UiHelper.openFromNotification does, the
 * screen fetches that profile in the background. HomeProfileCallback receives this activity, and
 * onUserProfileLoaded takes the result. It then reads EXTRA_TYPE and opens the chat, the
 * mutual-attraction screen or the profile.
 */
package com.garredor.datingapp.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garredor.datingapp.R;
import com.garredor.datingapp.home.connections.ChatActivity;
import com.garredor.datingapp.home.connections.FeatureActivationActivity;
import com.garredor.datingapp.home.encounters.LikedYouActivity;
import com.garredor.datingapp.home.encounters.MutualAttractionActivity;
import com.garredor.datingapp.home.live.WalletActivity;
import com.garredor.datingapp.home.payments.PaymentsActivity;
import com.parse.ParseException;

import app.callbacks.StreamingSetupFragment;
import app.data.model.UserProfile;
import app.home.HomeProfileCallback;
import app.home.connections.MatchListScreen;
import app.nearby.location.NearbyFragment;
import app.permissions.lib.PermissionHelper;
import app.shared.core.utils.AppUtils;

/**
 * The hub: opens the screens nothing else opens. Opened from a notification with a user id and a
 * push type, it loads that user and opens what the type names.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * UiHelper.openFromNotification writes these keys, and this screen reads them.
     */
    public static final String EXTRA_USER_TO_ID = "user_to_id", EXTRA_TYPE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Each tap creates a new fragment that replaces whatever the container held.
        findViewById(R.id.home_nearby).setOnClickListener(v -> showFragment(new NearbyFragment()));
        findViewById(R.id.home_live).setOnClickListener(v -> showFragment(new StreamingSetupFragment()));
        findViewById(R.id.home_liked_you).setOnClickListener(v -> AppUtils.openActivity(this, LikedYouActivity.class));
        findViewById(R.id.home_connections).setOnClickListener(v -> AppUtils.openActivity(this, MatchListScreen.class));
        findViewById(R.id.home_wallet).setOnClickListener(v -> AppUtils.openActivity(this, WalletActivity.class));
        // The purchase type is passed through unchanged under purchase_type.
        findViewById(R.id.home_premium).setOnClickListener(v -> openPayments("DATOO_PREMIUM"));
        findViewById(R.id.home_credits).setOnClickListener(v -> openPayments("CREDITS"));
        findViewById(R.id.home_features).setOnClickListener(v ->
                startActivity(new Intent(this, FeatureActivationActivity.class).putExtra("feature", "spotlight")));

        String userId = getIntent().getStringExtra(EXTRA_USER_TO_ID);
        // Without a user id the screen opens as a plain menu, and any type extra is ignored.
        if (userId != null) {
            // Fetched by object id, and the callback is handed this activity to report back to.
            UserProfile.getProfileQuery().getInBackground(userId, new HomeProfileCallback(this));
        }
    }

    public void showFragment(Fragment fragment) {
        // Replaced without adding to the back stack, so Back leaves the activity instead of
        // stepping through fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
    }

    public void openPayments(String purchaseType) {
        startActivity(new Intent(this, PaymentsActivity.class).putExtra("purchase_type", purchaseType));
    }

    // The notification's user has loaded: open the screen its type names
    public void onUserProfileLoaded(UserProfile user, ParseException e) {
        if (e != null) {
            AppUtils.showMessage(this, e.getMessage(), true);
            return;
        }
        // The type is read from the intent now, after the fetch has finished.
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        // Any other type, or none, loads the user and opens nothing.
        if ("MESSAGES".equals(type)) {
            // The whole profile goes into the extra under user_object, the key both branches here
            // use.
            startActivity(new Intent(this, ChatActivity.class).putExtra("user_object", user));
        } else if ("MATCHES".equals(type)) {
            startActivity(new Intent(this, MutualAttractionActivity.class).putExtra("user_object", user));
        } else if ("VISITOR".equals(type) || "FAVORITED_YOU".equals(type)) {
            AppUtils.openUserProfile(this, user);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result this activity gets is also forwarded to PermissionHelper.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
