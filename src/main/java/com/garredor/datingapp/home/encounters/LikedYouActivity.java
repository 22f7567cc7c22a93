/*
 * Lists people who liked the current user and whose likes are still unseen, shown in a two-column
 * grid. onCreate builds the views and adapter, and onResume runs the query again on every return
 * to the screen. The query result fills the shared users list, which the adapter reads.
 * showLoading and showResults then switch between the loading, empty/error and header layouts. A
 * failed query is sorted by its Parse error code into logout, no-connection or generic-error
 * states.
 */
package com.garredor.datingapp.home.encounters;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garredor.datingapp.R;
import com.garredor.datingapp.auth.WelcomeActivity;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import app.util.StatusBarHelper;
import app.shared.core.adapters.lists.UserListAdapter;
import app.shared.core.utils.AppUtils;
import app.shared.core.data.models.Like;
import app.data.model.UserProfile;

import java.util.ArrayList;

public class LikedYouActivity extends AppCompatActivity {

    public UserProfile currentUser;

    public ArrayList<Like> users;
    public UserListAdapter adapter;

    public LinearLayout emptyLayout;
    public LinearLayout emptyView;

    public LinearLayout loadingLayout;

    public LinearLayout headerLayout;

    public ImageView imageView;

    public TextView titleText;
    public TextView briefText;

    /**
     * Called only after the loading state has been shown. True hides the empty container and
     * reveals the header. False shows the empty view and hides the header. Either way the spinner
     * is hidden, because the query has finished.
     */
    public final void showResults(boolean show) {
        if (show) {
            emptyLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
        }

        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_you);

        // Every view lookup must come before showLoading below, which reads four of these fields.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        users = new ArrayList<>();
        // The adapter keeps a reference to users, so later changes to that list only need
        // notifyDataSetChanged, not a new adapter.
        adapter = new UserListAdapter(users);

        RecyclerView likesList = (RecyclerView) findViewById(R.id.rvChat);

        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        loadingLayout = (LinearLayout) findViewById(R.id.loading);

        headerLayout = (LinearLayout) findViewById(R.id.header);

        imageView = (ImageView) findViewById(R.id.image);

        titleText = (TextView) findViewById(R.id.title);
        briefText = (TextView) findViewById(R.id.brief);

        currentUser = UserProfile.getCurrentProfile();

        showLoading();

        likesList.setAdapter(adapter);
        // Two vertical columns whose cells may differ in height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // Keeps up to 12 scrolled-off cells bound so short scrolls back do not rebind them.
        // setHasFixedSize tells the list its own size never depends on how many items the adapter
        // holds.
        likesList.setItemViewCacheSize(12);
        likesList.setHasFixedSize(true);
        likesList.setNestedScrollingEnabled(true);
        likesList.setBackgroundResource(R.color.white);
        likesList.setBackgroundColor(Color.WHITE);
        likesList.setLayoutManager(staggeredGridLayoutManager);

        StatusBarHelper.setStatusBarColor(this, R.color.white);

        StatusBarHelper.setLightStatusBar(this);

        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order is
        // required before the calls below.
        ActionBar ab = getSupportActionBar();

        ab.setTitle(getString(R.string.activity_liked_you_title));
        getSupportActionBar().setElevation(3);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not just on first creation, so likes that arrive while the user is
        // away appear on return. The list is cleared first so stale entries are not shown while
        // loading.
        showLoading();

        users.clear();

        ParseQuery<Like> likesQuery = Like.getQuery();
        likesQuery.whereEqualTo("to_user", currentUser);
        likesQuery.whereEqualTo("seen", false);
        // include makes Parse fetch each like's from_user object in the same request, so the
        // adapter can show the sender without a separate fetch.
        likesQuery.include("from_user");
        likesQuery.findInBackground((list, e) -> {
            if (list != null) {
                if (list.size() > 0) {
                    // Cleared again because two resumes in a row can leave two queries in flight.
                    // Without this, a second callback would append its likes after the first set
                    // and show duplicates.
                    users.clear();
                    users.addAll(list);

                    adapter.notifyDataSetChanged();

                    showResults(true);
                } else {
                    showResults(false);

                    // A query that returns no rows, as opposed to failing, lands here. It gets its
                    // own image and texts, and emptyLayout is shown explicitly so the message is
                    // visible.
                    users.clear();

                    emptyLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_navigation_bar_liked_you_indicator);
                    titleText.setText(R.string.you_dont_have_any_people_near);
                    briefText.setText(R.string.no_one_liked_you);
                }
            } else {
                // A null list means the query failed, so e carries the reason used below.
                showResults(false);

                // Something went wrong
                switch (e.getCode()) {
                    // A dead session cannot be recovered here. The user is logged out and the task
                    // is cleared so back cannot return to this screen.
                    case ParseException.INVALID_SESSION_TOKEN:
                        ParseUser.logOut();
                        AppUtils.startActivityClearTask(this, WelcomeActivity.class);
                        break;

                    case ParseException.CONNECTION_FAILED:
                        imageView.setImageResource(R.drawable.ic_blocker_large_connection_grey1);
                        titleText.setText(R.string.not_internet_connection);
                        briefText.setText(R.string.settings_no_inte);
                        break;

                    default:
                        imageView.setImageResource(R.drawable.ic_close);
                        titleText.setText(R.string.error_ocurred);
                        briefText.setText(e.getLocalizedMessage());
                        break;
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    public final void showLoading() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.GONE);
    }
}
