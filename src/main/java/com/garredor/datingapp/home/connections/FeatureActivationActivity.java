/*
 * Spends credits from the signed-in profile to set the field named by the intent's "feature"
 * extra. onCreate shows the feature name, the price and the current balance; activate checks the
 * balance, changes the profile locally and saves it in the background; onActivationSaved either
 * undoes both local changes and reports the error, or confirms and closes the screen.
 */
package com.garredor.datingapp.home.connections;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garredor.datingapp.R;
import com.parse.ParseException;

import app.data.model.UserProfile;
import app.home.connections.FeatureActivationSaveCallback;
import app.shared.core.utils.AppUtils;

/**
 * Spends credits to turn on the feature named by the "feature" extra (a user field set to true).
 */
public class FeatureActivationActivity extends AppCompatActivity {

    // Credits one activation costs
    public static final int FEATURE_COST = 50;

    public String feature;
    public UserProfile currentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_activation);

        feature = getIntent().getStringExtra("feature");
        currentUser = UserProfile.getCurrentProfile();

        TextView priceText = (TextView) findViewById(R.id.feature_price);
        priceText.setText(getString(R.string.feature_price, feature, FEATURE_COST, currentUser.getInt("credits")));
        findViewById(R.id.feature_activate).setOnClickListener(v -> activate());
    }

    public void activate() {
        // A balance below the cost stops before any change, e.g. 40 credits against 50; exactly 50
        // is enough and leaves 0.
        if (currentUser.getInt("credits") < FEATURE_COST) {
            AppUtils.showToast(this, getString(R.string.feature_not_enough_credits), true);
            return;
        }
        // Changed locally before the save, e.g. 120 becomes 70, which is why onActivationSaved
        // must revert both keys when the save fails.
        currentUser.increment("credits", -FEATURE_COST);
        currentUser.put(feature, true);
        currentUser.saveInBackground(new FeatureActivationSaveCallback(this));
    }

    public void onActivationSaved(ParseException e) {
        if (e != null) {
            // Not saved: the credits and the feature stay as they were
            currentUser.revert("credits");
            currentUser.revert(feature);
            AppUtils.showToast(this, e.getMessage(), true);
            return;
        }
        AppUtils.showToast(this, getString(R.string.feature_activated, feature), false);
        // Closes only after a successful save; after a failure the screen stays open for another
        // try.
        finish();
    }
}
