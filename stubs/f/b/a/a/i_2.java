// Stand-in for the Play billing client's consume listener (the billing service is not rebuilt here).
package f.b.a.a;

public interface i_2 {
    void f(g_2 result, String purchaseToken);
}
