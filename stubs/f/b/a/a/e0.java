// Stand-in for the Play billing client's query time-out (the billing service is not rebuilt here).
package f.b.a.a;

public class e0 implements Runnable {
    public final n listener;

    public e0(n listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.d(x.l, null);
    }
}
