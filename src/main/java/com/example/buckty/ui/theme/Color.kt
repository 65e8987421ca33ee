package com.example.buckty.ui.theme

import androidx.compose.ui.graphics.Color

// ─── Primary Palette ───────────────────────────────────────────────────────
val Primary          = Color(0xFF3C6E71)   // Main brand color
val Secondary        = Color(0xFF284B63)   // Accent color
val Dark             = Color(0xFF353535)   // Dark text
val Neutral          = Color(0xFFD9D9D9)
/**
 * In the scheme, White is used as onPrimary, onSecondary, background and surface, so changing it
 * changes all four.
 */
val White            = Color(0xFFFFFFFF)   // Background / surface

// ─── Derived Palette ────────────────────────────────────────────────────────
val PrimaryContainer         = Color(0xFFB2DFDF)   // Light tint for primary containers
val OnPrimaryContainer       = Color(0xFF002021)   // Dark color on that container
val SecondaryContainer       = Color(0xFFB8D4EA)   // Light tint for secondary containers
val OnSecondaryContainer     = Color(0xFF001824)   // Dark color on that container
val ErrorColor               = Color(0xFFBA1A1A)   // M3 error red
val OnError                  = Color(0xFFFFFFFF)
/**
 * In the scheme, this also serves as onSurfaceVariant, not only as outline.
 */
val OutlineColor             = Color(0xFF70797A)   // Outlines
val OutlineVariant           = Color(0xFFBEC8C9)   // Light divider
val SurfaceVariant           = Color(0xFFDAE4E5)
