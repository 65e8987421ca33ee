/*
 * Reply to a download request: required request id, optional platform and video details.
 */
package com.example.buckty.data.remote

data class EngineResponse(
    val request_id: String,
    val platfrom: PlatformInfo? = null,
    val video_info: VideoInfo? = null
)
