/*
 * Hosts the login screen and sends the user to the dashboard once login succeeds.
 */
package com.example.buckty

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.example.buckty.ui.login.LoginScreen

@Composable
fun AnimatedContentScope.LoginRoute(
    navController: NavHostController
) {
    LoginScreen(
        onLoginSuccess = {
            navController.navigate("dashboard") {
                // Removing the login entry means back from the dashboard does not return to login.
                popUpTo("login") { inclusive = true }
            }
        }
    )
}
