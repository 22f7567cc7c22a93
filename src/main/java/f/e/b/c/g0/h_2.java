package f.e.b.c.g0;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class h_2 {

    // Colours the status bar
    public static void a0(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    // Dark status bar icons, for a light status bar
    public static void b0(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
