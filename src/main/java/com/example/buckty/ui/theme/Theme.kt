/*
 * Sets up the app's only theme, a light Material 3 theme. The palette colors are assigned to
 * color-scheme roles, and BucktyTheme wraps the content in MaterialTheme with that scheme and
 * BucktyTypography. When drawing into a real window, it also tints the status bar with the primary
 * color and asks for dark status bar icons. No dark scheme is defined, so these colors apply
 * whatever the system setting is.
 */
package com.example.buckty.ui.theme

import android.app.Activity
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

// ─── Material3 Light Color Scheme ──────────────────────────────────────────
private val LightColorScheme: ColorScheme = lightColorScheme(
    // Primary
    primary                = Primary,               // #3C6E71
    onPrimary              = White,                 // #FFFFFF
    primaryContainer       = PrimaryContainer,      // #B2DFDF
    onPrimaryContainer     = OnPrimaryContainer,    // #002021

    // Secondary
    secondary              = Secondary,             // #284B63
    onSecondary            = White,                 // #FFFFFF
    secondaryContainer     = SecondaryContainer,    // #B8D4EA
    onSecondaryContainer   = OnSecondaryContainer,  // #001824

    // Background & Surface
    background             = White,                 // #FFFFFF
    onBackground           = Dark,                  // #353535
    surface                = White,                 // #FFFFFF
    onSurface              = Dark,                  // #353535
    surfaceVariant         = SurfaceVariant,        // #DAE4E5
    onSurfaceVariant       = OutlineColor,          // #70797A

    // Error
    error                  = ErrorColor,            // #BA1A1A
    onError                = OnError,               // #FFFFFF

    // Outline
    outline                = OutlineColor,          // #70797A
    outlineVariant         = OutlineVariant,        // #BEC8C9
)

// ─── Theme Composable ───────────────────────────────────────────────────────
@Composable
fun BucktyTheme(
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // Previews run in edit mode and have no Activity window, so the window changes are skipped
    // there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the status bar color and icon
        // style are set again each time this theme recomposes.
        SideEffect {
            // This requires the view's context to be an Activity itself, because any other context
            // type fails this cast.
            val window = (view.context as Activity).window
            // Tint status bar with our Primary color
            window.statusBarColor = LightColorScheme.primary.toArgb()
            // Light status bar appearance (dark icons)
            WindowCompat.getInsetsController(window, view)
                ?.isAppearanceLightStatusBars = true
        }
    }

    MaterialTheme(
        colorScheme  = LightColorScheme,
        typography   = BucktyTypography,
        content      = content
    )
}
