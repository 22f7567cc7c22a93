/*
 * Wallet and streaming dashboard for the current user. Tokens, followers, viewers and stream
 * counts are read from fields on the ParseUser and shown as text. Two dialogs come from here. One
 * submits a coin-redeem request, which is saved to the user's "request" field and then reloads
 * this activity. The other, the go-live dialog, either collects a PayPal email or submits the paid
 * or free choice, depending on whether an email is already stored. The follower counter can also
 * be updated from outside through updateFollowersCounter.
 */
package com.garredor.datingapp.home.live;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.garredor.datingapp.R;
import com.parse.ParseException;
import com.parse.ParseUser;

import app.util.StatusBarHelper;
import app.callbacks.FreeTypeListener;
import app.callbacks.PaidTypeListener;
import app.callbacks.PaypalSaveClickListener;
import app.callbacks.WalletSaveCallback;
import app.callbacks.WalletSubmitClickListener;
import app.shared.core.utils.AppUtils;
import app.data.model.UserProfile;

public class WalletActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public UserProfile currentUser;
    public AppCompatButton goLiveButton;
    public TextView tokensText, redeemText;
    public TextView streamsText;
    public TextView viewersText;
    public TextView followersText;
    public CardView sendRequestCard;
    public String streamingType = "";

    /**
     * Does nothing when e is set, so a failed count never overwrites the stored value. The refresh
     * goes through runOnUiThread because the caller may deliver the count off the main thread. It
     * shows the locally updated value at once, and SaveHandler refreshes again when the save
     * finishes.
     */
    public void updateFollowersCounter(int count, ParseException e) {
        if (e == null) {
            currentUser.put("live_followers_counter", count);
            currentUser.saveInBackground(new WalletSaveCallback(new SaveHandler()));
            runOnUiThread(this::refreshFollowersCount);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tokensText = (TextView) findViewById(R.id.tokens);
        redeemText = (TextView) findViewById(R.id.request_for_redeem_coins);
        followersText = (TextView) findViewById(R.id.stats_followers);
        viewersText = (TextView) findViewById(R.id.stats_viewers);
        streamsText = (TextView) findViewById(R.id.stats_streams);
        sendRequestCard = (CardView) findViewById(R.id.send_request);

        currentUser = (UserProfile) ParseUser.getCurrentUser();

        goLiveButton = (AppCompatButton) findViewById(R.id.streamingList_goLiveButton);
        // The pattern "0?" accepts only an empty string or "0", which is read as no pending
        // request. Any other value means a request is already open, and the card is disabled.
        if ((currentUser.getString("request") != null ? currentUser.getString("request") : "").matches("0?")){
            redeemText.setText("Request for Radeem Coins");
        } else {
            redeemText.setText("Request Submitted");
            sendRequestCard.setEnabled(false);
        }
        sendRequestCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new input field and dialog are built on every tap, so no typed value is left
                // over from a previous attempt.
                EditText coins = new EditText(WalletActivity.this);
                coins.setSingleLine(true);
                coins.setMinLines(1);
                coins.setInputType(InputType.TYPE_CLASS_TEXT);
                coins.setMaxEms(3);
                coins.setMinEms(2);
                coins.setImeOptions(EditorInfo.IME_ACTION_DONE);

                AlertDialog.Builder dialog = new AlertDialog.Builder(WalletActivity.this);
                dialog.setTitle("How much coins you want to redeem?");
                dialog.setCancelable(false);
                coins.setHint("Coins");
                dialog.setView(coins);
                dialog.setPositiveButton(getString(R.string.ok), (dialog1, which) -> {
                    String coinsValue = coins.getText().toString().trim();
                    // At most nine digits keeps parseInt within int range, since 999,999,999 is
                    // below 2,147,483,647. For example, "750" passes with 1000 tokens, while "499"
                    // fails the 500 minimum and "1000" fails with 800 tokens.
                    if (coinsValue.matches("\\d{1,9}") && Integer.parseInt(coinsValue) >= 500 && (currentUser.getInt("tokens") >= Integer.parseInt(coinsValue))){
                        // The profile is fetched again before writing so the request is put on the
                        // current session's user object.
                        currentUser = UserProfile.getCurrentProfile();
                        currentUser.put("request", coinsValue);
                        // Restarting this activity after the save makes onCreate read the new
                        // "request" value. The card then shows the submitted state and is
                        // disabled.
                        currentUser.saveEventually(e -> {
                            if (e != null) {
                                AppUtils.showToast(WalletActivity.this, e.getMessage(), true);
                                return;
                            }
                            startActivity(new Intent(WalletActivity.this, WalletActivity.class));
                            finish();
                            AppUtils.showToast(WalletActivity.this, "Request Submitted Successfully", false);
                        });
                    } else {
                        AppUtils.showToast(WalletActivity.this, "Not Enough Tokens for Redeem", true);
                    }
                });
                // A null listener lets the cancel button just dismiss the dialog.
                dialog.setNegativeButton(getString(R.string.cancel), null);
                dialog.create();
                dialog.show();
            }
        });

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        ab.setTitle("");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StatusBarHelper.setStatusBarColor(this, R.color.white);

        StatusBarHelper.setLightStatusBar(this);

        followersText.setText(String.valueOf(currentUser.getInt("live_followers_counter")));

        // A user who has never had viewers may have no list stored, so this falls back to 0.
        if (currentUser.getList("live_viewers") != null) {
            viewersText.setText(String.valueOf(currentUser.getList("live_viewers").size()));
        } else {
            // There is no viewers this stream
            viewersText.setText("0");
        }

        tokensText.setText(String.valueOf(currentUser.getInt("tokens")));

        streamsText.setText(String.valueOf(currentUser.getInt("live_stream_counter")));

        streamsText.setOnClickListener(v -> AppUtils.openActivity(this, LiveActivity.class));

        goLiveButton.setOnClickListener(v -> {
            // Reloaded on each tap so the PayPal email check below sees the latest stored value.
            currentUser = UserProfile.getCurrentProfile();
            Dialog dialog = new Dialog(this);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.paypal);
            EditText etPaypalEmail = (EditText) dialog.findViewById(R.id.paypal_email);
            RadioButton paid = (RadioButton) dialog.findViewById(R.id.paid);
            RadioButton free = (RadioButton) dialog.findViewById(R.id.free);
            TextView tvPaid = (TextView) dialog.findViewById(R.id.paid_txt);

            // Each radio button's listener gets the other button, so the two can be kept
            // exclusive.
            paid.setOnCheckedChangeListener(new PaidTypeListener(this, free));

            free.setOnCheckedChangeListener(new FreeTypeListener(this, paid));

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvSave = (TextView) dialog.findViewById(R.id.yes);
            dialog.show();
            // With no stored email the save button gathers one from the field. Otherwise the field
            // is hidden and the save button submits the paid or free choice together with the paid
            // text view.
            if (currentUser.getPaypalEmail().equals("")){

                tvSave.setOnClickListener(new PaypalSaveClickListener(this, etPaypalEmail, dialog));

            } else {
                etPaypalEmail.setVisibility(View.GONE);
                tvSave.setOnClickListener(new WalletSubmitClickListener(this, dialog, tvPaid));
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

    /**
     * Reads the counter from currentUser rather than taking a parameter, so it shows whatever
     * value was last put on that object.
     */
    public void refreshFollowersCount() {
        followersText.setText(String.valueOf(currentUser.getInt("live_followers_counter")));
    }

    // Reports the followers-counter save: the count on success, the error otherwise
    public class SaveHandler {
        public void handleSaveResult(ParseException e) {
            if (e == null) {
                refreshFollowersCount();
            } else {
                AppUtils.showToast(WalletActivity.this, e.getMessage(), true);
            }
        }
    }
}
