/*
 * When the broadcast arrives, posts a status-bar notification built from two string resources;
 * tapping it opens UE3JavaApp, it plays the default sound and it clears itself once tapped.
 */
package com.valmetra.SFIIMobileGame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UE3JavaAlramReceiver extends BroadcastReceiver 
{
	private static final int MY_NOTIFICATION_ID=1;
	
	@Override
	public void onReceive(Context context, Intent givenIntent) 
	{
		showNotification(context, context.getString(R.string.client_msg), context.getString(R.string.client_push));
	}
	
	private void showNotification(Context context, String statusBarText, String detailedText)
	{
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent myIntent = new Intent(context, UE3JavaApp.class);
		// Needed because the activity is started from a receiver's context, not from an activity.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_IMMUTABLE);
		
		Notification notif = new Notification(R.drawable.icon,statusBarText, System.currentTimeMillis());
		notif.defaults |= Notification.DEFAULT_SOUND;
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notif.setLatestEventInfo(context, statusBarText, detailedText, pendingIntent);
		
		// The fixed id 1 means a later alarm replaces the notification on screen instead of adding
		// another.
		nm.notify(MY_NOTIFICATION_ID, notif);
	}

}
