/*
 * Holds the share-download screen's state, which starts at Idle. startDownload moves it to
 * Submitted and then hands the URL and options to ShareDownloadService.start with the application
 * context. isLoggedIn is derived from the token manager's access token.
 */
package com.example.buckty.ui.share

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.buckty.data.local.TokenManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ShareDownloadViewModel @Inject constructor(
    private val tokenManager: TokenManager,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    private val _state = MutableStateFlow<ShareDownloadState>(ShareDownloadState.Idle)
    val state: StateFlow<ShareDownloadState> = _state

    /**
     * Collection starts at once in viewModelScope, so the value is false until the first token
     * arrives. A null token maps to false and any non-null token maps to true.
     */
    val isLoggedIn: StateFlow<Boolean> = tokenManager.accessToken
        .map { it != null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = false)

    /**
     * Transitions to [ShareDownloadState.Submitted], then starts [ShareDownloadService].
     */
    fun startDownload(url: String, audioOnly: Boolean, quality: String, cloudUpload: Boolean) {
        // The state becomes Submitted before the service starts, so a repeated call returns here
        // and makes no second start.
        if (_state.value is ShareDownloadState.Submitted) return  // ignore double-tap
        _state.value = ShareDownloadState.Submitted
        ShareDownloadService.start(appContext, url, audioOnly, quality, cloudUpload)
    }

    /**
     * This only logs, and nothing here stops a download already handed to the service.
     */
    override fun onCleared() {
        super.onCleared()
        Log.d("ShareDownload", "ViewModel cleared — Service keeps running")
    }
}
