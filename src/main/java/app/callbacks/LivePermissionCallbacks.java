/*
 * Acts on the outcome of a permission request made for the streaming setup fragment. When the
 * permissions are granted it opens the live activity; otherwise it shows a permission-required
 * message. When a rationale is asked for, it shows that same message in a permission dialog for
 * the given permission.
 */
package app.callbacks;

import com.garredor.datingapp.R;
import com.garredor.datingapp.home.live.LiveActivity;

import app.shared.core.utils.AppUtils;
import app.permissions.lib.PermissionHelper;

public class LivePermissionCallbacks implements PermissionHelper.Callback {
    public final StreamingSetupFragment fragment;

    public LivePermissionCallbacks(StreamingSetupFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onResult(PermissionHelper.Result perms)
    {
        if (perms.isGranted())
            AppUtils.openActivity(this.fragment.getActivity(), LiveActivity.class);

        else {
            AppUtils.showMessage(this.fragment.getActivity(),this.fragment.getActivity().getString(R.string.msg_permission_required), true);

        }
    }

    @Override
    public void onRationale(PermissionHelper.Rationale permission, String... rationaleMsgId)
    {
        // The rationale message ids passed in are not used; the fragment's permission-required
        // string is shown instead.
        PermissionHelper.Dialogs.show(null, this.fragment.getString(R.string.msg_permission_required), null, permission);
    }
}
