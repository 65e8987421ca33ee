/*
 * Reply of the auth sync call; ok is its single required field.
 */
package com.example.buckty.data.remote

data class SyncResponse(

    val ok: Boolean

)
