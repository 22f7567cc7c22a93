/*
 * Two window tweaks a screen can combine: a status bar colour taken from a colour resource, and
 * dark icons drawn on that bar.
 */
package app.util;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class StatusBarHelper {

    // Colours the status bar
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    // Dark status bar icons, for a light status bar
    public static void setLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // ORs the flag into the current visibility, so flags set earlier stay on.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
