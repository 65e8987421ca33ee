/*
 * Holds one video's metadata; each field is nullable and defaults to null, so any subset may be
 * given.
 */
package com.example.buckty.data.remote

data class VideoInfo(
    val title: String? = null,
    val thumbnail: String? = null,
    val uploader: String? = null,
    val views: Long? = null,
    val source: String? = null,
    val description: String? = null,
    val upload_date: String? = null,
    val url: String? = null,
    val cloud_url: String? = null,
    val likes: Long? = null
)
