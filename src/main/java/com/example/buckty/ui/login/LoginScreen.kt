/*
 * Shows the Google sign-in screen and tells the caller when sign-in succeeds. The button only
 * starts sign-in through LoginViewModel. The outcome arrives later through the view model's
 * signedIn and errorMessage flows, which this screen collects. When signedIn turns true, an effect
 * calls onLoginSuccess; when there is an error message, it appears under the button.
 */
package com.example.buckty.ui.login

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.example.buckty.R
import com.example.buckty.ui.theme.Dark
import com.example.buckty.ui.theme.ErrorColor
import com.example.buckty.ui.theme.OutlineVariant
import com.example.buckty.ui.theme.Secondary

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    viewModel: LoginViewModel = hiltViewModel()
) {
    val signedIn by viewModel.signedIn.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()

    // Keyed on signedIn, the effect runs again only when the flag changes, so recomposing while it
    // stays true doesn't repeat onLoginSuccess. If the flag is already true when the screen first
    // composes, onLoginSuccess is called at once.
    LaunchedEffect(signedIn) {
        if (signedIn) onLoginSuccess()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The logo is decorative and has no content description.
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = null,
            modifier = Modifier.size(64.dp)
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = "Sign in to Buckty",
            color = Secondary,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(32.dp))
        // A tap only starts sign-in; the result comes back later through the flows collected
        // above, not from this call.
        OutlinedButton(
            onClick = viewModel::signInWithGoogle,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, OutlineVariant)
        ) {
            Image(
                painter = painterResource(R.drawable.ic_google),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text("Continue with Google", color = Dark, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
        // The spacer sits inside let, so no gap is left under the button when there is no error.
        errorMessage?.let {
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = it, color = ErrorColor, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
    }
}
