/*
 * Hosts the home screen and turns session and request state into its inputs. Its callbacks open
 * login or the dashboard, or start a download in the shared view model. Reading both State values
 * here makes the route recompose when either changes.
 */
package com.example.buckty

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.example.buckty.ui.download.DownloadFlowViewModel
import com.example.buckty.ui.download.HomeRequestState
import com.example.buckty.ui.home.HomeScreen

@Composable
fun AnimatedContentScope.HomeRoute(
    navController: NavHostController,
    downloadFlowViewModel: DownloadFlowViewModel,
    hasSession: State<Boolean>,
    homeState: State<HomeRequestState>
) {
    HomeScreen(
        isLoggedIn = hasSession.value,
        isLoading = homeState.value is HomeRequestState.Loading,
        errorMessage = (homeState.value as? HomeRequestState.Error)?.message,
        onLoginClick = {
            navController.navigate("login")
        },
        onDashboardClick = {
            navController.navigate("dashboard")
        },
        onDownloadClick = { url, audioOnly, selectedQuality ->
            downloadFlowViewModel.startDownload(
                url = url,
                audioOnly = audioOnly,
                quality = selectedQuality
            ) {
                // Runs only when startDownload invokes this callback, so the view model decides
                // whether and when the download screen opens.
                navController.navigate("download")
            }
        }
    )
}
