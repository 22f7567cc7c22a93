/*
 * When a background save finishes, calls ApproveTokenRequest.logOutWithError with the exception,
 * which is null on success. The call is made in both cases.
 */
package app.home.redeem;

import com.garredor.datingapp.home.admin.ApproveTokenRequest;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class ApproveTokenSaveCallback implements SaveCallback {
	public final ApproveTokenRequest request;

	public ApproveTokenSaveCallback(ApproveTokenRequest request) {
		this.request = request;
	}

	@Override
	public final void done(ParseException e) {
		request.logOutWithError(e);
	}
}
