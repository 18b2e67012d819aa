/*
 * Shows medication reminders as notifications. SetAlarm registers a one-shot AlarmManager wake-up
 * that, once the medication's period has passed, broadcasts the medication id back to this
 * receiver. onReceive reads that Medicacion through MedicacionDataSource and notifies only if the
 * record exists and has its alarm enabled. CancelAlarm removes a pending alarm by rebuilding a
 * matching PendingIntent, and setOnetimeTimer schedules a broadcast for the present moment.
 */
package com.mibedor.controlem;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Extra key; SetAlarm stores false under it and setOnetimeTimer stores true.
	 */
	public static final String ONE_TIME = "onetime";

	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();
		// Broadcasts without a medication id, such as the one from setOnetimeTimer, pass through
		// with no effect.
		if (data.containsKey("MedicacionId")) {
			// Recuperamos la medicación
			long id = (Long) data.get("MedicacionId");
			MedicacionDataSource datasource = new MedicacionDataSource(context);
			datasource.open();
			// SetAlarm stores the id as a long, so it is read back as Long and narrowed to int for
			// the lookup.
			Medicacion laMedicacion = datasource.getMedicacion((int) id);
			datasource.close();

			if (laMedicacion != null) {
				if (laMedicacion.getAlarma()) {
					int icon = R.drawable.icon;
					CharSequence tickerText = MessageFormat.format(
							"Alarma Medicación: {0}",
							laMedicacion.getNombre());
					long when = System.currentTimeMillis();
					CharSequence contentTitle = "Alarma Medicación";
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					String formattedTime = sdf.format(laMedicacion
							.getHoraAlarma());
					// Body text is the name and the alarm hour, e.g. a medication with an 08:30
					// hour shows its name followed by " - 08:30".
					CharSequence contentText = MessageFormat.format(
							"{0} - {1}", laMedicacion.getNombre(),
							formattedTime);

					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Intent notificationIntent = new Intent(context,
							MedicacionActivity.class);
					// Tapping the notification opens MedicacionActivity.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, notificationIntent, 0);
					Notification notification = null;
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;

					// Below API 11 the deprecated constructor and setLatestEventInfo build the
					// notification; later versions use the support builder.
					if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
						notification = new Notification(icon, tickerText, when);
						notification.setLatestEventInfo(context, contentTitle,
								contentText, contentIntent);
						// Assigned rather than OR'd, so on this path FLAG_INSISTENT is the only
						// flag; its sound repeats until the notification is cancelled or the
						// notification window is opened.
						notification.flags = Notification.FLAG_INSISTENT;
						notification.defaults |= Notification.DEFAULT_SOUND;
						// The fixed id 1234 is used on both paths, so a new alarm replaces the
						// notification already shown instead of adding another.
						notificationManager.notify(1234, notification);
					} else {
						notification = new NotificationCompat.Builder(context)
								.setContentIntent(contentIntent)
								.setSmallIcon(icon).setTicker("CONTROL EM")
								.setWhen(when).setAutoCancel(true)
								.setContentTitle(contentTitle)
								.setContentText(contentText).build();
						// Added to the builder's auto-cancel flag, so tapping still dismisses it.
						notification.flags |= Notification.FLAG_INSISTENT;
						notification.defaults |= Notification.DEFAULT_SOUND;
						notificationManager.notify(1234, notification);
					}
				}
			}
		}

	}

	/**
	 * Sets a one-shot alarm that fires after the medication's period has
	 * elapsed and broadcasts an Intent to this receiver.
	 * 
	 * @param context
	 *            app's Context
	 */
	public void SetAlarm(Context context, Medicacion laMedicacion) {
		Calendar cal = Calendar.getInstance();

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		i.putExtra("MedicacionId", laMedicacion.getId());
		i.putExtra(ONE_TIME, Boolean.FALSE);
		// One request code per medication, so each keeps its own alarm; a later call for the same
		// medication updates its extras.
		PendingIntent pi = PendingIntent.getBroadcast(context, (int) laMedicacion.getId(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Fires once, one period after now; e.g. a period of 8 hours puts it 28,800,000 ms past
		// the current time. RTC_WAKEUP wakes the device for it.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()
				+ laMedicacion.getPeriodicidadMillis(), pi);
	}

	/**
	 * Cancels the alarm.
	 * 
	 * @param context
	 */
	public void CancelAlarm(Context context, int medicacionId) {
		// Intent intent ... etc, should exactly match the one in SetAlarm.
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		// Extras take no part in PendingIntent matching, so this bare intent with the medication's
		// request code finds the one made in SetAlarm.
		PendingIntent sender = PendingIntent.getBroadcast(context,
				medicacionId, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	/**
	 * Schedules a one-time alarm that fires immediately.
	 */
	public void setOnetimeTimer(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		i.putExtra(ONE_TIME, Boolean.TRUE);
		// Request code 0 and no MedicacionId extra, so onReceive takes no action on this
		// broadcast.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);
	}

}
