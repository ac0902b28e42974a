/*
 * Receives Firebase push messages and turns the app's own data messages into notifications, while
 * Freshchat messages go straight to the Freshchat SDK. For a data payload, the action key picks
 * the fields: actions 1 and 2 read title, description, image, icon and open_id, and any other
 * value uses a fixed icon URL and open_id 0. Both bitmaps are downloaded synchronously through
 * downloadBitmap before showNotification posts a big-picture notification whose tap opens
 * OpenNotification. The action field is set in onMessageReceived and read by showNotification, so
 * for each message the two must run in that order.
 */
package net.nf21.pro.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import net.nf21.pro.R;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.OpenNotification;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    Bitmap iconBitmap;
    Bitmap imageBitmap;
    private String action;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        remoteMessage.getData();


        if(Freshchat.isFreshchatNotification(remoteMessage)){
            Freshchat.getInstance(MyFirebaseMessagingService.this)
                        .handleFcmMessage(remoteMessage);
        }else{
            // Only data payloads build a notification; a message without data is just logged below
            // if it carries a notification part.
            if (remoteMessage.getData().size() > 0) {
                if(remoteMessage.getData().containsKey("action")) {
                    action = remoteMessage.getData().get("action");
                }else{
                    // A missing action key becomes "0", which falls to the last branch.
                    action = "0";
                }

                MyApplication.logDebug("Get New Notification from server : "+remoteMessage.getData().toString());

                if (action.equals("1")) {
                    String title = remoteMessage.getData().get("message");
                    String body = remoteMessage.getData().get("description");
                    String imageUrl = remoteMessage.getData().get("image");
                    String icon = remoteMessage.getData().get("icon");
                    String openId = remoteMessage.getData().get("open_id");

                    // A failed download leaves null here, and the notification is still built
                    // without that picture.
                    imageBitmap = downloadBitmap(imageUrl);
                    iconBitmap = downloadBitmap(icon);

                    showNotification(title, body, imageBitmap, iconBitmap, openId);
                }else if (action.equals("2")){
                    String title = remoteMessage.getData().get("message");
                    String imageUrl = remoteMessage.getData().get("image");
                    String body = remoteMessage.getData().get("description");
                    String icon = remoteMessage.getData().get("icon");
                    String openId = remoteMessage.getData().get("open_id");

                    imageBitmap = downloadBitmap(imageUrl);
                    iconBitmap = downloadBitmap(icon);

                    showNotification(title, body, imageBitmap, iconBitmap, openId);
                } else {

                    String title = remoteMessage.getData().get("message");
                    String body = remoteMessage.getData().get("description");

                    imageBitmap = downloadBitmap(remoteMessage.getData().get("image"));
                    // This branch ignores any icon in the payload and always loads the fixed
                    // launcher icon URL, and open_id is forced to "0".
                    iconBitmap = downloadBitmap("http://admin.movies.example/ic_launcher.png");

                    showNotification(title, body, imageBitmap, iconBitmap, "0");

                }

            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification());
            }
        }

    }

    private void showNotification(String title, String description, Bitmap imageBitmap, Bitmap iconBitmap, String openId) {
        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // notification id derived from the current time in milliseconds
        Date dt = new Date();
        // Milliseconds modulo Integer.MAX_VALUE always fit in an int, e.g. 5,000,000,000 %
        // 2,147,483,647 = 705,032,706. The value serves as both notification id and request code,
        // so messages posted in different milliseconds get separate notifications and separate
        // PendingIntents instead of replacing one another.
        Long nid = dt.getTime() % Integer.MAX_VALUE;
        int notifId = nid.intValue();

        Intent intent = new Intent(this, OpenNotification.class);
        // CLEAR_TOP drops activities above an existing OpenNotification; the extras carry the
        // target id and the action of the message being shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("open_id",openId);
        intent.putExtra("action",action);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"nf21_notif_default")
                .setLargeIcon(iconBitmap)
                .setSmallIcon(R.drawable.ic_arrow_down)
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(imageBitmap))
                .setAutoCancel(true)
                .setColor(getColorCompat(this,R.color.colorPrimaryDark))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        // From Android O a notification shows only if its channel exists, and this id must equal
        // the one passed to the builder. Creating a channel that already exists does not reset
        // settings the user changed, so repeating this on every message keeps the user's choices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("nf21_notif_default", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Channel Default NF21");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notifId /* ID of notification */, notificationBuilder.build());
    }

    // generate bitmap
    public Bitmap downloadBitmap(String url)
    {
        // Returns null on any failure: a null or malformed URL, a network error, or data that
        // BitmapFactory cannot decode; exceptions are printed, not rethrown.
        Bitmap bm = null;
        HttpURLConnection conn = null;
        try
        {
            URL aURL = new URL(url);
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();

            bm = BitmapFactory.decodeStream(conn.getInputStream());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs whether or not the download succeeded, releasing the connection.
            if (conn != null) conn.disconnect();
        }
        return bm;
    }

    /**
     * Get a color value with the context compatible way.
     *
     * @param context Context.
     * @param id      the color ID from {R.color}.
     *
     * @return the matched color value.
     */
    public static int getColorCompat(Context context, int id) {
        final int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = context.getColor(id);
        } else {
            //noinspection deprecation
            result = context.getResources().getColor(id);
        }
        return result;
    }

}
