/*
 * The home screen's request states: idle, awaiting the engine, or failed with a message.
 */
package com.example.buckty.ui.download

sealed class HomeRequestState {
    object Idle : HomeRequestState()
    object Loading : HomeRequestState()
    data class Error(val message: String) : HomeRequestState()
}
