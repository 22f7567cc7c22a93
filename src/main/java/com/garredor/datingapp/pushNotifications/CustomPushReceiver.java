/*
 * Turns incoming Parse push broadcasts into calls, banners or system notifications, but only while
 * a signed-in UserProfile exists. A push whose title contains "isCall" is read as a
 * comma-separated call signal. A new call opens the audio or video call screen through
 * startCallActivity, and a cancel is re-broadcast under a fixed action. Any other push becomes a
 * popup banner from showInAppNotification when Application reports the app in the foreground, or a
 * system notification otherwise. The payload's "type" picks the banner's look and the screen that
 * a tap opens. The route is chosen from shared Application state: the current activity, the
 * foreground flag and the open-chat flag and user id.
 */
package com.garredor.datingapp.pushNotifications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.garredor.datingapp.AgoraCalling.AudioChatViewActivity;
import com.garredor.datingapp.AgoraCalling.GF;
import com.garredor.datingapp.AgoraCalling.VideoChatViewActivity;
import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.garredor.datingapp.home.HomeActivity;
import com.garredor.datingapp.home.encounters.LikedYouActivity;
import com.garredor.datingapp.modules.circularimageview.RoundedImage;
import com.parse.ManifestInfo;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;

import app.util.UiHelper;
import app.data.model.UserProfile;
import shared.common.core.push.PushLogger;
import shared.common.core.push.BadgeCounterHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the Parse receiver's receive, open and dismiss hooks; open still runs the superclass
 * handling after analytics, while dismiss runs none.
 */
public class CustomPushReceiver extends ParsePushBroadcastReceiver {
    /**
     * onPushReceive calls this only when is_cancel is "0". Any callType other than exactly
     * "video", such as "audio" or an unexpected word, opens the audio screen; callType must be
     * non-null because equals is called on it.
     */
    public void startCallActivity(String callType, Context context, String senderName, String avatar, String is_cancel, String roomname){

        Log.d("OPENCALLING","open");
        GF.isOutgoing = false;
        GF.isConnected = true;
        Intent intent;
        if( callType.equals("video")) {
            intent = new Intent(context, VideoChatViewActivity.class);
        }
        else {
            intent = new Intent(context, AudioChatViewActivity.class);
        }

        intent.putExtra("senderName",senderName);
        intent.putExtra("avatar",avatar);
        intent.putExtra("is_cancel",is_cancel);
        intent.putExtra("call_type",callType);
        intent.putExtra("roomname",roomname);

        // NEW_TASK is required to start an activity from a receiver's non-activity context, and
        // CLEAR_TASK drops the app's existing task so the call screen becomes its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        Objects.requireNonNull(context).startActivity(intent);
    }

    /**
     * Builds a banner over the activity that Application records as current and returns silently
     * when none is recorded, such as while the app is in the background. The type selects the text
     * and badge. A push with no "type" key arrives here as "" from optString and takes the default
     * branch.
     */
    public void showInAppNotification(final String peerObjectId, String senderName, String senderPhoto, String message, String type) {
        Activity currentActivity = Objects.requireNonNull(Application.getInstance()).currentActivity;
        if (currentActivity == null) {
            return;
        }
        LayoutInflater inflater = currentActivity.getLayoutInflater();
        // Inflated without a parent because the popup, not a view group, holds the view.
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.control_inapp_notification_rethink, null);
        FrameLayout inAppNotificationBodyLayout = (FrameLayout) view.findViewById(R.id.inapp_notification_body);
        RoundedImage inAppNotificationPhoto1 = (RoundedImage) view.findViewById(R.id.inapp_notification_photo1);
        TextView inAppNotificationBadgeValue = (TextView) view.findViewById(R.id.inapp_notification_badgeValue);
        ImageView inAppNotificationBadgeDrawable = (ImageView) view.findViewById(R.id.inapp_notification_badgeDrawable);
        TextView inAppNotificationTitle = (TextView) view.findViewById(R.id.inapp_notification_title);
        TextView inAppNotificationMessage = (TextView) view.findViewById(R.id.inapp_notification_message);
        ImageView inAppNotificationArrow = (ImageView) view.findViewById(R.id.inapp_notification_arrow);
        // Every named case sets the sender's name as title and loads the sender's avatar; they
        // differ only in message string and badge.
        switch (type) {
            case "MESSAGES":
                inAppNotificationMessage.setText(Application.getInstance().getString(R.string.in_app_notification_message));
                // Only MESSAGES uses the numeric badge, always showing "1" whatever the unread
                // count; every other case shows the drawable badge instead.
                inAppNotificationBadgeValue.setVisibility(View.VISIBLE);
                inAppNotificationBadgeValue.setText("1");
                UiHelper.loadAvatar(inAppNotificationPhoto1, senderPhoto);
                inAppNotificationTitle.setText(senderName);
                break;
            case "VISITOR":
                inAppNotificationMessage.setText(Application.getInstance().getString(R.string.in_app_notification_visitor));
                inAppNotificationBadgeDrawable.setVisibility(View.VISIBLE);
                inAppNotificationBadgeDrawable.setImageResource(R.drawable.ic_badge_feature_spotlight);
                UiHelper.loadAvatar(inAppNotificationPhoto1, senderPhoto);
                inAppNotificationTitle.setText(senderName);
                break;
            case "FAVORITED_YOU":
                inAppNotificationMessage.setText(Application.getInstance().getString(R.string.in_app_notification_favorited));
                inAppNotificationBadgeDrawable.setVisibility(View.VISIBLE);
                inAppNotificationBadgeDrawable.setImageResource(R.drawable.ic_badge_feature_favourites);
                UiHelper.loadAvatar(inAppNotificationPhoto1, senderPhoto);
                inAppNotificationTitle.setText(senderName);
                break;
            case "LIKED_YOU":
                inAppNotificationMessage.setText(Application.getInstance().getString(R.string.in_app_notification_liked_you));
                inAppNotificationBadgeDrawable.setVisibility(View.VISIBLE);
                inAppNotificationBadgeDrawable.setImageResource(R.drawable.ic_badge_feature_liked_you);
                UiHelper.loadAvatar(inAppNotificationPhoto1, senderPhoto);
                inAppNotificationTitle.setText(senderName);
                break;
            case "MATCHES":
                inAppNotificationMessage.setText(Application.getInstance().getString(R.string.in_app_notification_matches));
                inAppNotificationBadgeDrawable.setVisibility(View.VISIBLE);
                inAppNotificationBadgeDrawable.setImageResource(R.drawable.ic_badge_feature_match);
                UiHelper.loadAvatar(inAppNotificationPhoto1, senderPhoto);
                inAppNotificationTitle.setText(senderName);
                break;
            // The badge view is made visible here without an image being set, so it shows whatever
            // the layout itself supplies.
            case "DATOO_LIVE":
                inAppNotificationMessage.setText(Application.getInstance().getString(R.string.in_app_notification_live));
                inAppNotificationBadgeDrawable.setVisibility(View.VISIBLE);
                UiHelper.loadAvatar(inAppNotificationPhoto1, senderPhoto);
                inAppNotificationTitle.setText(senderName);
                break;
            // Generic pushes show the push's own alert text and load no avatar. The title starts
            // as the app name and becomes senderName only when that is non-empty; for example, a
            // payload without "senderName" gives "" from optString, so the title stays the app
            // name.
            default:
                inAppNotificationArrow.setVisibility(View.GONE);
                inAppNotificationTitle.setText(Application.getInstance().getString(R.string.app_name));
                inAppNotificationMessage.setText(message);
                inAppNotificationBadgeDrawable.setVisibility(View.VISIBLE);
                inAppNotificationBadgeDrawable.setImageResource(R.drawable.ic_badge_feature_attention_boost);
                UiHelper.loadAvatar(inAppNotificationPhoto1, null);
                if (!senderName.isEmpty()) inAppNotificationTitle.setText(senderName);
                break;
        }
        // A popup over the current screen, not a toast: toasts take no touches
        PopupWindow banner = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchoring to the decor view with top-start gravity and zero offsets pins the strip to
        // the top edge of the window.
        banner.showAtLocation(currentActivity.getWindow().getDecorView(), Gravity.START | Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        // postDelayed runs the dismissal on the main thread after 3500 ms, whether or not the user
        // has tapped the banner.
        view.postDelayed(banner::dismiss, 3500); // as long as a long toast
        // The click handler captures the activity that was current when the banner was built, and
        // passes it with the peer id, type and tapped view.
        inAppNotificationBodyLayout.setOnClickListener(view1 -> UiHelper.openFromNotification(currentActivity, peerObjectId, type, view1));
    }

    @Override
    public void onPushOpen(Context context, Intent intent) {
        // Logs the open in Parse analytics first, then lets the superclass do its default open
        // handling.
        ParseAnalytics.trackAppOpenedInBackground(intent);
        super.onPushOpen(context, intent);
    }
    /**
     * Left empty, so tapping away a notification triggers none of the superclass's dismiss
     * handling.
     */
    @Override
    public void onPushDismiss(Context context, Intent intent) {
    }

    /**
     * Payloads that arrive while no profile is signed in are parsed and then dropped. For
     * signed-in users, call signals return early and everything else goes to a banner or a system
     * notification.
     */
    @Override
    public void onPushReceive(final Context context, final Intent intent) {
        // Stays null if the payload is not valid JSON; the later branches check for that before
        // building anything.
        JSONObject data = null;
        String pushData = intent.getStringExtra("com.parse.Data");
        try {
            data = new JSONObject(pushData);
        } catch (JSONException e) {
            Log.e("Custom", "Unexpected JSONException when receiving push data: ", e);
        }
        if(UserProfile.getCurrentProfile()!=null) {

            Log.d("AUDIO_data", pushData);
            try {
                String title = data.getString("title");
                // The "isCall" substring may appear anywhere in the title; a match returns early,
                // so a call signal never also produces a banner or a system notification.
                if(title.contains("isCall")){
                    String senderName = data.getString("senderName");
                    String peerObjectId = data.getString("senderId");
                    String senderPhoto = data.getString("avatar");
                    // title format: <marker>,<call type>,<is_cancel>,<room name>
                    List<String> result = Arrays.asList(title.split(","));
                    String audioVideo = result.get(1);
                    String is_cancel = result.get(2);
                    String roomname = result.get(3);
                    Log.d("CALLTYPE", "type " + audioVideo);
                    // The call screen needs only the caller's id to signal back, so nothing is
                    // fetched here and GF.contacts is always this caller.
                    GF.contacts = ParseObject.createWithoutData(UserProfile.class, peerObjectId);
                    GF.sessionData = UserProfile.getCurrentProfile();

                    // Only the exact string "0" starts a call. Any other value is a cancel, sent
                    // as an implicit broadcast with no extras, using "com.video.action" for video
                    // and "com.audio.action" for everything else.
                    if(is_cancel.equals("0")) {
                        startCallActivity(audioVideo,context,senderName,senderPhoto,is_cancel,roomname);
                    }

                    else {
                        if(audioVideo.equals("video")){
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.video.action");
                            context.sendBroadcast(broadcastIntent);
                        }
                        else{
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.audio.action");
                            context.sendBroadcast(broadcastIntent);
                        }

                    }
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("Pushhhh", "received "+pushData);
            // Foreground pushes become banners; background pushes become system notifications.
            if(Application.getInstance().inForeground) {

                // While a chat is open, a MESSAGES push from the user in that chat gets no banner.
                // Example: chatUserId "abc" with senderId "abc" shows nothing, senderId "xyz"
                // shows a banner, and any non-message type always shows one.
                if(Application.getInstance().chatOpen && Application.getInstance().chatUserId != null) {
                    if (data != null) {
                        if (data.optString("type").equals("MESSAGES")) {
                            if (!data.optString("senderId").equals(Application.getInstance().chatUserId)) {
                                showInAppNotification(data.optString("senderId"), data.optString("senderName"), data.optString("avatar"), data.optString("alert"), data.optString("type"));
                            }
                        } else
                            showInAppNotification(data.optString("senderId"), data.optString("senderName"), data.optString("avatar"), data.optString("alert"), data.optString("type"));
                    }
                }
                else{
                    if (data != null) {
                        showInAppNotification(data.optString("senderId"), data.optString("senderName"), data.optString("avatar"), data.optString("alert"), data.optString("type"));
                    }
                }
            }
            else {

                NotificationCompat.Builder notification;
                int notificationId = 0;
                final String TAG = PushLogger.class.getSimpleName();
                String action = null;
                // The payload is fetched and parsed again rather than reusing data; if parsing
                // fails, pushData1 stays null and so does action.
                String pusdata = intent.getStringExtra("com.parse.Data");
                if (pusdata == null) {
                    Log.v("Custom", "Can not get push data from intent.");
                } else {
                    Log.v("Custom", "Received push data: " + pusdata);
                    JSONObject pushData1 = null;
                    try {
                        pushData1 = new JSONObject(pusdata);
                    } catch (JSONException e) {
                        Log.e("Custom", "Unexpected JSONException when receiving push data: ", e);
                    }

                    if (pushData1 != null) {
                        // The null fallback means a payload without an "action" key skips the
                        // re-broadcast below.
                        action = pushData1.optString("action", null);
                    }

                    // Re-broadcast the push data under its custom action, if one is given.
                    if (action != null) {
                        Bundle extras = intent.getExtras();
                        Intent broadcastIntent = new Intent();
                        // All original extras, com.parse.Data included, are forwarded; setPackage
                        // limits delivery to receivers inside this app.
                        broadcastIntent.putExtras(extras);
                        broadcastIntent.setAction(action);
                        broadcastIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(broadcastIntent);
                    }

                    JSONObject pushData2 = null;
                    try {
                        pushData2 = new JSONObject(Objects.requireNonNull(intent.getStringExtra("com.parse.Data")));
                    } catch (JSONException e) {
                        Log.e(TAG, "Unexpected JSONException when receiving push data: ", e);
                    }

                    // A notification is built only when the payload has an alert or a title.
                    // Otherwise notification stays null and nothing is posted, though a tap intent
                    // is still prepared.
                    if (pushData2 != null && (pushData2.has("alert") || pushData2.has("title"))) {

                        // The title falls back to the app's display name.
                        String title2 = pushData2.optString("title", ManifestInfo.getDisplayName(context));
                        String alert = pushData2.optString("alert", "Notification received.");
                        // Example: title "Alex" with alert "Hi" gives the ticker "Alex: Hi"; with
                        // no title, the app's display name takes its place.
                        String tickerText = String.format(Locale.getDefault(), "%s: %s", title2, alert);

                        Bundle extras = intent.getExtras();
                        Random generator = new Random();
                        // This random id is reused as the request code for the activity
                        // PendingIntent that becomes the notification's tap action.
                        notificationId = generator.nextInt();

                        // Random request codes keep the PendingIntents distinct from one another.
                        int requestId = generator.nextInt();

                        String packageName = context.getPackageName();
                        Intent pushIntent = new Intent("com.parse.push.intent.OPEN");
                        pushIntent.putExtras(extras);
                        pushIntent.setPackage(packageName);

                        Intent pendingIntent = new Intent("com.parse.push.intent.DELETE");
                        pendingIntent.putExtras(extras);
                        pendingIntent.setPackage(packageName);

                        // FLAG_UPDATE_CURRENT means that, if a matching PendingIntent already
                        // exists, its extras are replaced with this push's extras.
                        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        PendingIntent dIntent = PendingIntent.getBroadcast(context, requestId, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        String channelId = null;
                        // Notification channels exist only on Android 8.0 and later; on older
                        // versions channelId stays null and the compat builder ignores it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CharSequence name = "Push notifications";
                            String channel_id = "parse_push";

                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);
                            // Register the channel with the system. You can't change the importance
                            // or other notification behaviors after this.
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (notificationManager != null) {
                                notificationManager.createNotificationChannel(mChannel);
                            }
                            channelId = mChannel.getId();
                        }
                        notification = new NotificationCompat.Builder(context, channelId);


                        notification.setContentTitle(title2);
                        notification.setContentText(alert);
                        notification.setTicker(tickerText);


                        // Bundle.getInt returns 0 for a missing key, so a manifest without the
                        // "com.parse.push.notification_icon" entry falls back to the app's own
                        // icon.
                        int iconId = 0;
                        Bundle metaData = ManifestInfo.getApplicationMetadata(context);
                        if (metaData != null) {
                            iconId = metaData.getInt("com.parse.push.notification_icon");
                        }
                        if (iconId == 0) {
                            iconId = ManifestInfo.getIconId();
                        }
                        notification.setSmallIcon(iconId);

                        notification.setLargeIcon((Bitmap) null);

                        // This OPEN-broadcast tap action is replaced with an activity
                        // PendingIntent just before posting, so a tap opens a screen directly.
                        notification.setContentIntent(pIntent);
                        notification.setDeleteIntent(dIntent);
                        notification.setAutoCancel(true);
                        // DEFAULT_ALL asks for the default sound, vibration and lights; the
                        // SecurityException retry below relies on this.
                        notification.setDefaults(Notification.DEFAULT_ALL);

                        // Example: a 39-character alert gets the expandable big-text style, while
                        // a 38-character alert keeps the plain single-line text.
                        if(alert.length() > 38) { // long alerts get the expanded big-text style

                            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                            bigStyle.bigText(alert);
                            notification.setStyle(bigStyle);
                        }
                    } else {
                        notification = null;
                    }


                    Intent intent2;
                    // VISITOR, FAVORITED_YOU, MATCHES and MESSAGES open HomeActivity with the
                    // sender id and type as extras. LIKED_YOU opens LikedYouActivity with no
                    // extras, and DATOO_LIVE or any other type opens HomeActivity bare.
                    if (pushData2 != null && pushData2.optString("type").equals("VISITOR")) {
                        intent2 = new Intent(context, HomeActivity.class);
                        intent2.putExtra(HomeActivity.EXTRA_USER_TO_ID, pushData2.optString("senderId"));
                        intent2.putExtra(HomeActivity.EXTRA_TYPE, "VISITOR");
                    } else if (pushData2 != null && pushData2.optString("type").equals("FAVORITED_YOU")) {
                        intent2 = new Intent(context, HomeActivity.class);
                        intent2.putExtra(HomeActivity.EXTRA_USER_TO_ID, pushData2.optString("senderId"));
                        intent2.putExtra(HomeActivity.EXTRA_TYPE, "FAVORITED_YOU");
                    } else if (pushData2 != null && pushData2.optString("type").equals("LIKED_YOU")) {
                        intent2 = new Intent(context, LikedYouActivity.class);
                    } else if (pushData2 != null && pushData2.optString("type").equals("MATCHES")) {
                        intent2 = new Intent(context, HomeActivity.class);
                        intent2.putExtra(HomeActivity.EXTRA_USER_TO_ID, pushData2.optString("senderId"));
                        intent2.putExtra(HomeActivity.EXTRA_TYPE, "MATCHES");
                    } else if (pushData2 != null && pushData2.optString("type").equals("MESSAGES")) {
                        intent2 = new Intent(context, HomeActivity.class);
                        intent2.putExtra(HomeActivity.EXTRA_USER_TO_ID, pushData2.optString("senderId"));
                        intent2.putExtra(HomeActivity.EXTRA_TYPE, "MESSAGES");
                    } else if (pushData2 != null && pushData2.optString("type").equals("DATOO_LIVE")) {
                        intent2 = new Intent(context, HomeActivity.class);
                    } else
                        intent2 = new Intent(context, HomeActivity.class);

                    // Together these flags make the opened screen replace the app's whole existing
                    // task instead of stacking on it.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    if (notification != null) {
                        // The activity PendingIntent uses notificationId as its request code, so
                        // it does not collide with pIntent, which is a broadcast PendingIntent.
                        notification.setContentIntent(PendingIntent.getActivity(context, notificationId, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
                        Notification actualNotification = notification.build();
                        if (actualNotification != null) {
                            BadgeCounterHolder counterHolder = BadgeCounterHolder.Holder.INSTANCE;
                            if (context != null) {
                                // The shared badge counter goes up once for each notification
                                // built here, before it is posted.
                                counterHolder.notificationCount.incrementAndGet();
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // The cast keeps only the low 32 bits of the millisecond clock, so
                                // ids can be negative, and pushes in the same millisecond get the
                                // same id.
                                int pushId = (int) System.currentTimeMillis(); // notify() takes an int id
                                if (notificationManager != null) {
                                    try {
                                        notificationManager.notify(pushId, actualNotification);
                                    } catch (SecurityException e) {
                                        // Retry without vibration if notify() is refused.
                                        actualNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
                                        notificationManager.notify(pushId, actualNotification);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
