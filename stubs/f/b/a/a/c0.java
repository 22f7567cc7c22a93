// Stand-in for the Play billing client's details query (the billing service is not rebuilt here): one details
// entry, the product id itself, per requested id.
package f.b.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class c0 implements Callable<Void> {
    public final List skus;
    public final n listener;

    public c0(d_2 client, String skuType, List skus, String unused, n listener) {
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.d(x.ok, new ArrayList<>(skus));
        return null;
    }
}
