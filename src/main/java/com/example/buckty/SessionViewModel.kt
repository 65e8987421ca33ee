/*
 * Turns the stored access token into the signed-in flag that MainActivity reads.
 */
package com.example.buckty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.buckty.data.local.TokenManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Whether a session is stored; false until the token flow first emits.
 */
@HiltViewModel
class SessionViewModel @Inject constructor(
    tokenManager: TokenManager
) : ViewModel() {
    /**
     * Sharing eagerly keeps the token flow collected for the view model's whole life, even when
     * nothing observes it.
     */
    val hasSession: StateFlow<Boolean> = tokenManager.accessToken
        .map { it != null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = false)
}
