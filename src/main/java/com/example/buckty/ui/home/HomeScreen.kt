/*
 * Builds the home screen: a top bar whose actions depend on login state, a bottom bar, and a
 * centered headline above a card that holds the download form. The form's state (URL text,
 * audio-only flag, quality menu open flag, chosen quality) lives here in remembered state. Each
 * value goes down to HomeDownloadCard with a setter lambda, so the card holds no state of its own.
 * Loading, error and login state come from the caller, and a download request goes back to it
 * through onDownloadClick.
 */
package com.example.buckty.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.buckty.ui.theme.OutlineVariant
import com.example.buckty.ui.theme.Secondary
import com.example.buckty.ui.theme.White

/**
 * Quality options handed unchanged to HomeDownloadCard; the default selection "720p" is one of
 * these entries.
 */
val qualities = listOf("360p", "480p", "720p", "1080p", "1440p", "2k", "4k")

/**
 * The opt-in is needed because Material3 marks TopAppBar as experimental; isLoading and
 * errorMessage default to an idle, error-free form.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    isLoggedIn: Boolean,
    isLoading: Boolean = false,
    errorMessage: String? = null,
    onLoginClick: () -> Unit,
    onDashboardClick: () -> Unit,
    onDownloadClick: (String, Boolean, String) -> Unit
) {
    // remember keeps these values across recompositions but not across configuration changes or
    // process death, so the form resets then.
    var audioOnly by remember { mutableStateOf(false) }
    var isQualityExpanded by remember { mutableStateOf(false) }
    // Starts at "720p" until the card reports another choice through onSelectedQualityChange.
    var selectedQuality by remember { mutableStateOf("720p") }
    var urlText by remember { mutableStateOf("") }
    // Read once from the composition local and passed down, so the card uses it without reading
    // the local itself.
    val clipboardManager = LocalClipboardManager.current
    
    // Scaffold measures the bars and passes their insets as paddingValues, which the column
    // applies before its own 24dp side padding.
    Scaffold(
    topBar = {
        TopAppBar(
            title = { HomeTopBarTitle() },
            navigationIcon = { HomeTopBarNavigationIcon() },
            actions = {
                HomeTopBarActions(
                    isLoggedIn = isLoggedIn,
                    onDashboardClick = onDashboardClick,
                    onLoginClick = onLoginClick
                )
            }
        )
    },
    bottomBar = {
        HomeBottomBar()
    },
    content = { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            
            // The newline splits the headline into two centered lines; the 40sp line height gives
            // them room beyond the 32sp font size.
            Text(
                text = "Never Lose That\nVideo Again.",
                color = Secondary,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 40.sp
            )
            
            Spacer(modifier = Modifier.height(40.dp))
            
            // Main Download Card
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = White),
                border = BorderStroke(1.dp, OutlineVariant)
            ) {
                // Every setter lambda writes the remembered state above, which triggers
                // recomposition and sends the new value back in.
                HomeDownloadCard(
                    isLoading = isLoading,
                    errorMessage = errorMessage,
                    urlText = urlText,
                    onUrlTextChange = { urlText = it },
                    audioOnly = audioOnly,
                    onAudioOnlyChange = { audioOnly = it },
                    clipboardManager = clipboardManager,
                    onDownloadClick = onDownloadClick,
                    isQualityExpanded = isQualityExpanded,
                    onQualityExpandedChange = { isQualityExpanded = it },
                    selectedQuality = selectedQuality,
                    onSelectedQualityChange = { selectedQuality = it },
                    qualities = qualities
                )
            }
            
            // Because the column centers its children vertically, this trailing spacer counts
            // toward the group's height and moves the headline and card up by half its height.
            Spacer(modifier = Modifier.height(12.dp))
            
        }
    }
    )
}
