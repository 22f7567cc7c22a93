/*
 * Collects name, username and password and checks that each required field is filled. It then
 * signs in or signs up with Parse. Both paths end in onSignedIn, which either shows the error or
 * links the device and leaves routing to SplashScreen.
 */
package com.garredor.datingapp.auth;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.garredor.datingapp.app.SplashScreen;
import com.parse.ParseException;
import com.parse.ParseUser;

import app.data.model.UserProfile;
import app.shared.core.utils.AppUtils;

/**
 * Sign in, or sign up with a name. The password is also kept in "pass", which the admin list
 * reads.
 */
public class WelcomeActivity extends AppCompatActivity {

    public EditText nameEdit;
    public EditText usernameEdit;
    public EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        nameEdit = (EditText) findViewById(R.id.welcome_name);
        usernameEdit = (EditText) findViewById(R.id.welcome_username);
        passwordEdit = (EditText) findViewById(R.id.welcome_password);
        findViewById(R.id.welcome_sign_in).setOnClickListener(v -> signIn());
        findViewById(R.id.welcome_sign_up).setOnClickListener(v -> signUp());
    }

    // An empty field gets its own error; false when one is empty
    public boolean filled(EditText... fields) {
        // Stops at the first empty field, so only that field shows an error. The argument order
        // decides which, e.g. name before username.
        for (EditText field : fields) {
            // A field holding only spaces counts as empty.
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.welcome_field_required));
                return false;
            }
        }
        return true;
    }

    public void signIn() {
        if (filled(usernameEdit, passwordEdit)) {
            // The username is trimmed, but the password is sent as typed, spaces included.
            ParseUser.logInInBackground(usernameEdit.getText().toString().trim(),
                    passwordEdit.getText().toString(), (user, e) -> onSignedIn(e));
        }
    }

    public void signUp() {
        if (filled(nameEdit, usernameEdit, passwordEdit)) {
            // A UserProfile, so the new account uses the subclass registered in Application.
            UserProfile user = new UserProfile();
            user.setUsername(usernameEdit.getText().toString().trim());
            user.setPassword(passwordEdit.getText().toString());
            user.put("name", nameEdit.getText().toString().trim());
            user.put("pass", passwordEdit.getText().toString());
            user.signUpInBackground(e -> onSignedIn(e));
        }
    }

    // Signed in or up: link this device for pushes and let the splash route the user
    public void onSignedIn(ParseException e) {
        // On failure the screen stays open with the fields as typed.
        if (e != null) {
            AppUtils.showMessage(this, e.getMessage(), true);
            return;
        }
        // Linked here and again by SplashScreen; the second save repeats the same fields.
        Application.getInstance().linkInstallation();
        startActivity(new Intent(this, SplashScreen.class));
        // Finished, so Back from the next screen doesn't return to this form.
        finish();
    }
}
