/*
 * Shows a list of RedeemEntry items in a RecyclerView, one redeem_coin_layout row per entry.
 * onCreateViewHolder inflates a row and wraps it in a RedeemViewHolder. onBindViewHolder fills in
 * the name and the display username and password, and attaches a click listener that opens
 * ApproveTokenRequest for that entry. The adapter keeps the list reference it was given rather
 * than a copy, so changes the caller makes show up in the count and in later binds.
 */
package app.home.redeem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garredor.datingapp.R;

import app.data.model.RedeemEntry;

import java.util.List;

public class RedeemCoinsAdapter extends RecyclerView.Adapter {
    /**
     * Looks up the row's child views once per inflated row, so binding doesn't search for them
     * again.
     */
    public class RedeemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView name;
        public TextView username;
        public TextView password;
        public ImageView image;

        public RedeemViewHolder(View itemView)
        {
            super(itemView); 
            this.layout = (LinearLayout) itemView.findViewById(R.id.relative_layout);
            this.name = (TextView)itemView.findViewById(R.id.namee);
            this.username = (TextView)itemView.findViewById(R.id.userna);
            this.password = (TextView)itemView.findViewById(R.id.pass);
            this.image = (ImageView)itemView.findViewById(R.id.img);
        }
    }

    public List<RedeemEntry> items;
    public Context context;

    public RedeemCoinsAdapter(List<RedeemEntry> items, Context context)
    {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Reads the size on every call. Changes to the shared list only appear once the adapter is
        // notified of them.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a RedeemViewHolder.
        RedeemViewHolder viewHolder = (RedeemViewHolder)holder;
        RedeemEntry item = this.items.get(position);
        viewHolder.name.setText(item.name);
        viewHolder.username.setText(item.displayUsername);
        viewHolder.password.setText(item.displayPassword);
        // A new listener is made on every bind, so a recycled row opens the entry it now shows and
        // not the one it showed before.
        viewHolder.itemView.setOnClickListener(new RedeemItemClickListener(this, item));
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.redeem_coin_layout, parent, false);
        return new RedeemViewHolder(v);
    }
    
}
