/*
 * Completes a retry save started from ApproveTokenRequest. On success it returns to the
 * RedeemCoins list and closes the approval screen. On failure it shows a short toast and logs the
 * error message, and the screen stays open.
 */
package app.home.redeem;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.garredor.datingapp.home.admin.ApproveTokenRequest;
import com.garredor.datingapp.home.admin.RedeemCoins;
import com.parse.ParseException;
import com.parse.SaveCallback;

public class TokenRetryUpdateCallback implements SaveCallback {
	public final ApproveTokenRequest.RetryListener.Callback request;

	public TokenRetryUpdateCallback(ApproveTokenRequest.RetryListener.Callback request) {
		this.request = request;
	}

	@Override
	public void done(ParseException e) {
		if(e == null) {
			// Back to the redeem list, clearing the screens above it
			this.request.owner.activity.startActivity(new Intent(this.request.owner.activity, RedeemCoins.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// Finishing the owning activity after starting RedeemCoins takes the approval screen
			// off the back stack as well.
			this.request.owner.activity.finish();
		}
		else {
			Toast.makeText(this.request.owner.activity.getApplicationContext(), "Failed to Update", Toast.LENGTH_SHORT).show();
			// e is non-null on this branch, so getMessage is safe to call.
			Log.d("eeeeeeeeeee", "User update error: " + e.getMessage());
		}
	}
}
