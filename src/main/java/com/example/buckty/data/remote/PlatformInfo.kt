package com.example.buckty.data.remote

/**
 * Platform detection details as three optional strings, each defaulting to null.
 */
data class PlatformInfo(val Platform: String? = null, val VideoType: String? = null, val Confidence: String? = null)
