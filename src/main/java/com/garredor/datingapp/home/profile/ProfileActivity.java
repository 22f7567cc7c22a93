/*
 * Shows one user's profile from the "user_object" parcelable: avatar and name, plus buttons that
 * open ChatActivity or pass the signed-in profile and this user to GF.call.
 */
package com.garredor.datingapp.home.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garredor.datingapp.AgoraCalling.GF;
import com.garredor.datingapp.R;
import com.garredor.datingapp.home.connections.ChatActivity;

import app.data.model.UserProfile;
import app.shared.core.utils.AppUtils;

/**
 * A user's profile: photo, name, and the chat and call entries.
 */
public class ProfileActivity extends AppCompatActivity {

    public UserProfile user;
    public ImageView photoImage;
    public TextView nameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        user = getIntent().getParcelableExtra("user_object");
        photoImage = (ImageView) findViewById(R.id.profile_photo);
        nameText = (TextView) findViewById(R.id.profile_name);
        AppUtils.loadUserAvatar(photoImage, user);
        nameText.setText(user.getName());
        // The same parcelable goes on under "user_object", the key ChatActivity reads its chat
        // user from.
        findViewById(R.id.profile_chat).setOnClickListener(v ->
                startActivity(new Intent(this, ChatActivity.class).putExtra("user_object", user)));
        // The video and voice buttons differ only in the last string; the signed-in profile is
        // read at click time, not when the screen opens.
        findViewById(R.id.profile_video_call).setOnClickListener(v -> GF.call(this, UserProfile.getCurrentProfile(), user, "video"));
        findViewById(R.id.profile_voice_call).setOnClickListener(v -> GF.call(this, UserProfile.getCurrentProfile(), user, "audio"));
    }
}
