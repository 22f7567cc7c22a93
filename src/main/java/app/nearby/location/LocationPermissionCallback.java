/*
 * Handles the result of a location permission request for NearbyFragment. A grant calls
 * onPermissionGranted. A denial, if the fragment is still attached, shows a toast on the UI thread
 * and fills the fragment's status image, title and message with a permission prompt. onRationale
 * shows a PermissionHelper dialog with the permission-required message.
 */
package app.nearby.location;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garredor.datingapp.R;

import app.permissions.lib.PermissionHelper;

public class LocationPermissionCallback implements PermissionHelper.Callback {
    public final NearbyFragment fragment;

    public LocationPermissionCallback(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(PermissionHelper.Result result) {
        if (result.isGranted()) {
            this.fragment.onPermissionGranted();
        } else if (this.fragment.isAdded()) {
            FragmentActivity activity = this.fragment.getActivity();
            // The view updates are posted to the UI thread because the result may arrive on
            // another thread.
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, activity.getString(R.string.msg_permission_required), Toast.LENGTH_LONG).show();
                this.fragment.showResults(false);
                this.fragment.statusImage.setImageResource(R.drawable.ic_location);
                this.fragment.statusTitle.setText(R.string.permission_alert);
                this.fragment.statusMessage.setText(R.string.permissin_in_location);
            });
        }
    }

    @Override
    public void onRationale(PermissionHelper.Rationale request, String... permissions) {
        PermissionHelper.Dialogs.show(null, fragment.getString(R.string.msg_permission_required), null, request);
    }
}
