/*
 * Routes once per launch by the cached Parse user, then finishes, so Back from the next screen
 * never returns here. It is also where sign-in and a closed incoming audio call land.
 */
package com.garredor.datingapp.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garredor.datingapp.auth.WelcomeActivity;
import com.garredor.datingapp.home.HomeActivity;
import com.garredor.datingapp.home.admin.RedeemCoins;

import app.data.model.UserProfile;

/**
 * The launcher: sends a signed-out user to sign in, an admin to the redeem requests and everyone
 * else home, then closes itself.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserProfile user = UserProfile.getCurrentProfile();
        if (user == null) {
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            // Pushes reach this device only while its installation points at the user
            Application.getInstance().linkInstallation();
            // A missing admin field reads as false, so ordinary users go home.
            if (user.getBoolean("admin")) {
                startActivity(new Intent(this, RedeemCoins.class));
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }
        }
        // Runs on every branch, after the next screen has been started.
        finish();
    }
}
