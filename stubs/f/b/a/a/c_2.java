// Stand-in for the Play billing client (the billing service is not rebuilt here): the calls the app makes.
package f.b.a.a;

public abstract class c_2 {
    public interface PurchasesListener {
        // purchaseToken is null unless the result is ok
        void onPurchasesUpdated(g_2 result, String purchaseToken);
    }

    public abstract void startConnection(e_2 listener);

    public abstract void launchBillingFlow(String productId, PurchasesListener listener);

    public abstract void consumeAsync(String purchaseToken, i_2 listener);
}
