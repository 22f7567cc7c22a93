/*
 * Reacts to the paid streaming option being checked by unchecking the paired radio button and
 * recording "Paid" in the fragment's shared streaming type field.
 */
package app.callbacks;

import android.widget.CompoundButton;
import android.widget.RadioButton;

public class PaidCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final StreamingSetupFragment fragment;
    public final RadioButton radioButton;

    public PaidCheckedListener(StreamingSetupFragment fragment, RadioButton radioButton)
    {
        this.fragment=fragment;
        this.radioButton=radioButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Unchecking is ignored, so the last recorded type stays until the other option is
        // checked.
        if(isChecked){
            this.radioButton.setChecked(false);
            this.fragment.streamingType="Paid";

        }
    }
}
