/*
 * RecyclerView adapter over a caller-supplied list of LiveStream rows, each shown as a one-line
 * row with the author's name. A tap starts LiveStreamingActivity in mode 2 with the stream's
 * object id, which is how a viewer opens that stream.
 */
package app.dating.core.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garredor.datingapp.home.live.LiveStreamingActivity;

import app.dating.core.data.models.LiveStream;

import java.util.List;

/**
 * The live streams, one row per streamer name; a tap opens that stream as a viewer (mode 2).
 */
public class StreamsAdapter extends RecyclerView.Adapter {
    public class StreamViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public StreamViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    public List<LiveStream> items;
    public Context context;

    public StreamsAdapter(List<LiveStream> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The caller's list is held by reference, so changes made to it need a notify call before
        // they show.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reading the author's name needs the author loaded together with the stream, as
        // LiveStream.getQuery arranges.
        LiveStream stream = this.items.get(position);
        ((StreamViewHolder) holder).name.setText(stream.getAuthor().getName());
        // The listener is set again on every bind, so a recycled row opens the stream that is now
        // bound to it.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, LiveStreamingActivity.class)
                .putExtra("mode", 2).putExtra("stream_id", stream.getObjectId())));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 holds a single TextView with id text1, which the view holder looks
        // up.
        return new StreamViewHolder(LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }
}
