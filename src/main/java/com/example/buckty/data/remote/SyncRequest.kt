/*
 * Body of the auth sync call, carrying optional Google access and refresh tokens.
 */
package com.example.buckty.data.remote

data class SyncRequest(

    val google_access_token: String? = null,

    val google_refresh_token: String? = null

)
