/*
 * Passes the outcome of a Parse save straight to the wallet activity's save handler; the exception
 * is null when the save succeeded.
 */
package app.callbacks;

import com.garredor.datingapp.home.live.WalletActivity.SaveHandler;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class WalletSaveCallback implements SaveCallback {
    public final SaveHandler callback;



    public WalletSaveCallback(SaveHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void done(ParseException  e) {
        callback.handleSaveResult(e);
    }
}
