/*
 * Closes the given dialog when a Parse save finishes, whether the save succeeded or failed, since
 * the exception is ignored.
 */
package app.callbacks;

import android.app.Dialog;

import com.parse.ParseException;
import com.parse.SaveCallback;

public final class DismissSaveCallback implements SaveCallback {
    public final Dialog dialog;

    public DismissSaveCallback(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void done(ParseException  e) {
        dialog.dismiss();
    }
}
