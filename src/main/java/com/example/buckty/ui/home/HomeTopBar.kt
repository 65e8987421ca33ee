/*
 * Pieces of the home screen's scaffold: the app name as the title, the logo as the navigation
 * icon, one action that depends on sign-in, and a one-line hint at the bottom. None of them holds
 * state; the caller supplies the login flag and the click handlers.
 */
package com.example.buckty.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.buckty.R
import com.example.buckty.ui.theme.OutlineColor
import com.example.buckty.ui.theme.Primary
import com.example.buckty.ui.theme.Secondary

@Composable
fun HomeTopBarTitle() {
    Text(
        text = stringResource(R.string.app_name),
        color = Secondary,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
fun HomeTopBarNavigationIcon() {
    // The logo is decorative, so it carries no content description for accessibility services.
    Image(
        painter = painterResource(R.drawable.logo),
        contentDescription = null,
        modifier = Modifier
            .padding(start = 12.dp, end = 8.dp)
            .size(32.dp)
    )
}

/**
 * One action: Dashboard while signed in, Login while signed out.
 */
@Composable
fun HomeTopBarActions(
    isLoggedIn: Boolean,
    onDashboardClick: () -> Unit,
    onLoginClick: () -> Unit
) {
    // Only isLoggedIn decides which button appears; nothing here reads the session itself.
    if (isLoggedIn) {
        TextButton(onClick = onDashboardClick) {
            Text("Dashboard", color = Primary, fontWeight = FontWeight.SemiBold)
        }
    } else {
        TextButton(onClick = onLoginClick) {
            Text("Login", color = Primary, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
fun HomeBottomBar() {
    // Filling the width lets the centered text sit in the middle of the bar.
    Text(
        text = "Paste a link, pick a quality, tap Download.",
        color = OutlineColor,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}
