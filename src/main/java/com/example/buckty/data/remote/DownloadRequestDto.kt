package com.example.buckty.data.remote

// --- REQUEST MODELS ---
data class DownloadRequestDto(
    val url: String,
    val quality: String,
    val audioOnly: Boolean? = null,
    val cloudUpload: Boolean? = null
)
