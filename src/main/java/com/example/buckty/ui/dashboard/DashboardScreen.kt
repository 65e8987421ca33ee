/*
 * Shows the signed-in user's dashboard: a profile card driven by DashboardViewModel's state, a
 * Drive-upload switch held in the shared DownloadFlowViewModel, and a log-out button. The profile
 * view model comes from Hilt for this screen alone. The download view model is passed in, so the
 * switch setting reaches the download flow started from home. Logging out runs the sign-out in the
 * view model and calls onLoggedOut only after it finishes. Everything sits in one scrolling column
 * of cards.
 */
package com.example.buckty.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.example.buckty.data.remote.UserProfileResponse
import com.example.buckty.ui.download.DownloadFlowViewModel
import com.example.buckty.ui.theme.Dark
import com.example.buckty.ui.theme.ErrorColor
import com.example.buckty.ui.theme.OutlineColor
import com.example.buckty.ui.theme.OutlineVariant
import com.example.buckty.ui.theme.Secondary
import com.example.buckty.ui.theme.White

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    onBack: () -> Unit,
    onLoggedOut: () -> Unit,
    downloadFlowViewModel: DownloadFlowViewModel,
    viewModel: DashboardViewModel = hiltViewModel()
) {
    // Collected as Compose state, so the card recomposes as the profile moves from loading to
    // loaded or error.
    val profileState by viewModel.profileState.collectAsState()
    // Read from the activity-scoped view model, so the switch shows the same value that home will
    // use.
    val driveUploadEnabled by downloadFlowViewModel.driveUploadEnabled.collectAsState()

    // The scaffold's padding keeps the content clear of the top bar; it is applied before the
    // scroll and the horizontal inset.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Dashboard", color = Secondary, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Dark)
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            DashboardCard {
                // Capturing the value in a local val lets the smart cast to Error or Loaded work,
                // which the delegated property alone does not allow.
                when (val state = profileState) {
                    // While the request runs, the card holds only a spinner.
                    DashboardViewModel.ProfileState.Loading -> CircularProgressIndicator()
                    is DashboardViewModel.ProfileState.Error ->
                        Text(state.message, color = ErrorColor, fontSize = 14.sp)
                    is DashboardViewModel.ProfileState.Loaded -> ProfileDetails(state.profile)
                }
            }

            // The next download from home asks for a cloud upload while this is on.
            DashboardCard {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Upload to Google Drive", color = Dark, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    // The switch keeps no state of its own: a change goes to the view model and
                    // comes back through driveUploadEnabled.
                    Switch(
                        checked = driveUploadEnabled,
                        onCheckedChange = downloadFlowViewModel::setDriveUploadEnabled
                    )
                }
            }

            // onLoggedOut is handed to the view model, which calls it once the sign-out has
            // completed.
            Button(
                onClick = { viewModel.logOut(onLoggedOut) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ErrorColor)
            ) {
                Text("Log out")
            }
        }
    }
}

/**
 * Puts each section in the same white, outlined card, with the content stacked 6 dp apart inside a
 * padded column.
 */
@Composable
private fun DashboardCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = White),
        border = BorderStroke(1.dp, OutlineVariant)
    ) {
        Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            content()
        }
    }
}

/**
 * Shows what the profile gives; a date the response leaves out has no row.
 */
@Composable
private fun ProfileDetails(profile: UserProfileResponse) {
    // A missing name shows a placeholder, but a missing email shows nothing at all.
    Text(profile.full_name ?: "No name", color = Dark, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    profile.email?.let { Text(it, color = OutlineColor, fontSize = 14.sp) }
    // Plan prefers membership_type, then plan_type; if both are null, the row reads None.
    ProfileRow("Plan", profile.membership_type ?: profile.plan_type ?: "None")
    // Paid beats trial: a profile with both flags set reads Paid, and one with neither reads Free.
    ProfileRow("Status", if (profile.is_paid) "Paid" else if (profile.is_trial) "Trial" else "Free")
    // Dates are shown exactly as the strings the response holds, without parsing.
    profile.trial_start?.let { ProfileRow("Trial started", it) }
    profile.trial_end?.let { ProfileRow("Trial ends", it) }
    profile.membership_start?.let { ProfileRow("Member since", it) }
    profile.membership_end?.let { ProfileRow("Membership ends", it) }
    profile.next_billing_date?.let { ProfileRow("Next billing", it) }
}

/**
 * The label sits on the left and the value is pushed to the right edge.
 */
@Composable
private fun ProfileRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = OutlineColor, fontSize = 13.sp)
        Text(value, color = Dark, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}
