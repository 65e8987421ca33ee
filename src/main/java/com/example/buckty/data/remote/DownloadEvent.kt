/*
 * One download progress update; every field except status has a default.
 */
package com.example.buckty.data.remote

data class DownloadEvent(
    val status: String,
    val percent: Double = 0.0,
    val message: String? = null,
    val result: DownloadResult? = null,
    val cloud_url: String? = null
)
