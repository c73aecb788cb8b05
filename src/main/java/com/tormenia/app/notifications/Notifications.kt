package com.tormenia.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.tormenia.app.MainActivity
import com.tormenia.app.R

/** Publica una notificación en su canal (que se crea la primera vez); tocarla abre la app. */
internal fun Context.postNotification(
    channelId: String,
    @StringRes channelName: Int,
    id: Int,
    title: String,
    text: String,
    action: NotificationCompat.Action? = null,
) {
    getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
        NotificationChannel(channelId, getString(channelName), NotificationManager.IMPORTANCE_DEFAULT),
    )
    val open = PendingIntent.getActivity(
        this, id, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
    )
    val notification = NotificationCompat.Builder(this, channelId)
        .setSmallIcon(R.drawable.pg_notification)
        .setContentTitle(title)
        .setContentText(text)
        .setStyle(NotificationCompat.BigTextStyle().bigText(text))
        .setContentIntent(open)
        .setAutoCancel(true)
        .apply { action?.let { addAction(it) } }
        .build()
    NotificationManagerCompat.from(this).notify(id, notification)
}
