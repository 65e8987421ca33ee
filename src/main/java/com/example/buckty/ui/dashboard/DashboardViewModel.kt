/*
 * Loads the user's profile once, as soon as the view model is created, and exposes it as a
 * Loading, Loaded or Error state. logOut signs out and then runs the caller's callback.
 */
package com.example.buckty.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.buckty.data.remote.UserProfileResponse
import com.example.buckty.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    sealed class ProfileState {
        object Loading : ProfileState()
        data class Loaded(val profile: UserProfileResponse) : ProfileState()
        data class Error(val message: String) : ProfileState()
    }

    private val _profileState = MutableStateFlow<ProfileState>(ProfileState.Loading)
    val profileState: StateFlow<ProfileState> = _profileState

    init {
        viewModelScope.launch {
            // A failure with no message falls back to a fixed text, so Error always has something
            // to show.
            _profileState.value = authRepository.getUserProfile().fold(
                onSuccess = { ProfileState.Loaded(it) },
                onFailure = { ProfileState.Error(it.message ?: "Could not load your profile") }
            )
        }
    }

    fun logOut(onLoggedOut: () -> Unit) {
        // The callback waits for signOut, which clears the stored session even when the sign-in
        // service call fails.
        viewModelScope.launch {
            authRepository.signOut()
            onLoggedOut()
        }
    }
}
