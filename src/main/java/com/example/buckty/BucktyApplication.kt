package com.example.buckty

import com.example.buckty.ui.download.createDownloadNotificationChannel
import com.example.buckty.ui.share.ShareNotificationHelper
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class BucktyApplication : Hilt_BucktyApplication() {
    override fun onCreate() {
        super.onCreate()
        // Both channels exist before the first download or share posts to them.
        createDownloadNotificationChannel(this)
        ShareNotificationHelper.createChannelEagerly(this)
    }
}
