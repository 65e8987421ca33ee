/*
 * Shows the progress and outcome of one download request from state held in DownloadFlowViewModel.
 * DownloadScreen collects the engine response, progress event, cloud-upload flag and download
 * result, derives a status string from them, and passes it to StatusDisplay. StatusDisplay picks
 * the downloading, queued, error or post-download view. The post-download view keeps its own
 * save-button state machine and a cloud status pill, while a screen-level flag briefly marks a
 * finished cloud upload. Saving passes the result's url to enqueueDeviceDownload; starting over
 * resets the view model and then navigates home.
 */
package com.example.buckty.ui.download

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.buckty.data.remote.DownloadResult
import com.example.buckty.data.remote.VideoInfo
import com.example.buckty.ui.theme.Dark
import com.example.buckty.ui.theme.OutlineColor
import com.example.buckty.ui.theme.Primary
import com.example.buckty.ui.theme.White
import kotlinx.coroutines.delay

/**
 * Screen-local palette. PrimaryTeal and TextPrimary are public aliases of theme colours, so code
 * outside this file can use them; the rest stay private to this file.
 */
private val BgColor = Color(0xFFF5F7F7)
private val CardColor = White
val PrimaryTeal = Primary
val TextPrimary = Dark
private val TextMuted = OutlineColor
private val TextLink = Primary
private val BorderColor = Color(0xFFD9E4E5)
private val ErrorRed = Color(0xFFB00020)

/**
 * The view model is passed in, not created here. onNavigateHome is used directly by the back
 * button, and after a reset by both new-download actions.
 */
@Composable
fun DownloadScreen(
    onNavigateHome: () -> Unit,
    viewModel: DownloadFlowViewModel
) {
    // Each flow is read with collectAsState, so any new emission recomposes the screen and every
    // value derived below is rebuilt from the latest snapshot.
    val engineResponse by viewModel.engineResponse.collectAsState()
    val progressEvent by viewModel.progressEvent.collectAsState()
    val cloudUploadRequested by viewModel.cloudUploadRequested.collectAsState()
    val downloadResult by viewModel.downloadResult.collectAsState()
    val context = LocalContext.current

    // Null until the engine response arrives; VideoInfoCard shows placeholder text and a
    // placeholder glyph for a null value.
    val videoInfo = engineResponse?.video_info
    // Until the first progress event arrives, status defaults to downloading and percent to 0.0,
    // so StatusDisplay shows 0 percent with the INITIALIZING label instead of an empty area.
    val status = progressEvent?.status ?: "downloading"
    val percent = progressEvent?.percent ?: 0.0
    val message = progressEvent?.message

    // Lives at screen level so it is driven by status changes and passed down; while true it takes
    // precedence over every other cloud pill text.
    var showUploadComplete by remember { mutableStateOf(false) }

    // Keyed on status, so the effect restarts on every status change, but only cloud_success
    // raises the flag. Example: cloud_success at t=0 shows Upload Complete until t=2s. After that
    // no other pill condition holds for cloud_success, so the pill hides.
    LaunchedEffect(status) {
        if (status == "cloud_success") {
            showUploadComplete = true
            delay(2000)
            showUploadComplete = false
        }
    }

    // Remember callbacks to prevent unnecessary recompositions
    val onSaveToDevice: () -> Unit = remember(context, downloadResult) {
        {
            // downloadResult is a remember key above, so this lambda is rebuilt whenever the
            // result changes and reads the result current at the last recomposition.
            val url = downloadResult?.download_url
            val fileName = downloadResult?.file_name
            Log.d("BucktyDownload", "Save tapped — url: $url  file: $fileName")
            // Without a url nothing is enqueued and only an error is logged. The save button is
            // also disabled when download_url is null, so this branch acts as a guard.
            if (url != null) {
                enqueueDeviceDownload(context, url, fileName)
            } else {
                Log.e("BucktyDownload", "download_url is null — downloadResult: $downloadResult")
            }
        }
    }

    // Calls reset on the view model before navigating. The back button below calls onNavigateHome
    // alone and does not reset.
    val onNewDownload = remember(viewModel, onNavigateHome) {
        {
            viewModel.reset()
            onNavigateHome()
        }
    }

    // The full-screen Box lets the back button be pinned to the top-start corner, drawn above the
    // centred content column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(BgColor),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Video Info Card
            VideoInfoCard(videoInfo = videoInfo)

            Spacer(modifier = Modifier.height(28.dp))

            // Status Display
            StatusDisplay(
                status = status,
                percent = percent,
                message = message,
                downloadResult = downloadResult,
                cloudUploadRequested = cloudUploadRequested,
                showUploadComplete = showUploadComplete,
                onSaveToDevice = onSaveToDevice,
                onNewDownload = onNewDownload
            )
        }

        // Back button
        IconButton(
            onClick = onNavigateHome,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
                .background(CardColor, RoundedCornerShape(12.dp))
        ) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "Back",
                tint = TextPrimary
            )
        }
    }
}

/**
 * Every field falls back when videoInfo or the field itself is null, so the card can render before
 * any engine response arrives.
 */
@Composable
private fun VideoInfoCard(videoInfo: VideoInfo?) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = CardColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, BorderColor)
    ) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
            // Thumbnail
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                    .background(Color(0xFF2A3A4A)),
                contentAlignment = Alignment.Center
            ) {
                // The null check also smart-casts videoInfo, so the thumbnail can be passed
                // without a second safe call. With no thumbnail, the dark box shows an emoji
                // placeholder.
                if (videoInfo?.thumbnail != null) {
                    AsyncImage(
                        model = videoInfo.thumbnail,
                        contentDescription = "Thumbnail",
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    Text("🎵", fontSize = 48.sp)
                }
            }

            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp), horizontalAlignment = Alignment.Start) {
                // Title, up to two lines
                Text(
                    text = videoInfo?.title ?: "Fetching video info...",
                    color = TextPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )

                // The link text below is drawn even when the url is null, as an empty string, so
                // this spacing under the title is always present.
                Spacer(modifier = Modifier.height(4.dp))

                // Link, single line
                Text(
                    text = videoInfo?.url ?: "",
                    color = TextLink,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // Description if available - muted color
                videoInfo?.description?.let { desc ->
                    if (desc.isNotBlank()) {
                        // Blank descriptions are skipped together with their spacer, so no 10 dp
                        // gap is left under the link.
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = desc,
                            color = TextMuted,
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                            maxLines = 3,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
    }
}

/**
 * Maps the status string to one view by exact string match. Any status not listed falls into the
 * empty else branch, which leaves only the info card and back button on screen.
 */
@Composable
private fun StatusDisplay(
    status: String,
    percent: Double,
    message: String?,
    downloadResult: DownloadResult?,
    cloudUploadRequested: Boolean,
    showUploadComplete: Boolean,
    onSaveToDevice: () -> Unit,
    onNewDownload: () -> Unit
) {
    when (status) {

        "completed", "cloud_success", "cloud_error", "uploading" -> {
            // Four statuses share one view, so the save and new-download buttons stay in place
            // while a cloud upload runs, succeeds or fails; only the pill underneath changes.
            PostDownloadState(
                status = status,
                downloadResult = downloadResult,
                cloudUploadRequested = cloudUploadRequested,
                showUploadComplete = showUploadComplete,
                onSaveToDevice = onSaveToDevice,
                onNewDownload = onNewDownload
            )
        }

        "error" -> {
            // A null message is replaced with generic text inside ErrorState.
            ErrorState(message = message, onNewDownload = onNewDownload)
        }

        "queued" -> {
            // The queued state shows no percentage, only the event's message or the word Queued.
            Text(
                text = message ?: "Queued",
                color = TextMuted,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }

        "downloading" -> {
            DownloadingState(percent = percent)
        }

        else -> {}
    }
}

/**
 * The percent sign is bottom-aligned and lifted 6 dp so it sits near the base of the large digits.
 */
@Composable
private fun DownloadingState(percent: Double) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxWidth()
    ) {
        // Big percentage number
        Row(verticalAlignment = Alignment.Bottom) {
            // toInt truncates toward zero, so 99.7 shows as 99, and 100 appears only when the
            // event reports at least 100.0.
            Text(
                text = "${percent.toInt()}",
                color = PrimaryTeal,
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 48.sp
            )
            Text(
                text = "%",
                color = PrimaryTeal,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(bottom = 6.dp)
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Label: "INITIALIZING" until progress starts, then "DOWNLOADING"
        Text(
            text = if (percent <= 0) "INITIALIZING" else "DOWNLOADING",
            color = TextMuted,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.5.sp
        )
    }
}

/**
 * Owns the save-button cycle IDLE, LOADING, STARTED, back to IDLE. The state is remembered here,
 * so it starts again at IDLE whenever this composable re-enters composition, for example after
 * status has moved to error and back.
 */
@Composable
private fun PostDownloadState(
    status: String,
    downloadResult: DownloadResult?,
    cloudUploadRequested: Boolean,
    showUploadComplete: Boolean,
    onSaveToDevice: () -> Unit,
    onNewDownload: () -> Unit
) {
    // Save button state
    var saveButtonState by remember { mutableStateOf(SaveButtonState.IDLE) }

    // LOADING switches to STARTED after 2 seconds, then back to IDLE. The key changes only on
    // leaving and returning to IDLE, so the switch to STARTED doesn't cancel this effect.
    LaunchedEffect(saveButtonState != SaveButtonState.IDLE) {
        // The effect also restarts when the key flips back to false on returning to IDLE; this
        // check makes that run do nothing. Trace: a tap at t=0 sets LOADING, STARTED follows at
        // t=2s, and IDLE at t=5s.
        if (saveButtonState == SaveButtonState.LOADING) {
            delay(2000)
            saveButtonState = SaveButtonState.STARTED
            delay(3000) // Stay in STARTED for 3s
            saveButtonState = SaveButtonState.IDLE
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // ── Action button row ─────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Enabled only with a download url and while idle
            val hasUrl = downloadResult?.download_url != null
            // Disabled while there is no download url, and while LOADING or STARTED. While
            // disabled, the disabled colours below apply; STARTED keeps its green.
            val isDisabled = !hasUrl || saveButtonState != SaveButtonState.IDLE

            // Click handler: ignored unless idle
            val onClick = remember(onSaveToDevice) {
                {
                    // saveButtonState is read through its MutableState at click time, so this
                    // remembered lambda sees the current value even though it is rebuilt only when
                    // onSaveToDevice changes. Clicks outside IDLE are ignored.
                    if (saveButtonState == SaveButtonState.IDLE) {
                        // LOADING and STARTED run on fixed timers started by this state change.
                        // They do not wait for or reflect the outcome of onSaveToDevice.
                        saveButtonState = SaveButtonState.LOADING
                        onSaveToDevice()
                    }
                }
            }

            // Button colors per state
            val containerColor = when (saveButtonState) {
                // Only STARTED changes the colour. LOADING is disabled, so it is drawn with the 60
                // percent alpha teal from disabledContainerColor, as is IDLE with no url.
                SaveButtonState.STARTED -> Color(0xFF2E7D32)   // green
                else                    -> PrimaryTeal          // teal
            }

            // Save button
            Button(
                onClick  = onClick,
                enabled  = !isDisabled,
                shape    = RoundedCornerShape(14.dp),
                colors   = ButtonDefaults.buttonColors(
                    containerColor         = containerColor,
                    contentColor           = Color.White,
                    disabledContainerColor = if (saveButtonState == SaveButtonState.STARTED) containerColor
                                             else PrimaryTeal.copy(alpha = 0.6f),
                    disabledContentColor   = Color.White.copy(alpha = 0.85f),
                ),
                modifier = Modifier
                    .weight(1f)
                    .height(52.dp)
            ) {
                // The content follows the same state: Download Video with an icon, then
                // Starting... with a small spinner, then Download Started with a check mark.
                when (saveButtonState) {
                    SaveButtonState.IDLE -> {
                        Icon(Icons.Default.FileDownload, contentDescription = null)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Download Video", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                    SaveButtonState.LOADING -> {
                        CircularProgressIndicator(
                            color     = Color.White,
                            modifier  = Modifier.size(18.dp),
                            strokeWidth = 2.dp
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text("Starting...", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                    SaveButtonState.STARTED -> {
                        Icon(Icons.Default.CheckCircle, contentDescription = null)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Download Started", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }

            // Refresh button (52×52 square, border only)
            OutlinedButton(
                onClick        = onNewDownload,
                shape          = RoundedCornerShape(14.dp),
                colors         = ButtonDefaults.outlinedButtonColors(
                    containerColor = CardColor,
                    contentColor   = TextPrimary
                ),
                border         = BorderStroke(1.5.dp, BorderColor),
                contentPadding = PaddingValues(0.dp),
                modifier       = Modifier.size(52.dp)
            ) {
                // With zero content padding, the 20 dp icon is centred in the 52 dp square, whose
                // height matches the save button.
                Icon(
                    imageVector        = Icons.Default.Refresh,
                    contentDescription = "New Download",
                    tint               = TextPrimary,
                    modifier           = Modifier.size(20.dp)
                )
            }
        }

        // ── Cloud status pill ─────────────────────────────────────────────────
        if (cloudUploadRequested) {
            // The whole pill block exists only when a cloud upload was requested. Without a
            // request, completed shows only the button row.
            val isError = status == "cloud_error"
            val isUploading = status == "uploading"
            // cloudUploadRequested is already true inside this block, so isComplete depends only
            // on status being completed.
            val isComplete = status == "completed" && cloudUploadRequested

            // Visibility is the union of the cases handled in the when below, so while visible
            // there is always a branch to draw.
            AnimatedVisibility(
                visible = isUploading || isError || showUploadComplete || isComplete,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Branch order sets precedence. The timed Upload Complete flag wins over any
                // status, then uploading or completed show the spinner, and cloud_error shows the
                // failure pill. For example, status completed with an upload requested shows Cloud
                // uploading with a spinner.
                when {
                    showUploadComplete -> {
                        CloudStatusPill(
                            isError   = false,
                            isLoading = false,
                            text      = "Upload Complete",
                            icon      = "✓"
                        )
                    }
                    isUploading || isComplete -> {
                        CloudStatusPill(
                            isError   = false,
                            isLoading = true,
                            text      = "Cloud uploading"
                        )
                    }
                    isError -> {
                        CloudStatusPill(
                            isError   = true,
                            isLoading = false,
                            text      = "Upload failed"
                        )
                    }
                }
            }
        }
    }
}

// ─── Cloud status pill ────────────────────────────────────────────────────────

@Composable
private fun CloudStatusPill(
    isError: Boolean,
    isLoading: Boolean,
    text: String,
    icon: String = ""
) {
    // One tint drives the spinner, glyph and text, plus a 25 percent alpha border and an 8 percent
    // alpha fill, so the pill is red for errors and teal otherwise.
    val tint = if (isError) ErrorRed else PrimaryTeal

    Surface(
        shape  = RoundedCornerShape(50.dp),
        color  = tint.copy(alpha = 0.08f),
        border = BorderStroke(1.dp, tint.copy(alpha = 0.25f))
    ) {
        Row(
            modifier          = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // isLoading takes precedence over icon. With neither set, only the text is drawn;
            // Upload failed, for instance, passes no icon and gets no leading glyph.
            when {
                isLoading -> CircularProgressIndicator(
                    color       = tint,
                    modifier    = Modifier.size(14.dp),
                    strokeWidth = 2.dp
                )
                icon.isNotEmpty() -> Text(
                    text     = icon,
                    color    = tint,
                    fontSize = 14.sp
                )
            }
            Text(
                text       = text,
                color      = tint,
                fontSize   = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

// ─── Error state ─────────────────────────────────────────────────────────────

@Composable
private fun ErrorState(message: String?, onNewDownload: () -> Unit) {
    // The single button uses the same onNewDownload as the post-download refresh button, so Retry
    // resets the view model and navigates home rather than repeating this request here.
    Column(
        modifier            = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text       = message ?: "Something went wrong",
            color      = ErrorRed,
            fontSize   = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign  = TextAlign.Center,
            modifier   = Modifier.fillMaxWidth()
        )
        // Refresh button centred (52×52, border)
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            OutlinedButton(
                onClick        = onNewDownload,
                shape          = RoundedCornerShape(14.dp),
                colors         = ButtonDefaults.outlinedButtonColors(
                    containerColor = CardColor,
                    contentColor   = TextPrimary
                ),
                border         = BorderStroke(1.5.dp, BorderColor),
                contentPadding = PaddingValues(0.dp),
                modifier       = Modifier.size(52.dp)
            ) {
                Icon(
                    imageVector        = Icons.Default.Refresh,
                    contentDescription = "Retry",
                    tint               = TextPrimary,
                    modifier           = Modifier.size(20.dp)
                )
            }
        }
    }
}
