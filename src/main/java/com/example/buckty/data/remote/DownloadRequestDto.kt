/*
 * Body of the video download POST; both flags default to null.
 */
package com.example.buckty.data.remote

data class DownloadRequestDto(
    val url: String,
    val quality: String,
    val audio_only: Boolean? = null,
    val cloud_upload: Boolean? = null
)
