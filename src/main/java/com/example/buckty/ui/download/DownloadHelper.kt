/*
 * Saves a file from the media engine to the public Downloads folder through the system
 * DownloadManager, then posts a notification that opens it. enqueueDeviceDownload builds the full
 * URL and a usable file name, enqueues the request and registers a receiver tied to that
 * download's ID. The receiver checks the final status and, on success, passes the file's content
 * URI to showDownloadCompleteNotification, which ensures the channel exists and picks a MIME type
 * from the extension.
 */
package com.example.buckty.ui.download

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.app.NotificationCompat

private const val CHANNEL_ID = "buckty_downloads"
private const val CHANNEL_NAME = "Buckty Downloads"
private const val TAG = "BucktyDownload"

fun createDownloadNotificationChannel(context: Context) {
    // Notification channels exist only from Android O; below it this does nothing and
    // NotificationCompat ignores CHANNEL_ID.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Notifies when a Buckty download finishes"
        }
        nm.createNotificationChannel(channel)
    }
}

fun enqueueDeviceDownload(context: Context, relativeUrl: String, fileName: String?) {
    // relativeUrl is appended as is, so it must begin with the path, e.g. "/files/a.mp4".
    val fullUrl = "https://media-engine.example$relativeUrl"
    // A null name falls back to a default, and each backslash, slash, colon, asterisk, question
    // mark, double quote, angle bracket or pipe becomes an underscore, so "a/b:c.mp4" is saved as
    // "a_b_c.mp4".
    val safeFileName =
        (fileName ?: "buckty_download.mp4").replace(Regex("[\\\\/:*?\"<>|]"), "_")

    Log.d(TAG, "enqueueDeviceDownload → url: $fullUrl  file: $safeFileName")

    // The system notification shows progress and stays after completion, alongside the app's own
    // notification posted by the receiver.
    val request = DownloadManager.Request(Uri.parse(fullUrl))
        .setTitle(safeFileName)
        .setDescription("Downloading via Buckty")
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, safeFileName)
        .setAllowedOverMetered(true)
        .setAllowedOverRoaming(true)

    val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    val downloadId = dm.enqueue(request)
    Log.d(TAG, "Enqueued with downloadId: $downloadId")

    registerCompletionReceiver(context, dm, downloadId, safeFileName)
}

private fun registerCompletionReceiver(
    context: Context,
    dm: DownloadManager,
    downloadId: Long,
    safeFileName: String
) {
    // ACTION_DOWNLOAD_COMPLETE arrives for every download, so the receiver ignores other IDs and
    // stays registered until its own arrives; a missing extra reads as -1.
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            Log.d(TAG, "Receiver fired → completedId: $completedId  ours: $downloadId")
            if (completedId != downloadId) return

            // Unregistering on the first match keeps the receiver to one completion; a failure
            // here is ignored so the status check still runs.
            try { ctx.unregisterReceiver(this) } catch (_: Exception) {}

            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = dm.query(query)
            var success = false
            var reason = -1

            // An empty cursor, or a column that getColumnIndex reports as -1, leaves success false
            // and reason -1, which is then logged as the failure reason.
            if (cursor.moveToFirst()) {
                val statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val reasonIdx = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                val status = if (statusIdx >= 0) cursor.getInt(statusIdx) else -1
                reason = if (reasonIdx >= 0) cursor.getInt(reasonIdx) else -1
                success = (status == DownloadManager.STATUS_SUCCESSFUL)
                Log.d(TAG, "Status: $status  reason: $reason")
            }
            cursor.close()

            if (success) {
                // The file is opened through the content URI DownloadManager gives this app for
                // downloadId rather than a file path, which pairs with the read grant below.
                val contentUri = dm.getUriForDownloadedFile(downloadId)
                Log.d(TAG, "Download successful → contentUri: $contentUri")
                showDownloadCompleteNotification(ctx, safeFileName, contentUri)
            } else {
                Log.e(TAG, "Download failed → reason: $reason")
            }
        }
    }

    val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
    // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument
    // overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(
            receiver,
            filter,
            Context.RECEIVER_NOT_EXPORTED
        )
    } else {
        context.registerReceiver(receiver, filter)
    }
    Log.d(TAG, "Completion receiver registered")
}

private fun showDownloadCompleteNotification(
    context: Context,
    fileName: String,
    contentUri: Uri
) {
    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Created here as well so posting works even if no caller created the channel earlier.
    createDownloadNotificationChannel(context)

    val openIntent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(contentUri, mimeTypeFor(fileName))
        // The read grant lets whichever app handles ACTION_VIEW open the content URI, and NEW_TASK
        // is needed to start an activity from outside one.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
    }

    // The name's hash is both request code and notification ID, so a second download with the same
    // name updates this PendingIntent and replaces the earlier notification.
    val tapPendingIntent = PendingIntent.getActivity(
        context,
        fileName.hashCode(),
        openIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    val notification = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.stat_sys_download_done)
        .setContentTitle("Download complete")
        .setContentText("$fileName saved to Downloads")
        .setContentIntent(tapPendingIntent)
        .setAutoCancel(true)
        .build()

    nm.notify(fileName.hashCode(), notification)
    Log.d(TAG, "Notification posted for: $fileName")
}

/**
 * Matched by extension, ignoring case, so "SONG.MP3" gives audio/mpeg; an unknown extension such
 * as ".mov" falls back to video/mp4.
 */
private fun mimeTypeFor(fileName: String) = when {
    fileName.endsWith(".mp4",  ignoreCase = true) -> "video/mp4"
    fileName.endsWith(".mp3",  ignoreCase = true) -> "audio/mpeg"
    fileName.endsWith(".m4a",  ignoreCase = true) -> "audio/mp4"
    fileName.endsWith(".webm", ignoreCase = true) -> "video/webm"
    fileName.endsWith(".mkv",  ignoreCase = true) -> "video/x-matroska"
    fileName.endsWith(".m4v",  ignoreCase = true) -> "video/x-m4v"
    else -> "video/mp4"
}
