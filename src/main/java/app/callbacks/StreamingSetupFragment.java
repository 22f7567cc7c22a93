/*
 * Home-screen fragment for going live and for choosing the streaming options. It loads the current
 * profile into settings and wires three controls. The go-live button first goes through a camera
 * and microphone permission request, whose answer goes to LivePermissionCallbacks. The settings
 * label opens a dialog whose save button gets a different listener depending on whether a PayPal
 * email is already stored.
 */
package app.callbacks;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garredor.datingapp.R;
import com.garredor.datingapp.home.live.LiveStreamingActivity;

import app.data.model.UserProfile;
import app.permissions.lib.PermissionHelper;
import app.shared.core.utils.AppUtils;

/**
 * Live set-up on the home screen: streaming settings (PayPal email, Free/Paid), go live, the live streams.
 */
public class StreamingSetupFragment extends Fragment {
    public String streamingType = "";
    public UserProfile settings;
    public TextView settingsText;

    // The settings control shows the saved streaming type
    public static void onSettingsSaved(StreamingSetupFragment fragment) {
        // This is static so listeners that hold the fragment can refresh the label after a save.
        // It reads streaming_type from settings, so onCreateView must have loaded settings first.
        fragment.settingsText.setText(fragment.getString(R.string.live_settings) + ": " + fragment.settings.getString("streaming_type"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streaming_setup, container, false);
        settings = UserProfile.getCurrentProfile();
        settingsText = (TextView) view.findViewById(R.id.streaming_settings);
        settingsText.setOnClickListener(v -> showSettings());
        // PermissionHelper reports success only when both camera and audio are granted; the
        // callback object receives either the result or the rationale prompt.
        view.findViewById(R.id.streamingList_goLiveButton).setOnClickListener(v -> PermissionHelper.request(getActivity(),
                new LivePermissionCallbacks(this), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        view.findViewById(R.id.live_streams).setOnClickListener(v -> AppUtils.openActivity(getActivity(), LiveStreamingActivity.class));
        return view;
    }

    // The first time the PayPal email and the type, after that the type alone
    public void showSettings() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.paypal);
        EditText email = (EditText) dialog.findViewById(R.id.paypal_email);
        RadioButton paid = (RadioButton) dialog.findViewById(R.id.paid);
        RadioButton free = (RadioButton) dialog.findViewById(R.id.free);
        paid.setOnCheckedChangeListener(new PaidCheckedListener(this, free));
        free.setOnCheckedChangeListener(new FreeCheckedListener(this, paid));
        TextView save = (TextView) dialog.findViewById(R.id.yes);
        // getPaypalEmail gives an empty string when no paypal_email field is stored, which selects
        // the PayPal submit path.
        if (settings.getPaypalEmail().equals("")) {
            save.setOnClickListener(new PaypalSubmitListener(this, email, dialog));
        } else {
            // With an email already stored, the email field is hidden and the save listener is
            // handed the paid label view instead.
            email.setVisibility(View.GONE);
            save.setOnClickListener(new StreamingTypeClickListener(this, dialog, (TextView) dialog.findViewById(R.id.paid_txt)));
        }
        dialog.show();
    }
}
