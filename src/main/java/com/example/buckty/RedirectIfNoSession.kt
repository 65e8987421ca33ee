/*
 * Navigates to "home" with popUpTo(0) inclusive when hasSession is false, and otherwise does
 * nothing.
 */
package com.example.buckty

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

fun redirectIfNoSession(
    navController: NavHostController,
    hasSession: State<Boolean>
) {
    if (!hasSession.value) {
        navController.navigate("home") {
            popUpTo(0) { inclusive = true }
        }
    }
}
