/*
 * A Compose card that collects a video URL, an audio-only flag and a quality choice, and passes
 * them to a download callback. HomeScreenColumnContent draws the text field, an optional error
 * line, the switch row, the quality dropdown and the download button, and it reads and writes
 * every setting through the MutableState objects it is given. HomeDownloadCard builds it from
 * plain values and setters by wrapping each pair in a HoistedState. Reads therefore return the
 * value passed in for this composition, and writes go to the caller's setter. While isLoading is
 * true, every control is disabled and the download icon becomes a spinner.
 */
package com.example.buckty.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.buckty.ui.theme.Dark
import com.example.buckty.ui.theme.ErrorColor
import com.example.buckty.ui.theme.OutlineVariant
import com.example.buckty.ui.theme.Primary
import com.example.buckty.ui.theme.Secondary
import com.example.buckty.ui.theme.White

/**
 * Holds no state of its own: each MutableState field is only read or written inside invoke, and
 * the Boolean and String fields are fixed for one composition, so a new instance is built whenever
 * the caller recomposes with new values.
 */
internal class HomeScreenColumnContent(
    private val isLoading: Boolean,
    private val errorMessage: String?,
    private val urlText: MutableState<String>,
    private val audioOnly: MutableState<Boolean>,
    private val clipboardManager: ClipboardManager,
    private val onDownloadClick: (String, Boolean, String) -> Unit,
    private val qualityExpanded: MutableState<Boolean>,
    private val selectedQuality: MutableState<String>,
    private val qualities: List<String>
) {
    /**
     * As a member extension on ColumnScope, this can only be called where both this instance and a
     * ColumnScope are receivers, which HomeDownloadCard arranges with with(...) { invoke() }.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Edits write through urlText, so with a HoistedState the typed text appears only
            // after the caller stores it and recomposes with the new value.
            OutlinedTextField(
                value = urlText.value,
                onValueChange = { urlText.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = !isLoading,
                readOnly = false,
                textStyle = TextStyle(fontSize = 14.sp),
                placeholder = { Text("Paste video URL", fontSize = 14.sp) },
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Primary,
                    unfocusedBorderColor = OutlineVariant
                )
            )

            // An empty but non-null message still adds the spacer and an empty Text, so only null
            // hides this block completely.
            if (errorMessage != null) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = errorMessage,
                    color = ErrorColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // SpaceBetween keeps the audio toggle at the left edge and groups the quality picker
            // with the download button at the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Remembered so the clickable keeps the same interaction source across
                // recompositions; with indication null, tapping the label shows no ripple.
                val source = remember { MutableInteractionSource() }
                // Tapping the label row flips audioOnly from its current value, while the Switch
                // below sets the value it reports, so both paths end in the same write.
                Row(
                    modifier = Modifier.clickable(
                        interactionSource = source,
                        indication = null,
                        enabled = !isLoading
                    ) { audioOnly.value = !audioOnly.value },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Audio Only",
                        color = Dark,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // scale only changes how the switch is drawn, so it still takes up its full
                    // unscaled size in the row layout.
                    Switch(
                        checked = audioOnly.value,
                        onCheckedChange = { audioOnly.value = it },
                        modifier = Modifier.scale(0.7f),
                        enabled = !isLoading,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = White,
                            checkedTrackColor = Primary
                        )
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The !isLoading check means a click during loading writes false, never
                        // true, so the menu cannot open while loading.
                        OutlinedButton(
                            onClick = { qualityExpanded.value = !isLoading && !qualityExpanded.value },
                            modifier = Modifier.height(36.dp),
                            enabled = !isLoading,
                            shape = RoundedCornerShape(8.dp),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp)
                        ) {
                            Text(selectedQuality.value, fontSize = 12.sp, color = Dark)
                            Icon(
                                Icons.Default.ArrowDropDown,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = Dark
                            )
                        }
                        // Anchored to the surrounding Box, so the menu opens at the quality
                        // button; a tap outside or back press closes it through the setter.
                        DropdownMenu(
                            expanded = qualityExpanded.value,
                            onDismissRequest = { qualityExpanded.value = false }
                        ) {
                            // One item per entry, in list order; an empty list gives a menu with
                            // no items. The button label shows selectedQuality even when that
                            // value is not in the list.
                            qualities.forEach { q ->
                                DropdownMenuItem(
                                    text = { Text(q, fontSize = 12.sp) },
                                    onClick = {
                                        selectedQuality.value = q
                                        qualityExpanded.value = false
                                    })
                            }
                        }
                    }

                    Spacer(modifier = Modifier.width(10.dp))

                    // The !isLoading check repeats enabled = !isLoading, so a click that arrives
                    // while loading does nothing.
                    Button(
                        onClick = {
                            if (!isLoading) {
                                // A blank field falls back to the clipboard contents
                                val urlToUse = if (urlText.value.isBlank()) {
                                    // Null clipboard text becomes "", which the blank check below
                                    // rejects. For example, with an empty field and an empty
                                    // clipboard, nothing is sent.
                                    clipboardManager.getText()?.text ?: ""
                                } else {
                                    urlText.value
                                }
                                // A non-blank field value is sent as typed, untrimmed: for "
                                // abc", the callback receives "  abc".
                                if (urlToUse.isNotBlank()) {
                                    // Writes a clipboard URL back into the field so the user sees
                                    // what was sent. For example, with an empty field and "abc" on
                                    // the clipboard, the field becomes "abc" and the callback gets
                                    // ("abc", audioOnly, quality). The next line passes urlToUse
                                    // directly, because with a HoistedState urlText.value still
                                    // reads the old text until the caller recomposes.
                                    urlText.value = urlToUse
                                    onDownloadClick(urlToUse, audioOnly.value, selectedQuality.value)
                                }
                            }
                        },
                        modifier = Modifier
                            .height(36.dp)
                            .width(44.dp),
                        enabled = !isLoading,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Secondary),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // The spinner and the icon both use 18.dp, so the fixed 36 by 44 button
                        // stays the same size when loading starts or ends.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                color = White,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Default.Download,
                                contentDescription = "Download",
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    }
                }
            }
        }
    }

}

/**
 * The card as HomeScreen calls it, with each value beside its setter. It is
 * HomeScreenColumnContent over states that read the value and write through the setter, so the
 * state stays in HomeScreen.
 */
@Composable
internal fun ColumnScope.HomeDownloadCard(
    isLoading: Boolean,
    errorMessage: String?,
    urlText: String,
    onUrlTextChange: (String) -> Unit,
    audioOnly: Boolean,
    onAudioOnlyChange: (Boolean) -> Unit,
    clipboardManager: ClipboardManager,
    onDownloadClick: (String, Boolean, String) -> Unit,
    isQualityExpanded: Boolean,
    onQualityExpandedChange: (Boolean) -> Unit,
    selectedQuality: String,
    onSelectedQualityChange: (String) -> Unit,
    qualities: List<String>
) = with(
    HomeScreenColumnContent(
        isLoading = isLoading,
        errorMessage = errorMessage,
        urlText = HoistedState(urlText, onUrlTextChange),
        audioOnly = HoistedState(audioOnly, onAudioOnlyChange),
        clipboardManager = clipboardManager,
        onDownloadClick = onDownloadClick,
        qualityExpanded = HoistedState(isQualityExpanded, onQualityExpandedChange),
        selectedQuality = HoistedState(selectedQuality, onSelectedQualityChange),
        qualities = qualities
    )
) { invoke() }

/**
 * A value the caller owns: reading gives it, writing goes to the caller's setter.
 */
private class HoistedState<T>(
    private val current: T,
    private val onChange: (T) -> Unit
) : MutableState<T> {
    /**
     * The getter always returns the value given at construction, and the setter only forwards to
     * onChange without updating it. For example, if current is "a", setting "ab" calls the setter,
     * but value still reads "a" until a new HoistedState is built. Two toggles before a
     * recomposition both read the same value and write the same result.
     */
    override var value: T
        get() = current
        set(value) = onChange(value)

    /**
     * Destructuring gives (value, setter) like other MutableState implementations; it returns the
     * construction-time value, not the latest write.
     */
    override fun component1() = current

    /**
     * Returns the caller's setter itself, so calling it has the same effect as assigning value.
     */
    override fun component2() = onChange
}
