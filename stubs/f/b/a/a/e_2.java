// Stand-in for the Play billing client's set-up listener (the billing service is not rebuilt here).
package f.b.a.a;

public interface e_2 {
    // set-up finished
    void c(g_2 result);

    // service disconnected
    void e();
}
