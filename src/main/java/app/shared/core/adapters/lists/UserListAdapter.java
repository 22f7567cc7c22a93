/*
 * Binds a list of Like rows into item_like views that show the liker's name and avatar, both read
 * from the like's from_user. Tapping a row runs likeBack, which starts two background saves and
 * then the match screen.
 */
package app.shared.core.adapters.lists;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garredor.datingapp.R;
import com.garredor.datingapp.home.encounters.MutualAttractionActivity;

import app.data.model.UserProfile;
import app.shared.core.data.models.Like;
import app.shared.core.utils.AppUtils;

import java.util.ArrayList;

// The likes to me: each row shows the liker; a tap likes them back and opens the match screen
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.LikeViewHolder> {
    public static class LikeViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public TextView name;

        public LikeViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.like_photo);
            name = (TextView) itemView.findViewById(R.id.like_name);
        }
    }

    public ArrayList<Like> likes;

    public UserListAdapter(ArrayList<Like> likes) {
        // The list is held as given, so changes the owner makes to it need a notify call before
        // they appear.
        this.likes = likes;
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like, parent, false));
    }

    @Override
    public void onBindViewHolder(LikeViewHolder holder, int position) {
        Like like = likes.get(position);
        holder.name.setText(like.getFromUser().getName());
        AppUtils.loadUserAvatar(holder.photo, like.getFromUser());
        // The listener is bound again on each bind, so a recycled view acts on its current like.
        holder.itemView.setOnClickListener(v -> likeBack(v, like));
    }

    public void likeBack(View v, Like like) {
        // Every tap builds and saves a new Like, with seen false so that it waits for the other
        // user to answer.
        Like back = new Like();
        back.setFromUser(UserProfile.getCurrentProfile());
        back.setToUser(like.getFromUser());
        back.setSeen(false);
        back.saveInBackground();
        // The tapped like is marked as answered.
        like.setSeen(true);
        like.saveInBackground();
        // The screen opens at once; neither save is awaited and their results are not checked.
        v.getContext().startActivity(new Intent(v.getContext(), MutualAttractionActivity.class).putExtra("user_object", like.getFromUser()));
    }
}
