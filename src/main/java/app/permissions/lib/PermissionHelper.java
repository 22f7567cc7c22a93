/*
 * Runtime permission requests with one callback per request. request answers at once when
 * everything is already granted. When any permission should be explained, it hands a Rationale to
 * the callback; otherwise it goes straight to the system dialog. The system's reply, forwarded
 * into onRequestPermissionsResult, is delivered to the callback held in pending.
 */
package app.permissions.lib;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garredor.datingapp.R;

/**
 * Asks for runtime permissions and answers one Callback per request. The host activity hands its
 * onRequestPermissionsResult to this class.
 */
public final class PermissionHelper {

    /**
     * Marks this helper's system requests so that replies carrying other codes are ignored.
     */
    public static final int REQUEST_CODE = 0x50;

    // The request waiting for the system's answer
    public static Callback pending;

    public interface Callback {
        void onResult(Result result);

        void onRationale(Rationale rationale, String... permissions);
    }

    public static final class Result {
        public final boolean granted;

        public Result(boolean granted) {
            this.granted = granted;
        }

        public boolean isGranted() {
            return granted;
        }
    }

    /**
     * Lets the rationale dialog go on with the request or give it up.
     */
    public static final class Rationale {
        public final Activity activity;
        public final Callback callback;
        public final String[] permissions;

        public Rationale(Activity activity, Callback callback, String... permissions) {
            this.activity = activity;
            this.callback = callback;
            this.permissions = permissions;
        }

        public void proceed() {
            // pending is one slot shared by all requests. A second request made before the first
            // is answered replaces it, so only the latest callback hears the result. It is set
            // before asking because the answer arrives later.
            pending = callback;
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }

        public void cancel() {
            // Giving up reports a refusal without asking the system.
            callback.onResult(new Result(false));
        }
    }

    public static final class Dialogs {
        public static void show(String title, String message, String button, Rationale rationale) {
            // A null button label falls back to the ok string. The positive button goes on with
            // the request and the negative one cancels it.
            new AlertDialog.Builder(rationale.activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(button != null ? button : rationale.activity.getString(R.string.ok), (d, w) -> rationale.proceed())
                    .setNegativeButton(R.string.cancel, (d, w) -> rationale.cancel())
                    .show();
        }
    }

    public static void request(Activity activity, Callback callback, String... permissions) {
        boolean granted = true;
        boolean explain = false;
        for (String permission : permissions) {
            // granted needs every permission, and explain turns true if any one of them should be
            // explained. For CAMERA granted and RECORD_AUDIO not, granted ends false.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        Rationale rationale = new Rationale(activity, callback, permissions);
        if (granted) {
            callback.onResult(new Result(true));
        } else if (explain) {
            callback.onRationale(rationale, permissions);
        } else {
            rationale.proceed();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as refused. Otherwise
        // every entry must be granted, so [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Callback callback = pending;
        // pending is cleared before the callback runs, so the callback can start a new request
        // without that request being wiped afterwards.
        pending = null;
        callback.onResult(new Result(granted));
    }
}
