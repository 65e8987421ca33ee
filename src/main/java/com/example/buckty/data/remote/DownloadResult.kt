/*
 * Describes a finished download's file and links; every field defaults to null.
 */
package com.example.buckty.data.remote

data class DownloadResult(
    val request_id: String? = null,
    val file_path: String? = null,
    val file_name: String? = null,
    val download_url: String? = null,
    val title: String? = null
)
