/*
 * Full-screen rules screen shown before starting a live stream. It shows the current user's
 * avatar. The agree button starts the stream only when a connection is available, and otherwise
 * shows a snackbar.
 */
package com.garredor.datingapp.home.live;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.garredor.datingapp.R;
import com.parse.ParseUser;

import app.shared.core.utils.AppUtils;
import app.data.model.UserProfile;

public class LiveActivity extends AppCompatActivity {

    public UserProfile currentUser;

    public ImageView closeImage;
    public ImageView avatarImage;

    public AppCompatButton agreeButton;
    @Override
    public void onBackPressed() {
        // Closes the screen with finish; the close icon uses this path too.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws, so
        // these two lines have to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live);

        currentUser = (UserProfile) ParseUser.getCurrentUser();

        closeImage = (ImageView) findViewById(R.id.initial_close);
        avatarImage = (ImageView) findViewById(R.id.avatar);
        agreeButton = (AppCompatButton) findViewById(R.id.streamerRules_agreeButton);

        AppUtils.loadUserAvatar(avatarImage, currentUser);

        closeImage.setOnClickListener(v -> onBackPressed());
        agreeButton.setOnClickListener(v -> {

            if (AppUtils.isInternetAvailable(this)) {
                // The value 1 is passed unchanged to AppUtils.openLiveStream.
                AppUtils.openLiveStream(this, 1);
            } else {
                // There is no connection
                AppUtils.showSnackBar(this, getString(R.string.not_internet_connection), true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }
}
