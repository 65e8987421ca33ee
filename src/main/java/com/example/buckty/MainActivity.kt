/*
 * Hosts the app's Compose UI in one NavHost with home, login, dashboard and download routes,
 * starting at home. The session flag and the home state are collected once here and handed down,
 * so every route reads the same values. Sign-in deep links reach the Supabase client both when the
 * activity is created and when a new intent arrives at the running activity.
 */
package com.example.buckty

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.buckty.ui.download.DownloadFlowViewModel
import com.example.buckty.ui.theme.BucktyTheme
import dagger.hilt.android.AndroidEntryPoint
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.handleDeeplinks
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var supabaseClient: SupabaseClient

    // Activity-scoped, so every route shares the same download flow.
    private val downloadFlowViewModel: DownloadFlowViewModel by viewModels()
    private val sessionViewModel: SessionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Google sign-in returns to the app through its deep link.
        supabaseClient.handleDeeplinks(intent)
        setContent {
            BucktyTheme {
                val navController = rememberNavController()
                // The State itself is passed on, not its value, so a route reads the latest flag
                // whenever it recomposes.
                val hasSession = sessionViewModel.hasSession.collectAsState()
                val homeState = downloadFlowViewModel.homeState.collectAsState()
                NavHost(navController = navController, startDestination = "home") {
                    composable("home") {
                        HomeRoute(navController, downloadFlowViewModel, hasSession, homeState)
                    }
                    composable("login") { LoginRoute(navController) }
                    composable("dashboard") {
                        // Keyed on the session flag, the redirect check runs again each time the
                        // flag changes, not only when the route is entered.
                        LaunchedEffect(hasSession.value) { redirectIfNoSession(navController, hasSession) }
                        DashboardRoute(navController, downloadFlowViewModel)
                    }
                    composable("download") { DownloadRoute(navController, downloadFlowViewModel) }
                }
            }
        }
    }

    /**
     * A deep link delivered to the activity while it is already running arrives here, not in
     * onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        supabaseClient.handleDeeplinks(intent)
    }
}
