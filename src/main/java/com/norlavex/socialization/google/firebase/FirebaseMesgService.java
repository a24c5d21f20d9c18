/*
 * Receives Firebase Cloud Messaging callbacks and turns incoming notification payloads into a
 * local system notification. Data payloads are only logged, and only messages carrying a
 * notification part are posted. A refreshed token is copied into the FirebaseHelper held by
 * AGSHelper. sendNotification fills in a fallback title, text, icon and colour, and adds a tap
 * intent only when the app has meta-data. On Android O and later it attaches a channel named in
 * meta-data. Every notification is posted with id 0, so a new one replaces the one shown before.
 */
package com.norlavex.socialization.google.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.ResUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Firebase消息服务
 */
public class FirebaseMesgService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		AGSTester.printDebug("FirebaseMesgService -> onMessageReceived():from = " + remoteMessage.getFrom());
		
		// Data-only messages stop at this log line; they never produce a notification.
		if (remoteMessage.getData().size() > 0) {
        	AGSTester.printDebug("FirebaseMesgService -> onMessageReceived():data = " + remoteMessage.getData());
        }
        
        // getNotification is null for data-only messages, so this guards both reads below.
        if (remoteMessage.getNotification() != null) {
        	String title = remoteMessage.getNotification().getTitle();
	        String text = remoteMessage.getNotification().getBody();
	        
	        AGSTester.printDebug("FirebaseMesgService -> onMessageReceived():title = " + title);
	        AGSTester.printDebug("FirebaseMesgService -> onMessageReceived():text = " + text);
	        
	        sendNotification(title, text);
        }
	}
	
	@Override
	public void onNewToken(String token) {
		AGSTester.printDebug("FirebaseMesgService -> onNewToken():token = " + token);
        // Keeps the shared helper's token in step whenever Firebase rotates it.
        AGSHelper.getInstance().getFirebaseHelper().setToken(token);
        sendRegistrationToServer(token);
	}
	
	private void sendRegistrationToServer(String token) {
    }
	
	/**
	 * 发送Notification
	 * 
	 * @param title 通知标题
	 * @param text 通知内容
	 */
	private void sendNotification(String title, String text) {
		// Passing 0 makes the three-argument overload fall back to the "egls_push_icon" drawable.
		sendNotification(title, text, 0);
	}
	
	/**
	 * 发送Notification
	 * 
	 * @param title 通知标题
	 * @param text 通知内容
	 * @param icon 通知图标
	 */
	private void sendNotification(String title, String text, int icon) {
		// Starts true and becomes false only when application meta-data exists; if the lookup
		// throws, it stays true and the notification gets no tap intent.
		boolean isAGNPayee = true;
		try {
            isAGNPayee = getApplicationInfo().metaData == null;
        } catch(NullPointerException neptr) {}
        
        // FLAG_ONE_SHOT lets this intent fire only once; it opens the app's launch activity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, AppUtil.getLaunchIntent(this, getPackageName()), PendingIntent.FLAG_ONE_SHOT); // 当用户点击notification时才应该启动activity
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); // 默认通知铃声
        
        // Values that FormatUtil.isEmpty reports as empty are replaced with "" before they reach
        // the builder.
        if (FormatUtil.isEmpty(title)) title = "";
        if (FormatUtil.isEmpty(text)) text = "";
        // A non-positive icon id is treated as unset and resolved by drawable name.
        if (icon <= 0) icon = ResUtil.getDrawableId(this, "egls_push_icon");
        
        int color = 0;
		try {
			// A missing package or missing meta-data leaves color at 0, which selects the fallback
			// below.
			color = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("com.google.firebase.messaging.default_notification_color", 0);
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			e.printStackTrace();
		}
        
        if (color == 0) {
        	// The fallback colour is also a resource id, resolved by name.
        	color = ResUtil.getColorId(this, "support_egls");
        }
        
        // color holds a colour resource id, and getColor turns it into a packed ARGB int.
        int rgb = getResources().getColor(color);
        // The unsigned shift keeps alpha in the 0..255 range; for rgb 0xFF3366CC it gives a=255,
        // whereas a signed shift would give -1. The remaining lines give r=51, g=102 and b=204.
        int a = (rgb & 0xff000000) >>> 24;
        int r = (rgb & 0x00ff0000) >> 16;
        int g = (rgb & 0x0000ff00) >> 8;
        int b = rgb & 0x000000ff;
        
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
        		.setSmallIcon(icon)
        		.setContentTitle(title)
                .setContentText(text)
                .setColor(Color.argb(a, r, g, b))
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        
        if (!isAGNPayee) {
        	notificationBuilder.setContentIntent(contentIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); // 通知管理器

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        	// Stays empty when the package or the meta-data is missing, which skips channel setup
        	// below.
        	String channelId = "";
        	try {
				channelId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.google.firebase.messaging.default_notification_channel_id", "");
			} catch (PackageManager.NameNotFoundException | NullPointerException e) {
				e.printStackTrace();
			}

			// A channel is created, and the notification posted in it, only when meta-data
			// supplies a non-empty id.
			if (!FormatUtil.isEmpty(channelId)) {
				NotificationChannel channel = new NotificationChannel(channelId, "", NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(channel);
				notificationBuilder.setChannelId(channelId);
			}
        }

        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
	}
	
}
