/*
 * Builds and posts the share-download status notifications on one channel. While processing, it
 * shows an ongoing notice with an indeterminate progress bar. When processing ends, it shows a
 * dismissible notice for either a cloud upload success or a failure. Every method that builds a
 * notification first makes sure the channel exists, so callers need no setup order. Each kind of
 * notice has its own fixed ID, so posting the same kind again replaces the earlier one instead of
 * adding another.
 */
package com.example.buckty.ui.share

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat

object ShareNotificationHelper {

    private const val CHANNEL_ID   = "buckty_share_downloads"
    private const val CHANNEL_NAME = "Buckty Downloads"

    /**
     * This ID is public, unlike the other two, so code outside this object can refer to the
     * processing notification.
     */
    const val NOTIF_PROCESSING = 9001
    private const val NOTIF_SUCCESS    = 9002
    private const val NOTIF_ERROR      = 9003

    /** Creates the notification channel ahead of any notification. */
    fun createChannelEagerly(context: Context) = ensureChannel(context)

    /** Returns the ongoing "processing" notification. */
    fun buildProcessingNotification(context: Context): Notification {
        ensureChannel(context)
        // A progress of 0 out of 0 with indeterminate set to true shows a moving bar with no
        // percentage. Ongoing with no auto-cancel keeps the notice up until
        // cancelProcessingNotification removes it.
        return builder(context)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("Buckty")
            .setContentText("Processing your video…")
            .setProgress(0, 0, true)
            .setOngoing(true)
            .setAutoCancel(false)
            .build()
    }

    /** Posts the "processing" notification directly. */
    fun showProcessingNotification(context: Context) {
        nm(context).notify(NOTIF_PROCESSING, buildProcessingNotification(context))
    }

    fun cancelProcessingNotification(context: Context) {
        // This removes only the processing notice, because the success and error notices use other
        // IDs and stay visible.
        nm(context).cancel(NOTIF_PROCESSING)
    }

    fun showCloudSuccessNotification(context: Context) {
        ensureChannel(context)
        val n = builder(context)
            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
            .setContentTitle("Uploaded to Google Drive")
            .setContentText("Your video has been saved to Drive")
            .setAutoCancel(true)
            .build()
        nm(context).notify(NOTIF_SUCCESS, n)
    }

    fun showErrorNotification(context: Context, message: String) {
        ensureChannel(context)
        val n = builder(context)
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setContentTitle("Buckty — Download failed")
            .setContentText(message)
            .setAutoCancel(true)
            .build()
        nm(context).notify(NOTIF_ERROR, n)
        // The message is also logged under the same tag the view model uses.
        Log.e("ShareDownload", "Error notif: $message")
    }

    private fun builder(context: Context) =
        NotificationCompat.Builder(context, CHANNEL_ID)

    private fun ensureChannel(context: Context) {
        // Channels exist only from API 26. On older versions nothing is created, and
        // NotificationCompat ignores the channel ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val ch = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
            .apply { description = "Buckty background download status" }
        // The platform accepts creating a channel whose ID already exists, so this can run before
        // every notification.
        nm(context).createNotificationChannel(ch)
    }

    private fun nm(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
