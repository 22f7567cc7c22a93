// Stand-in for the Play billing client's logger (the billing service is not rebuilt here).
package f.e.b.b.h.m;

import android.util.Log;

public class b {
    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }
}
