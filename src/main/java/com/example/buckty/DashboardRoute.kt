/*
 * Hosts the dashboard destination: its back and logout callbacks both navigate to "home" with the
 * same options, and the shared download view model passes through unchanged.
 */
package com.example.buckty

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.example.buckty.ui.dashboard.DashboardScreen
import com.example.buckty.ui.download.DownloadFlowViewModel

@Composable
fun AnimatedContentScope.DashboardRoute(
    navController: NavHostController,
    downloadFlowViewModel: DownloadFlowViewModel
) {
    DashboardScreen(
        onBack = {
            navController.navigate("home") {
                // popUpTo(0) inclusive is applied before "home" is pushed, matching the logout
                // path below.
                popUpTo(0) { inclusive = true }
            }
        },
        onLoggedOut = {
            navController.navigate("home") {
                popUpTo(0) { inclusive = true }
            }
        },
        downloadFlowViewModel = downloadFlowViewModel
    )
}
