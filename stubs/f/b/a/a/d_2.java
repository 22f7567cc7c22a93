// Stand-in for the Play billing client (the billing service is not rebuilt here): it connects at once, answers on
// the calling thread, and every purchase answers unpaid unless a test calls setNextPurchasePaid(true).
package f.b.a.a;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class d_2 extends c_2 {
    private static boolean nextPurchasePaid;
    public boolean ready;

    // Tests only
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    @Override
    public void startConnection(e_2 listener) {
        ready = true;
        listener.c(x.ok);
    }

    public boolean b() {
        return ready;
    }

    // Runs the query now, so the time-out never fires
    public Future d(Callable callable, long timeoutMillis, Runnable onTimeout) {
        FutureTask task = new FutureTask(callable);
        task.run();
        return task;
    }

    public g_2 f() {
        return ready ? x.ok : x.l;
    }

    @Override
    public void launchBillingFlow(String productId, PurchasesListener listener) {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        listener.onPurchasesUpdated(paid ? x.ok : x.unpaid, paid ? "token." + productId : null);
    }

    @Override
    public void consumeAsync(String purchaseToken, i_2 listener) {
        listener.f(x.ok, purchaseToken);
    }
}
