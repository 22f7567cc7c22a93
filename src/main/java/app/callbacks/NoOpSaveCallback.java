/*
 * Parse save callback that ignores the result, shared as one instance because it holds no state.
 */
package app.callbacks;

import com.parse.ParseException;
import com.parse.SaveCallback;

public final class NoOpSaveCallback implements SaveCallback {
    public static final NoOpSaveCallback INSTANCE = new NoOpSaveCallback();

    private NoOpSaveCallback() {
    }

    @Override
    public final void done(ParseException  e) {
    }
}
