/*
 * Match screen shown when the current user and another user have liked each other. It shows both
 * avatars and a pulsing heart. The other user arrives as a Parcelable extra under "user_object".
 * Connection.checkConnection decides what the button does, and its answer arrives asynchronously:
 * an existing connection opens the other profile, no connection sends a hello message, and an
 * error also falls back to the profile.
 */
package com.garredor.datingapp.home.encounters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.garredor.datingapp.modules.circularimageview.RoundedImage;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.shared.core.utils.AppUtils;
import app.shared.core.utils.MessageHelper;
import app.data.model.Connection;
import app.data.model.UserProfile;

public class MutualAttractionActivity extends AppCompatActivity {

    public UserProfile currentUser;
    public UserProfile otherUser;

    public ImageView closeImage;
    public ImageView heartImage;
    public TextView messageText;
    public Button sendSmileButton;
    public RoundedImage myImage;
    public RoundedImage otherUserImage;

    /**
     * Ends the screen with finish directly; the close icon and up navigation both route here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutual_attraction);

        closeImage = (ImageView) findViewById(R.id.matchScreen_close);
        messageText = (TextView) findViewById(R.id.matchScreen_message);
        heartImage = (ImageView) findViewById(R.id.matchScreen_heart);
        sendSmileButton = (Button) findViewById(R.id.matchScreen_sendSmile);
        myImage = (RoundedImage) findViewById(R.id.matchScreen_myImage);
        otherUserImage = (RoundedImage) findViewById(R.id.matchScreen_otherUserImage);

        currentUser = (UserProfile) ParseUser.getCurrentUser();
        // The extra is required. Without it otherUser is null and the avatar and name calls below
        // fail.
        otherUser = getIntent().getParcelableExtra("user_object");

        ColorDrawable myPlaceholder = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.highlight_light_ripple));
        // getPhotoIndex picks which stored photo is the main one, so it must fall inside the
        // photos list. When there are no photos the grey placeholder itself is loaded into the
        // image.
        if (currentUser.getPhotos() != null && currentUser.getPhotos().size() > 0) {
            Glide.with(Application.getInstance().getApplicationContext())
                    .load(((ParseFile) currentUser.getPhotos().get(currentUser.getPhotoIndex())).getUrl())
                    .placeholder(myPlaceholder).error(myPlaceholder).into(myImage);
        } else {
            Glide.with(Application.getInstance().getApplicationContext()).load(myPlaceholder).into(myImage);
        }

        // A null avatar URL is turned into an empty string so one isEmpty test covers both missing
        // cases.
        String otherUrl = otherUser.getAvatarUrl() != null ? otherUser.getAvatarUrl() : "";
        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.highlight_light_ripple));
        if (!otherUrl.isEmpty()) {
            RequestBuilder<Drawable> builder = Glide.with(Application.getInstance().getApplicationContext()).asDrawable();
            builder.load(otherUrl).placeholder(cd).error(cd).into(otherUserImage);
        } else {
            Glide.with(Application.getInstance().getApplicationContext()).load(cd).into(otherUserImage);
        }

        // Grows the heart to 1.2 times its size and, with REVERSE mode, back again without end.
        // This gives a steady pulse for as long as the screen is open.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(heartImage,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f));

        scaleDown.setInterpolator(new FastOutSlowInInterpolator());
        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDown.start();

        messageText.setText(String.format("%s %s %s", getString(R.string.you_and), otherUser.getName(), getString(R.string.match_popup_view_message_two)));

        closeImage.setOnClickListener(v -> onBackPressed());

        // The button has no click listener until this callback runs, so taps before the check
        // finishes do nothing.
        Connection.checkConnection(otherUser, new Connection.ConnectionCallback() {
            @Override
            public void onChecked(boolean isConnected) {
                if (isConnected) {
                    sendSmileButton.setOnClickListener(v -> {
                        openOtherProfile();
                    });
                } else {
                    sendSmileButton.setOnClickListener(v -> {
                        sendHelloMessage();
                    });
                }
            }

            @Override
            public void onError(ParseException e) {
                sendSmileButton.setOnClickListener(v -> {
                    openOtherProfile();
                });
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

    public void sendHelloMessage() {
        // The button is handed to MessageHelper together with both users and the localized
        // greeting text.
        MessageHelper.sendMessage(this, sendSmileButton, currentUser, otherUser, getString(R.string.say_hello_message));
    }

    public void openOtherProfile() {
        AppUtils.openUserProfile(this, otherUser);
    }
}
