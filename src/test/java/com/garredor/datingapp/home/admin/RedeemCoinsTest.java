/*
 * Exercises the flow for token redemption requests against the backend. answer stores a user's
 * tokens and request, signs up a second user to answer it, finds the first user's row in the
 * RedeemCoins list, opens ApproveTokenRequest from it and clicks approve or reject. The user is
 * then read back from the server to check tokens and request. Other tests check that the list
 * loads more than 100 requests and that a failed sign-in on the approval screen still lets it
 * pause and stop.
 */
package com.garredor.datingapp.home.admin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garredor.datingapp.BackendTest;
import com.garredor.datingapp.R;
import com.garredor.datingapp.home.live.LiveTest;
import com.garredor.datingapp.home.live.WalletActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.data.model.UserProfile;

public class RedeemCoinsTest extends BackendTest {

    // An admin opens the request of a user with 1100 tokens who asked for 600, and answers it
    UserProfile answer(int button) throws Exception {
        UserProfile user = signUp("Uma");
        // Saved while this user is still current, before the second sign-up changes the current
        // user.
        user.put("tokens", 1100);
        user.put("request", "600");
        user.put("paypal_email", "uma@pay.pal");
        user.save();
        signUp("Admin");

        RedeemCoins list = Robolectric.buildActivity(RedeemCoins.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.editMyProfile_photo);
        // Waits for this user's request to load and for at least one row to be bound.
        await(() -> list.requests.stream().anyMatch(r -> r.username.equals(user.getUsername())) && rows.getChildCount() > 0);
        // The position is looked up in the loaded list because requests from other tests share the
        // backend.
        int at = list.requests.indexOf(list.requests.stream().filter(r -> r.username.equals(user.getUsername())).findFirst().get());
        // Scrolling brings the row into the laid-out part of the list so a view holder exists for
        // it.
        rows.scrollToPosition(at);
        await(() -> rows.findViewHolderForAdapterPosition(at) != null);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(at);
        // The row's userna view shows the requested amount and its pass view the payout email.
        assertEquals("600", ((TextView) row.itemView.findViewById(R.id.userna)).getText().toString());
        assertEquals("uma@pay.pal", ((TextView) row.itemView.findViewById(R.id.pass)).getText().toString());

        row.itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ApproveTokenRequest screen = Robolectric.buildActivity(ApproveTokenRequest.class, open).setup().get();
        // The amount loads asynchronously; waiting for its text ensures the click acts on loaded
        // data.
        await(() -> screen.tokenText.getText().toString().equals("Tokens are : 600"));
        screen.findViewById(button).performClick();
        await(screen::isFinishing);
        // After answering, the screen finishes and starts the list again.
        assertEquals(RedeemCoins.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Fetched again from the server so the checks see what was saved.
        return UserProfile.getProfileQuery().get(user.getObjectId());
    }

    @Test
    public void approveTakesTheTokensAndClearsTheRequest() throws Exception {
        UserProfile user = answer(R.id.aprove);
        // Approving 600 of 1100 tokens leaves 500 and resets the request to "0".
        assertEquals(500, user.getInt("tokens"));
        assertEquals("0", user.getString("request"));
        // The user's wallet takes a new request
        ParseUser.logIn(user.getUsername(), "pass1234");
        // Signed in as the user, the wallet offers a new request; redeeming 500 sets request to
        // "500" on the server.
        WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        assertEquals("Request for Radeem Coins", wallet.redeemText.getText().toString());
        LiveTest.redeem(wallet, "500");
        await(() -> "500".equals(call(() -> UserProfile.getProfileQuery().get(user.getObjectId())).getString("request")));
    }

    @Test
    public void listShowsMoreThanAPageOfRequests() {
        // Parse queries return 100 rows by default, so 101 saved requests show whether the list
        // fetches past one page.
        for (int i = 0; i < 101; i++) {
            UserProfile user = signUp("P" + i);
            user.put("request", "500");
            call(() -> { user.save(); return null; });
        }
        RedeemCoins list = Robolectric.buildActivity(RedeemCoins.class).setup().get();
        await(() -> list.requests.size() > 100);
    }

    @Test
    public void failedSignInStopsCleanly() {
        // A wrong password under userpass makes the screen's sign-in fail and leaves no current
        // user.
        Intent open = new Intent().putExtra("name", "Vi").putExtra("usernamee", signUp("Vi").getUsername()).putExtra("userpass", "wrong");
        ActivityController<ApproveTokenRequest> screen = Robolectric.buildActivity(ApproveTokenRequest.class, open).setup();
        await(() -> ParseUser.getCurrentUser() == null);
        // The test passes if pausing and stopping after the failure throws nothing.
        screen.pause().stop();
    }

    @Test
    public void rejectClearsTheRequestOnly() throws Exception {
        UserProfile user = answer(R.id.cancel);
        // Rejecting keeps all 1100 tokens but still clears the request.
        assertEquals(1100, user.getInt("tokens"));
        assertEquals("0", user.getString("request"));
    }
}
