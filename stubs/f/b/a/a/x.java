// Stand-in for the Play billing client's result constants (the billing service is not rebuilt here).
package f.b.a.a;

public class x {
    public static final g_2 ok = new g_2(0);
    // no payment was made (Play's USER_CANCELED)
    public static final g_2 unpaid = new g_2(1);
    public static final g_2 g = new g_2(5);
    public static final g_2 l = new g_2(-1);
}
