/*
 * Gives the login screen two state flows: an error text, null when there is none, and a flag that
 * turns true after a successful sign-in. The result of a sign-in arrives later, through the
 * repository's result stream.
 */
package com.example.buckty.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.buckty.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    private val _signedIn = MutableStateFlow(false)
    val signedIn: StateFlow<Boolean> = _signedIn

    init {
        // Listens from the start, since the answer arrives while the browser has the screen.
        viewModelScope.launch {
            authRepository.signInResults().collect { result ->
                result.fold(
                    onSuccess = { _signedIn.value = true },
                    onFailure = { _errorMessage.value = it.message ?: "Sign-in failed" }
                )
            }
        }
    }

    fun signInWithGoogle() {
        _errorMessage.value = null
        viewModelScope.launch {
            // A failure here means the sign-in page could not be opened. Success changes nothing,
            // because signedIn waits for the result stream.
            authRepository.signInWithGoogle().onFailure {
                _errorMessage.value = it.message ?: "Could not open Google sign-in"
            }
        }
    }
}
