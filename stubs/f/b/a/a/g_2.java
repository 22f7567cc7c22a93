// Stand-in for the Play billing client's BillingResult (the billing service is not rebuilt here).
package f.b.a.a;

public class g_2 {
    // response code: 0 ok, see x
    public final int a;

    public g_2(int a) {
        this.a = a;
    }
}
