/*
 * Radio-button listener that, when its button becomes checked, unchecks the paired button it was
 * given and records "Paid" as the wallet activity's streamingType.
 */
package app.callbacks;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.garredor.datingapp.home.live.WalletActivity;

public class PaidTypeListener implements RadioButton.OnCheckedChangeListener{


    public final WalletActivity wallet;
    public final RadioButton button;

    public PaidTypeListener(WalletActivity wallet, RadioButton button) {
        this.wallet = wallet;
        this.button = button;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking the paired button keeps the two types exclusive; an unchecked event on
            // this button changes nothing.
            this.button.setChecked(false);
            wallet.streamingType = "Paid";
        }
    }
}
