/*
 * Holds composable lambdas as object fields, so each is created once and the same instance is
 * reused in every composition. The tab lambda maps a selected index to one of four tab bodies. The
 * security card lambda renders six translated notes with staggered appearance. All visible text is
 * looked up through t with K keys.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.appear
import com.calvorix.hotel.ui.theme.LocalExtras

internal object ComposableSingletonsSuperAdminScreen {
  // Content of the refresh text button: icon, gap and label.
  val refreshButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Rounded.Refresh, null)
    Spacer(Modifier.width(6.dp))
    Text(t(K.SU_REFRESH))
  }

  // Picks the tab body for the selected tab index.
  val tabContent: @Composable AnimatedContentScope.(Int) -> Unit = { tab ->
    when (tab) {
      0 -> UsersTab()
      1 -> ParamsTab()
      // Index 3, and any value outside 0..2 including negatives, falls through to SecurityTab.
      2 -> AuditTab()
      else -> SecurityTab()
    }
  }

  val searchLabel: @Composable () -> Unit = {
    Text(t(K.SEARCH))
  }

  val searchIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Search, null)
  }

  val maintenanceMessage: @Composable () -> Unit = {
    Text(t(K.SU_P_MAINT_MSG))
  }

  // Card body listing the security notes, each with a check icon.
  val securityCardContent: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(20.dp)) {
      // The list order sets each note's index, and so its position in the appear stagger.
      val items = listOf(K.SU_SEC_1, K.SU_SEC_2, K.SU_SEC_3, K.SU_SEC_4, K.SU_SEC_5, K.SU_SEC_6)
      // The index runs 0 to 5 and goes to appear, so for example the third note gets 2.
      items.forEachIndexed { index, key ->
        Row(modifier = Modifier.padding(vertical = 8.dp).appear(index), verticalAlignment = Alignment.Top) {
          // The tint is read from LocalExtras.current at composition time, so it follows whichever
          // extras the surrounding theme provides.
          Icon(imageVector = Icons.Rounded.VerifiedUser, contentDescription = null, modifier = Modifier.size(22.dp), tint = LocalExtras.current.ok)
          Spacer(Modifier.width(12.dp))
          Text(t(key), style = MaterialTheme.typography.bodyLarge)
        }
      }
    }
  }

  /**
   * Empty slot body, so the button below draws no icon.
   */
  val emptyIconButtonContent: @Composable () -> Unit = {
  }

  /**
   * The click handler does nothing, so this button only reserves an icon-button-sized slot.
   */
  val emptyIconButton: @Composable () -> Unit = {
    IconButton(onClick = { }, content = emptyIconButtonContent)
  }
}
