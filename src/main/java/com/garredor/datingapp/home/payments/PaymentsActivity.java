/*
 * Shows store products for the intent's "purchase_type" and applies a completed purchase to the
 * signed-in profile. onCreate builds the list and starts the billing connection with a
 * BillingSetupListener; loaded products arrive in onSubscriptionsLoaded or onCreditsLoaded. A
 * tapped row launches the billing flow, onPurchased consumes a purchase whose result.a is 0, and
 * handlePurchaseResult then sets premium or adds the pack's credits and saves, retrying a failed
 * save with saveEventually.
 */
package com.garredor.datingapp.home.payments;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.garredor.datingapp.R;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

import app.data.model.UserProfile;
import app.payments.billing.BillingSetupListener;
import app.payments.billing.PaymentsErrorCallback;
import app.payments.billing.PaymentsSaveCallback;
import app.payments.billing.PurchaseUpdateListener;
import app.shared.core.utils.AppUtils;
import f.b.a.a.c_2;
import f.b.a.a.d_2;
import f.b.a.a.g_2;

/**
 * Lists the subscriptions ("DATOO_PREMIUM") or the credit packs and credits a paid purchase to the user.
 */
public class PaymentsActivity extends AppCompatActivity {

    // Credits of each pack, by product index
    public static final int[] CREDITS = {100, 550, 1250, 2750};

    public String purchaseType;
    public c_2 billingClient;
    public UserProfile currentUser;

    /**
     * The adapter is built over this same list, so clearing and refilling it plus
     * notifyDataSetChanged redraws the rows.
     */
    public ArrayList<String> products = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);

        purchaseType = getIntent().getStringExtra("purchase_type");
        currentUser = UserProfile.getCurrentProfile();

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, products);
        ListView productList = (ListView) findViewById(R.id.payments_list);
        productList.setAdapter(adapter);
        // The row index travels with the purchase result into onPurchased, where it later picks
        // the credit amount.
        productList.setOnItemClickListener((parent, view, index, id) -> billingClient.launchBillingFlow(products.get(index),
                (result, purchaseToken) -> onPurchased(index, result, purchaseToken)));

        // Made after the click listener is set, but the list stays empty until products load, so
        // no row can be tapped before the client exists.
        billingClient = new d_2();
        billingClient.startConnection(new BillingSetupListener(this));
    }

    public void onSubscriptionsLoaded(g_2 result, List skuDetails) {
        showProducts(skuDetails);
    }

    public void onCreditsLoaded(g_2 result, List skuDetails) {
        showProducts(skuDetails);
    }

    // A null list means the store could not be queried
    public void showProducts(List skuDetails) {
        if (skuDetails == null) {
            AppUtils.showToast(this, getString(R.string.payments_unavailable), true);
            return;
        }
        products.clear();
        products.addAll(skuDetails);
        adapter.notifyDataSetChanged();
    }

    // A paid purchase is consumed first; an unpaid one goes straight to handlePurchaseResult
    public void onPurchased(int index, g_2 result, String purchaseToken) {
        if (result.a == 0) {
            billingClient.consumeAsync(purchaseToken, new PurchaseUpdateListener(this, index));
        } else {
            handlePurchaseResult(index, result, purchaseToken);
        }
    }

    public void handlePurchaseResult(int index, g_2 result, String purchaseToken) {
        // Checked again because this method is reached both after consumption and directly with an
        // unsuccessful result.
        if (result.a != 0) {
            AppUtils.showToast(this, getString(R.string.payment_not_completed), true);
            return;
        }
        if (purchaseType.equals("DATOO_PREMIUM")) {
            currentUser.put("premium", true);
        } else {
            // e.g. index 0 adds 100 credits; the premium purchase type ignores the index.
            currentUser.increment("credits", CREDITS[index]);
        }
        currentUser.saveInBackground(new PaymentsSaveCallback(this));
    }

    // A failed save is retried with saveEventually, whose result goes to onSaveError
    public void onPaymentSaved(ParseException e) {
        if (e != null) {
            currentUser.saveEventually(new PaymentsErrorCallback(this));
        } else {
            // Success reuses onSaveError's toast by passing a null error.
            onSaveError(null);
        }
    }

    public void onSaveError(ParseException e) {
        // A null error gives the saved text as a non-error toast; otherwise the error message,
        // flagged true.
        AppUtils.showToast(this, e == null ? getString(R.string.payment_saved) : e.getMessage(), e != null);
    }
}
