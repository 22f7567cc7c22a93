/*
 * Opens ApproveTokenRequest for one RedeemEntry when its row is tapped. The entry's name, username
 * and password go into the intent as extras under the keys name, usernamee and userpass.
 */
package app.home.redeem;

import android.content.Intent;
import android.view.View;

import com.garredor.datingapp.home.admin.ApproveTokenRequest;

import app.data.model.RedeemEntry;

public class RedeemItemClickListener implements View.OnClickListener {
	public final RedeemCoinsAdapter adapter;
	public final RedeemEntry item;

	public RedeemItemClickListener(RedeemCoinsAdapter adapter, RedeemEntry item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.adapter.context, ApproveTokenRequest.class);
		intent.putExtra("name", this.item.name);
		// These extras use the raw username and password fields, not the display fields that the
		// row shows.
		intent.putExtra("usernamee", this.item.username);
		intent.putExtra("userpass", this.item.password);
		this.adapter.context.startActivity(intent);
	}
}
