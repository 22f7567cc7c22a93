/*
 * Lets an admin settle one user's token request. The user's credentials come in through the
 * Intent, and onCreate signs in as that user in the background. The sign-in callback fills userId,
 * tokenCount and paypalEmail and shows them on screen. Approve (UpdateListener) and reject
 * (RetryListener) both fetch the same _User row by userId, change it, and hand the save to
 * TaskCallbacks. Both therefore rely on the fields the sign-in callback has set. Whenever the
 * screen stops, onStop saves the signed-in user. logOutWithError ends a flow by signing out or by
 * showing the generic error.
 */
package com.garredor.datingapp.home.admin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.garredor.datingapp.R;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import androidx.appcompat.app.AppCompatActivity;

import app.support.tasks.async.helpers.TaskCallbacks;
import app.util.UiHelper;
import app.home.redeem.ApproveTokenSaveCallback;
import app.home.redeem.TokenRequestUpdateCallback;
import app.home.redeem.TokenRetryUpdateCallback;
import app.data.model.UserProfile;

public class ApproveTokenRequest extends AppCompatActivity {

    /**
     * userId is the objectId of the signed-in user, and both listeners fetch the _User row by it.
     */
    public String userId,paypalEmail;
    public TextView nameText,tokenText,paypalText;
    public AppCompatButton approveButton,cancelButton;
    public UserProfile user;
    /**
     * This is the number of tokens the user asked for, parsed from the user's string field
     * "request". Approving subtracts it from "tokens".
     */
    public int tokenCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_token_request);
        nameText = findViewById(R.id.txt);
        approveButton = findViewById(R.id.aprove);
        cancelButton = findViewById(R.id.cancel);
        tokenText = findViewById(R.id.token_var);
        paypalText = findViewById(R.id.paypal);
        Intent intent = getIntent();
        // These extra keys must match the ones the sender puts into the Intent. "usernamee" and
        // "userpass" are used as they stand for the sign-in.
        String name = intent.getStringExtra("name");
        String username = intent.getStringExtra("usernamee");
        String pass = intent.getStringExtra("userpass");
        Log.d("Nameeee",name);
        Log.d("usernamee",username);
        nameText.setText(name);
        // Signing in makes this user the current ParseUser, so getCurrentUser below returns their
        // profile. The callback runs after onCreate has returned, so the fields are filled later.
        ParseUser.logInInBackground(username, pass, new LogInCallback() {

            @SuppressLint("SetTextI18n")
            @Override
            public void done(ParseUser object, ParseException e) {
                if (object != null) {
                    userId = object.getObjectId();
                    user = (UserProfile) ParseUser.getCurrentUser();
                    String countStr = user.getString("request")!=null?user.getString("request"):"";
                    // For example, a request value of "25" gives tokenCount 25, and the label
                    // reads "Tokens are : 25".
                    tokenCount = Integer.parseInt(countStr);
                    paypalEmail = user.getPaypalEmail();
                    tokenText.setText("Tokens are : "+tokenCount);
                    paypalText.setText("Paypal email is : "+paypalEmail);
                }
                else {
                    // Signing out after a failed sign-in leaves no current user, and e's message
                    // is shown in the toast.
                    ParseUser.logOut();
                    Toast.makeText(ApproveTokenRequest.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        approveButton.setOnClickListener(new UpdateListener());
        cancelButton.setOnClickListener(new RetryListener());
    }

    // Approve: takes the requested tokens off the user and clears the request
    public class UpdateListener implements View.OnClickListener {
            public final ApproveTokenRequest activity = ApproveTokenRequest.this;

            @Override
            public void onClick(View v) {
                // The error branch hides this progress indicator again.
                UiHelper.showProgress(ApproveTokenRequest.this, false);
                ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");

                // This loads the user's row from the server rather than editing the in-memory
                // current user.
                query.getInBackground(userId, new Callback());
            }

            public class Callback implements GetCallback<ParseObject> {
                    public final UpdateListener owner = UpdateListener.this;

                    @Override
                    public void done(final ParseObject object, ParseException e1) {
                        if (e1 == null) {
                            // increment applies a relative change. With tokens at 100 and
                            // tokenCount 25, the saved value becomes 75.
                            object.increment("tokens", -tokenCount);
                            // "0" is the value RedeemCoins treats as no pending request, so after
                            // the save the user leaves that list.
                            object.put("request","0");
                            // The update callback is given this Callback, and the save's task is
                            // passed with it to TaskCallbacks.
                            TokenRequestUpdateCallback callback = new TokenRequestUpdateCallback(this);
                            TaskCallbacks.callbackOnMainThreadAsync(object.saveInBackground(),callback);

                        } else {
                            Log.d("eeeeedddeeeeee", "User update error: " + e1.getMessage());
                            UiHelper.hideProgress(ApproveTokenRequest.this);
                            UiHelper.showMessage(ApproveTokenRequest.this, getString(R.string.error_ocurred), true);
                        }
                    }
            }
    }

    // Reject: clears the request, tokens unchanged
    public class RetryListener implements View.OnClickListener {
            public final ApproveTokenRequest activity = ApproveTokenRequest.this;

            @Override
            public void onClick(View v) {
                UiHelper.showProgress(ApproveTokenRequest.this, false);
                ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");

                query.getInBackground(userId, new Callback());
            }

            public class Callback implements GetCallback<ParseObject> {
                    public final RetryListener owner = RetryListener.this;

                    @Override
                    public void done(final ParseObject object, ParseException e1) {
                        if (e1 == null) {
                            // A rejection only resets the request, so the user's tokens stay as
                            // they were.
                            object.put("request", "0");
                            TokenRetryUpdateCallback callback = new TokenRetryUpdateCallback(this);
                            TaskCallbacks.callbackOnMainThreadAsync(object.saveInBackground(), callback);

                        } else {
                            Log.d("eeeeedddeeeeee", "User update error: " + e1.getMessage());
                            UiHelper.hideProgress(ApproveTokenRequest.this);
                            UiHelper.showMessage(ApproveTokenRequest.this, getString(R.string.error_ocurred), true);
                        }
                    }
            }
    }



    @Override
    public void onStop() {

        // This runs every time the activity stops, including when it only goes to the background.
        ParseObject currentUser = ParseUser.getCurrentUser();
        // A failed sign-in has signed out already: nothing to save or sign out
        if (currentUser == null) {
            super.onStop();
            return;
        }
        UiHelper.showProgress(ApproveTokenRequest.this, false);
        UiHelper.reset();
        ApproveTokenSaveCallback callback = new ApproveTokenSaveCallback(ApproveTokenRequest.this);
        // The save runs in the background. Its result goes to ApproveTokenSaveCallback, which
        // receives this activity.
        TaskCallbacks.callbackOnMainThreadAsync(currentUser.saveInBackground(),callback);



        super.onStop();
    }
    /**
     * A null error means the earlier step succeeded, so the user is signed out in the background
     * and the progress indicator is then hidden. A non-null error, or a failed sign-out, hides the
     * progress indicator and shows the generic error message.
     */
    public void logOutWithError(ParseException error) {
        if (error == null) {
            LogOutCallback callback = new LogOutCallback() {
                @Override
                public void done(ParseException logOutError) {
                    if (logOutError == null) {
                        UiHelper.hideProgress(ApproveTokenRequest.this);
                    } else {
                        UiHelper.hideProgress(ApproveTokenRequest.this);
                        UiHelper.showMessage(ApproveTokenRequest.this, getString(R.string.error_ocurred), true);
                    }
                }
            };

            ParseUser.logOutInBackground(callback);
        } else {
            UiHelper.hideProgress(ApproveTokenRequest.this);
            UiHelper.showMessage(ApproveTokenRequest.this, getString(R.string.error_ocurred), true);

        }
    }
}
