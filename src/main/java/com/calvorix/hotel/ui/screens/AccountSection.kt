/*
 * Draws the account part of the profile screen, shown only when the cloud is configured. Signed
 * out, it is a sign-in / sign-up form whose fields are MutableState objects, because the auth
 * helpers (authSubmit, authResetPassword) write their results straight back into them; the form
 * checks its fields locally first and shows the first failing key. Signed in, it shows the
 * account's name, role and verification state, and hands profile edits, password changes, sync,
 * sign-out and deletion to the repository through the SignedIn* helpers and refreshAllData.
 * Which half is drawn follows the repository's account flow.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.Account
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Role
import com.calvorix.hotel.domain.Validation
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.BtnKind
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.localSnackbar
import com.calvorix.hotel.ui.theme.LocalExtras
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Label key for a role (also used by the super-admin users list). */
internal fun roleLabelKey(role: Role): K = when (role) {
    Role.GUEST -> K.ROLE_GUEST
    Role.STAFF -> K.ROLE_STAFF
    Role.ADMIN -> K.ROLE_ADMIN
    Role.SUPERADMIN -> K.ROLE_SUPERADMIN
}

/** Account block of the profile: the auth form when signed out, the account tools when signed in. */
@Composable
fun AccountSection() {
    val repo = AppGraph.repo
    val account by repo.account.collectAsState()
    // One scope for both halves, so a call started in one half is not cancelled when a successful
    // sign-in or deletion swaps the half on screen.
    val scope = rememberCoroutineScope()
    val acc = account
    if (acc == null) SignedOutForm(repo, scope) else SignedInPanel(repo, acc, scope)
}

/** Sign in (mode 0) or sign up (mode 1). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SignedOutForm(repo: HotelRepository, scope: CoroutineScope) {
    val snackbar = localSnackbar.current
    val lang = localLang.current
    val params by repo.params.collectAsState()
    val modeState = remember { mutableStateOf(0) }
    val emailState = remember { mutableStateOf("") }
    val passState = remember { mutableStateOf("") }
    val pass2State = remember { mutableStateOf("") }
    val nameState = remember { mutableStateOf("") }
    val phoneState = remember { mutableStateOf("") }
    val errorState = remember { mutableStateOf<K?>(null) }
    val busyState = remember { mutableStateOf(false) }
    var show by remember { mutableStateOf(false) }
    var terms by remember { mutableStateOf(false) }
    var emailTouched by remember { mutableStateOf(false) }

    val signUp = modeState.value == 1
    val email = emailState.value
    val pass = passState.value
    val emailErr = Validation.email(email)
    // Sign-in only needs a password; the policy applies to new passwords.
    val passErr = if (signUp) Validation.password(pass, params.minPasswordLength, email)
        else if (pass.isEmpty()) K.E_REQUIRED else null
    val pass2Err = if (signUp) Validation.passwordsMatch(pass, pass2State.value) else null

    SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
        listOf(K.ACC_SIGNIN, K.ACC_SIGNUP).forEachIndexed { index, label ->
            SegmentedButton(
                selected = modeState.value == index,
                onClick = { modeState.value = index; errorState.value = null },
                shape = SegmentedButtonDefaults.itemShape(index, 2),
                label = { Text(t(label)) },
            )
        }
    }
    Spacer(Modifier.height(8.dp))
    Text(t(K.ACC_SIGNIN_SUB), style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant)
    Spacer(Modifier.height(12.dp))

    if (signUp) {
        AccField(nameState, K.NAME, null)
    }
    OutlinedTextField(
        value = email,
        onValueChange = { emailState.value = it; emailTouched = true },
        label = { Text(t(K.EMAIL)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        isError = emailTouched && emailErr != null,
        supportingText = if (emailTouched && emailErr != null) { { Text(t(emailErr)) } } else null,
        modifier = Modifier.fillMaxWidth(),
    )
    // Typo hint ("gmial.com"); tapping it takes the suggestion.
    Validation.emailSuggestion(email)?.let { suggestion ->
        TextButton(onClick = { emailState.value = suggestion }) { Text(t(K.E_EMAIL_TYPO, suggestion)) }
    }
    if (signUp) {
        AccField(phoneState, K.PHONE, null, KeyboardType.Phone)
    }
    AccPasswordField(
        passState, K.ACC_PASSWORD, show,
        error = if (signUp && pass.isNotEmpty() && passErr != null) accErrText(passErr, params.minPasswordLength) else null,
        trailing = { TextButton(onClick = { show = !show }) { Text(t(K.ACC_SHOW)) } },
    )
    if (signUp) {
        // Strength meter: 0..4 → STRENGTH_0..STRENGTH_4 and a quarter of the bar per point.
        val strength = Validation.passwordStrength(pass)
        Spacer(Modifier.height(4.dp))
        LinearProgressIndicator(
            progress = { strength / 4f },
            modifier = Modifier.fillMaxWidth(),
            color = when {
                strength <= 1 -> MaterialTheme.colorScheme.error
                strength == 2 -> LocalExtras.current.gold
                else -> LocalExtras.current.ok
            },
        )
        Spacer(Modifier.height(4.dp))
        Text(t(listOf(K.STRENGTH_0, K.STRENGTH_1, K.STRENGTH_2, K.STRENGTH_3, K.STRENGTH_4)[strength]),
            style = MaterialTheme.typography.labelMedium)
        Text(t(K.PASS_HINT), style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(8.dp))
        AccPasswordField(
            pass2State, K.ACC_PASSWORD2, show,
            error = if (pass2State.value.isNotEmpty() && pass2Err != null) t(pass2Err) else null,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = terms, onCheckedChange = { terms = it })
            Text(t(K.ACC_TERMS), style = MaterialTheme.typography.bodyMedium)
        }
    }

    // The key returned by the repository, or the first local error.
    errorState.value?.let {
        Spacer(Modifier.height(6.dp))
        Text(accErrText(it, params.minPasswordLength), color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium)
    }
    Spacer(Modifier.height(12.dp))
    if (busyState.value) {
        CircularProgressIndicator(Modifier.size(28.dp), strokeWidth = 2.dp)
    } else {
        CalvorixButton(t(if (signUp) K.ACC_SIGNUP else K.ACC_SIGNIN), onClick = {
            // Fields in on-screen order, so the first failing one is reported.
            val first = if (signUp) {
                listOfNotNull(
                    Validation.name(nameState.value), emailErr, Validation.phone(phoneState.value),
                    passErr, pass2Err, if (terms) null else K.E_TERMS,
                ).firstOrNull()
            } else {
                listOfNotNull(emailErr, passErr).firstOrNull()
            }
            emailTouched = true
            errorState.value = first
            if (first == null) {
                busyState.value = true
                scope.launch {
                    authSubmit(repo, modeState, emailState, passState, nameState, phoneState, errorState, busyState, pass2State)
                }
            }
        }, modifier = Modifier.fillMaxWidth())
    }
    // resetPassword throws on failure; the repository's own mapping turns that into a key.
    TextButton(onClick = {
        emailTouched = true
        errorState.value = emailErr
        if (emailErr == null) scope.launch {
            runCatching { authResetPassword(repo, snackbar, lang, emailState) }
                .onFailure { errorState.value = repo.mapError(it) }
        }
    }) { Text(t(K.ACC_FORGOT)) }
    Text(t(K.ACC_GUEST_HINT), style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** Signed in: greeting, role, verification, profile, security, sync, sign-out and delete. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SignedInPanel(repo: HotelRepository, acc: Account, scope: CoroutineScope) {
    val snackbar = localSnackbar.current
    val lang = localLang.current
    val params by repo.params.collectAsState()
    val role by repo.role.collectAsState()
    // Re-seeded when another account signs in.
    val nameState = remember(acc.uid) { mutableStateOf(acc.name) }
    val phoneState = remember(acc.uid) { mutableStateOf(acc.phone) }
    val newPassState = remember { mutableStateOf("") }
    var passErr by remember { mutableStateOf<K?>(null) }
    var syncing by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }

    Text(t(K.ACC_HELLO, acc.name.ifBlank { acc.email }), style = MaterialTheme.typography.titleMedium)
    Text(acc.email, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    Text(t(K.ACC_ROLE, t(roleLabelKey(role))), style = MaterialTheme.typography.bodySmall)
    Spacer(Modifier.height(6.dp))
    if (acc.emailVerified) {
        Text(t(K.ACC_VERIFIED), color = LocalExtras.current.ok, style = MaterialTheme.typography.labelLarge)
    } else {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(t(K.ACC_NOT_VERIFIED), color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
            TextButton(onClick = { scope.launch { signedInResendVerification(repo, snackbar, lang) } }) {
                Text(t(K.ACC_RESEND))
            }
        }
    }

    Spacer(Modifier.height(16.dp))
    Text(t(K.ACC_PROFILE), style = MaterialTheme.typography.titleSmall)
    val nameErr = Validation.name(nameState.value)
    val phoneErr = Validation.phone(phoneState.value)
    AccField(nameState, K.NAME, nameErr)
    AccField(phoneState, K.PHONE, phoneErr, KeyboardType.Phone)
    CalvorixButton(t(K.SAVE), onClick = {
        scope.launch { signedInSaveProfile(repo, snackbar, lang, nameState, phoneState) }
    }, enabled = nameErr == null && phoneErr == null)

    Spacer(Modifier.height(16.dp))
    Text(t(K.ACC_SECURITY), style = MaterialTheme.typography.titleSmall)
    AccPasswordField(newPassState, K.ACC_NEW_PASS, false,
        error = passErr?.let { accErrText(it, params.minPasswordLength) })
    CalvorixButton(t(K.ACC_CHANGE_PASS), onClick = {
        passErr = Validation.password(newPassState.value, params.minPasswordLength, acc.email)
        if (passErr == null) scope.launch { signedInChangePassword(repo, snackbar, lang, newPassState) }
    }, kind = BtnKind.Secondary)

    Spacer(Modifier.height(16.dp))
    FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (syncing) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(Modifier.size(22.dp), strokeWidth = 2.dp)
                Spacer(Modifier.width(10.dp))
                Text(t(K.SYNCING))
            }
        } else {
            CalvorixButton(t(K.ACC_SYNC), onClick = {
                syncing = true
                scope.launch {
                    try { refreshAllData(repo) } finally { syncing = false }
                }
            }, kind = BtnKind.Secondary)
        }
        CalvorixButton(t(K.ACC_SIGNOUT), onClick = { repo.signOut() }, kind = BtnKind.Secondary)
        CalvorixButton(t(K.ACC_DELETE), onClick = { confirmDelete = true }, kind = BtnKind.Danger)
    }

    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text(t(K.ACC_DELETE_Q)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    scope.launch { signedInDeleteAccount(repo, snackbar, lang) }
                }) { Text(t(K.DELETE), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text(t(K.CANCEL)) } },
        )
    }
}

/** Error text; E_PASS_LENGTH carries the minimum length. */
@Composable
private fun accErrText(key: K, minPass: Int): String =
    if (key == K.E_PASS_LENGTH) t(key, minPass) else t(key)

/** One-line text field bound to [state], with an optional error key. */
@Composable
private fun AccField(state: MutableState<String>, label: K, error: K?, type: KeyboardType = KeyboardType.Text) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(t(label)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        isError = error != null,
        supportingText = if (error != null) { { Text(t(error)) } } else null,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Password field bound to [state]; [show] turns masking off. */
@Composable
private fun AccPasswordField(
    state: MutableState<String>,
    label: K,
    show: Boolean,
    error: String?,
    trailing: (@Composable () -> Unit)? = null,
) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(t(label)) },
        singleLine = true,
        visualTransformation = if (show) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = trailing,
        isError = error != null,
        supportingText = if (error != null) { { Text(error) } } else null,
        modifier = Modifier.fillMaxWidth(),
    )
}
