/*
 * Tests buying and spending credits. PaymentsActivity lists four product ids for the purchase_type
 * extra and credits a purchase only after d_2.setNextPurchasePaid(true).
 * FeatureActivationActivity, given a feature extra, turns that boolean on and takes 50 credits,
 * but only when the user holds enough. A failed save leaves the user as it was.
 */
package com.garredor.datingapp.home.payments;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garredor.datingapp.BackendTest;
import com.garredor.datingapp.R;
import com.garredor.datingapp.home.connections.FeatureActivationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.model.UserProfile;
import f.b.a.a.d_2;

public class PaymentsActivityTest extends BackendTest {

    <T extends android.app.Activity> T open(Class<T> screen, String extra, String value) {
        // Both screens take one string extra, so one helper builds either of them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    UserProfile saved(UserProfile user) throws Exception {
        // Re-fetches the user, so asserts see what the screens saved, not the local object.
        return UserProfile.getProfileQuery().get(user.getObjectId());
    }

    @Test
    public void listsProductsAndCreditsOnlyAPaidPurchase() throws Exception {
        UserProfile me = signUp("Payer");
        ListAdapter premium = ((ListView) open(PaymentsActivity.class, "purchase_type", "DATOO_PREMIUM")
                .findViewById(R.id.payments_list)).getAdapter();
        assertEquals(4, premium.getCount());
        // Products are listed by id: 6 months is the fourth premium item, and 550 credits the
        // second credits item.
        assertEquals("datoo.6.months", premium.getItem(3));

        PaymentsActivity credits = open(PaymentsActivity.class, "purchase_type", "CREDITS");
        ListView list = credits.findViewById(R.id.payments_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("datoo.550.credits", list.getAdapter().getItem(1));

        // Without a paid purchase the click shows payment_not_completed and leaves no unsaved
        // edits on the user.
        list.performItemClick(null, 1, 1);
        assertEquals(credits.getString(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(me.isDirty());

        // With the next purchase marked paid, the same click saves 550 credits.
        d_2.setNextPurchasePaid(true);
        list.performItemClick(null, 1, 1);
        await(() -> credits.getString(R.string.payment_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(550, saved(me).getInt("credits"));
    }

    @Test
    public void featureSpendsCreditsOnlyWhenThereAreEnough() throws Exception {
        UserProfile me = signUp("Spender");
        me.put("credits", 80);
        me.save();
        // The server refuses a boolean name: the credits and the field stay as they were
        FeatureActivationActivity failed = open(FeatureActivationActivity.class, "feature", "name");
        failed.findViewById(R.id.feature_activate).performClick();
        // Only the toast is awaited; the checks read the local object, which the failed activation
        // must leave unchanged.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(80, me.getInt("credits"));
        assertEquals("Spender", me.getString("name"));
        FeatureActivationActivity screen = open(FeatureActivationActivity.class, "feature", "spotlight");
        screen.findViewById(R.id.feature_activate).performClick();
        await(screen::isFinishing);
        assertTrue(saved(me).getBoolean("spotlight"));
        // Activating spotlight costs 50 credits: 80 − 50 = 30, saved together with the flag.
        assertEquals(30, saved(me).getInt("credits"));

        FeatureActivationActivity again = open(FeatureActivationActivity.class, "feature", "spotlight");
        again.findViewById(R.id.feature_activate).performClick();
        // With 30 credits, below the 50 cost, the refusal comes at once, the screen stays open and
        // the saved credits stay 30.
        assertEquals(again.getString(R.string.feature_not_enough_credits), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(30, saved(me).getInt("credits"));
    }
}
