/*
 * Lists every user with a pending token request for an admin. onCreate queries _User rows whose
 * "request" exists and is not "0". Each row becomes a RedeemEntry holding username, password,
 * name, request and PayPal email. When at least one entry exists, the entries are shown through
 * RedeemCoinsAdapter and the "no pending" text is hidden. Otherwise both views keep their layout
 * state. logout signs out and opens WelcomeActivity.
 */
package com.garredor.datingapp.home.admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garredor.datingapp.R;
import com.garredor.datingapp.auth.WelcomeActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import androidx.appcompat.app.AppCompatActivity;

import app.home.redeem.RedeemCoinsAdapter;
import app.data.model.RedeemEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RedeemCoins extends AppCompatActivity {

    /**
     * The adapter is handed this same list object, which is cleared and refilled on each result.
     */
    public List<RedeemEntry> requests = new ArrayList<>();

    public RecyclerView recyclerView;
    public TextView noPendingText;

    public RedeemCoinsAdapter adapter;

    /**
     * It takes a View so that it fits a click handler's signature.
     */
    public void logout(View view){
        ParseUser.logOut();
        startActivity(new Intent(RedeemCoins.this,WelcomeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_coins);
        recyclerView = findViewById(R.id.editMyProfile_photo);
        noPendingText = findViewById(R.id.no_pending);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereExists("request").whereNotEqualTo("request", "0"); // the server returns at most 100 users: ask for the pending ones
        query.setLimit(Integer.MAX_VALUE); // and all of them

        // Collects every user with a pending token request
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e1) {
                if (e1 == null) {
                    requests.clear();
                    for(ParseObject user : objects){
                        // This repeats the query's filter: rows whose request is "0" or missing
                        // are skipped.
                        if(!Objects.equals(user.get("request"), "0") && !Objects.equals(user.get("request"), null)){
                            // String.valueOf turns a missing field into the text "null", not a
                            // null reference.
                            String name = String.valueOf(user.get("name"));
                            String username = String.valueOf(user.get("username"));
                            String pass = String.valueOf(user.get("pass"));
                            String request = String.valueOf(user.get("request"));
                            String paypalEmail = String.valueOf(user.get("paypal_email"));

                            Log.d("usernme",request);
                            Log.d("bbbbb",name);
                            Log.d("vv",request);
                            Log.d("nb",paypalEmail);
                            requests.add(new RedeemEntry(username,pass,name, request,paypalEmail));
                        }

                        // This check runs on every pass of the loop, so once an entry exists a new
                        // adapter over the whole list is set each time. The last one set covers
                        // all entries.
                        if(requests.size() > 0){
                            recyclerView.setVisibility(View.VISIBLE);
                            noPendingText.setVisibility(View.GONE);
                            adapter = new RedeemCoinsAdapter(requests,RedeemCoins.this);
                            recyclerView.setAdapter(adapter);
                        }

                    }

                } else {
                    // On a query error the list and views stay as they were, and the error is only
                    // logged.
                    Log.d(getClass().getSimpleName(), "Error: " + e1.getMessage());
                }
            }
        });


    }
}
