/*
 * Takes text shared from another app and pulls out its first http or https link. It then shows a
 * bottom sheet where the user picks audio only, a quality and, when signed in, a Google Drive
 * upload. If there is no text, or the text has no link, the activity finishes without showing
 * anything. Start passes the link and the choices to ShareDownloadViewModel.startDownload. The
 * activity watches the view model's state and closes itself once that state is Submitted.
 * ShareSheet holds the choices in remembered state. ShareOption draws one labelled switch row.
 */
package com.example.buckty.ui.share

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.buckty.ui.home.qualities
import com.example.buckty.ui.theme.BucktyTheme
import com.example.buckty.ui.theme.Dark
import com.example.buckty.ui.theme.OutlineColor
import com.example.buckty.ui.theme.Secondary
import com.example.buckty.ui.theme.White
import dagger.hilt.android.AndroidEntryPoint

/**
 * Takes a link shared from another app and starts ShareDownloadService for it.
 */
@AndroidEntryPoint
class ShareReceiverActivity : Hilt_ShareReceiverActivity() {

    private val viewModel: ShareDownloadViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate has to run before viewModel is first read inside setContent. It injects
        // the activity and sets up the saved-state holder before any view model is created.
        super.onCreate(savedInstanceState)
        // The first link in the shared text; text without one has nothing to download.
        val url = intent.getStringExtra(Intent.EXTRA_TEXT)
            ?.let { Regex("https?://\\S+").find(it)?.value }
        if (url == null) {
            finish()
            // finish only schedules the close and does not end onCreate, so the return keeps
            // setContent from running.
            return
        }
        setContent {
            BucktyTheme {
                val state by viewModel.state.collectAsState()
                val isLoggedIn by viewModel.isLoggedIn.collectAsState()
                // Keyed on state, the effect runs again for each new state. Only Submitted closes
                // the activity; every other state leaves the sheet open.
                LaunchedEffect(state) {
                    if (state is ShareDownloadState.Submitted) finish()
                }
                ShareSheet(url = url, isLoggedIn = isLoggedIn) { audioOnly, quality, cloudUpload ->
                    viewModel.startDownload(url, audioOnly, quality, cloudUpload)
                }
            }
        }
    }
}

/**
 * Cloud upload is offered only while signed in.
 */
@Composable
private fun ShareSheet(
    url: String,
    isLoggedIn: Boolean,
    onStart: (audioOnly: Boolean, quality: String, cloudUpload: Boolean) -> Unit
) {
    // These values are remembered per composition. They survive recompositions, such as isLoggedIn
    // changing. They are not saved across activity recreation, so they start again at off, "720p",
    // closed and off.
    var audioOnly by remember { mutableStateOf(false) }
    // "720p" is what the quality button shows. It is also what Start sends if the menu is never
    // opened.
    var quality by remember { mutableStateOf("720p") }
    var qualityExpanded by remember { mutableStateOf(false) }
    var cloudUpload by remember { mutableStateOf(false) }

    // A full-screen Box aligned to the bottom centre pins the sheet to the bottom edge, with only
    // its top corners rounded.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
            color = White
        ) {
            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Download with Buckty", color = Secondary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // A long link is cut to one line with an ellipsis; Start still sends the full url.
                Text(url, color = OutlineColor, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                ShareOption("Audio Only", audioOnly) { audioOnly = it }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Quality", color = Dark, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    // The Box anchors the dropdown to the button. Picking an item or tapping
                    // outside the menu closes it.
                    Box {
                        OutlinedButton(onClick = { qualityExpanded = true }) { Text(quality, color = Dark) }
                        DropdownMenu(expanded = qualityExpanded, onDismissRequest = { qualityExpanded = false }) {
                            // The items are the entries of qualities, in their order.
                            qualities.forEach { q ->
                                DropdownMenuItem(text = { Text(q) }, onClick = {
                                    quality = q
                                    qualityExpanded = false
                                })
                            }
                        }
                    }
                }
                // Hiding the switch does not reset cloudUpload. If it was turned on while signed
                // in, that value is still what Start passes.
                if (isLoggedIn) {
                    ShareOption("Upload to Google Drive", cloudUpload) { cloudUpload = it }
                }
                // Start reads the current choices at tap time and does not close the sheet itself.
                // Closing waits for the Submitted state.
                Button(
                    onClick = { onStart(audioOnly, quality, cloudUpload) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = Secondary)
                ) {
                    Text("Start")
                }
            }
        }
    }
}

/**
 * The caller owns the checked value: the switch reports each toggle through onCheckedChange, and
 * the row keeps no state of its own.
 */
@Composable
private fun ShareOption(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = Dark, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
