/*
 * Hosts the download screen and hands it the shared DownloadFlowViewModel, so it sees the download
 * started from home.
 */
package com.example.buckty

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.example.buckty.ui.download.DownloadFlowViewModel
import com.example.buckty.ui.download.DownloadScreen

@Composable
fun AnimatedContentScope.DownloadRoute(
    navController: NavHostController,
    downloadFlowViewModel: DownloadFlowViewModel
) {
    DownloadScreen(
        onNavigateHome = { navController.popBackStack("home", inclusive = false) },
        viewModel = downloadFlowViewModel
    )
}
