/*
 * Builds the app's main navigation shell: a five-button bottom bar, a modal hub sheet opened by
 * the centre button, and a NavHost that maps route strings to screens. One piece of state,
 * showHub, links the bar and the sheet: the centre button sets it, and dismissing the sheet or
 * picking an option clears it. The destination at the top of the back stack decides which bar
 * button is highlighted, and the hub routes highlight the centre button. Bar buttons switch
 * sections with saved and restored state, while hub options push a plain new entry.
 */
package com.tormenia.app.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Scoreboard
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.compose.NavHost
import com.tormenia.app.R
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.screens.crea.CreaScreen
import com.tormenia.app.ui.screens.parleys.ParleysScreen
import com.tormenia.app.ui.screens.standings.StandingsScreen
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.bg2
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted

/** Un botón de la barra inferior: ruta (null = abre el menú), texto e ícono. */
private data class Tab(val route: String?, @StringRes val label: Int, val icon: ImageVector)

// Destinos del bottom-nav principal (de izquierda a derecha; "menu" es el botón del centro).
private val TABS = listOf(
    Tab("today", R.string.nav_home, Icons.Filled.Home),
    Tab("parleys", R.string.nav_parleys, Icons.Filled.EmojiEvents),
    Tab(null, R.string.nav_menu, Icons.Filled.Apps),          // null = abre el menú/hub
    Tab("resultados", R.string.nav_results, Icons.Filled.Scoreboard),
    Tab("more", R.string.nav_more, Icons.Filled.MoreHoriz),
)

// Rutas a las que se llega desde el menú (hub); con cualquiera de ellas activa se resalta el botón Menú.
private val HUB_ROUTES = setOf("crea", "standings", "record", "myrecord")

/** Navegación principal: barra inferior, menú (hub) y grafo de rutas. */
@Composable
fun MainScaffold(repo: PgRepository) {
    val nav = rememberNavController()
    /**
     * This flag survives recomposition through remember but is not saved across configuration
     * changes, so an open sheet closes on rotation.
     */
    val showHub = remember { mutableStateOf(false) }
    AppPromosAndAlerts(repo)

    // Botones del menú (hub): atajos a Crear / Clasificación / Récord / Mi récord.
    if (showHub.value) {
        // The sheet is only composed while showHub is true, and skipPartiallyExpanded makes it
        // open straight to full height. Swiping it away or tapping outside calls onDismissRequest,
        // which clears the flag.
        ModalBottomSheet(
            onDismissRequest = { showHub.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = bg1,
        ) {
            // Each option hides the sheet first and then navigates without popUpTo, so the hub
            // route is pushed on top of the current screen. For example, today → Menu → Crear
            // leaves the stack as today, crea, and Back returns to today.
            HubMenu(
                onCrea = { showHub.value = false; nav.navigate("crea") },
                onStandings = { showHub.value = false; nav.navigate("standings") },
                onRecord = { showHub.value = false; nav.navigate("record") },
                onMyRecord = { showHub.value = false; nav.navigate("myrecord") },
            )
        }
    }

    Scaffold(
        bottomBar = {
            val current = nav.currentBackStackEntryAsState().value?.destination
            NavigationBar(containerColor = bg1) {
                // For a button with a route, it is highlighted when that route appears in the
                // current destination's hierarchy. The centre button instead checks HUB_ROUTES, so
                // on "standings" Menu is lit. On detail/{gameId}, responsible or about, no button
                // matches.
                TABS.forEach { tab ->
                    val selected = if (tab.route == null) current?.hierarchy?.any { it.route in HUB_ROUTES } == true
                        else current?.hierarchy?.any { it.route == tab.route } == true
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            if (tab.route == null) showHub.value = true
                            else nav.navigate(tab.route) {
                                // Switching sections pops everything above the start destination
                                // and saves the popped entries' state. launchSingleTop stops a
                                // re-tap of the current section from stacking a copy. restoreState
                                // brings back what was saved for the target. Example: going from
                                // parleys to resultados leaves today, resultados; tapping parleys
                                // again restores its earlier state.
                                popUpTo(nav.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        icon = { Icon(tab.icon, contentDescription = stringResource(tab.label)) },
                        label = { Text(stringResource(tab.label)) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = bg0, selectedTextColor = green,
                            indicatorColor = green.copy(alpha = 0.18f), unselectedIconColor = muted, unselectedTextColor = muted
                        ),
                    )
                }
            }
        },
    ) { padding ->
        NavHost(navController = nav, startDestination = "today", modifier = Modifier.padding(padding)) {
            composable("today") { TodayScreenRoute(repo, nav) }
            composable("parleys") { ParleysScreen(repo) }
            composable("crea") { CreaScreen(repo) }
            composable("record") { RecordScreenRoute(repo) }
            composable("myrecord") { MyRecordScreenRoute(repo, nav) }
            composable("resultados") { ResultadosScreenRoute(repo, nav) }
            composable("more") { MoreScreenRoute(nav) }
            // The whole back-stack entry is passed on, so the gameId path argument is read from it
            // by the route composable.
            composable("detail/{gameId}") { entry -> GameDetailScreenRoute(repo, nav, entry) }
            composable("responsible") { ResponsibleScreenRoute(nav) }
            composable("about") { AboutScreenRoute(nav) }
            // Standings gets an explicit back callback that pops one entry, returning to whatever
            // screen opened it.
            composable("standings") { StandingsScreen(repo, onBack = { nav.popBackStack() }) }
        }
    }
}

// ── Menú (hub): hoja con atajos a las secciones. ─────────────────────────────
@Composable
private fun HubMenu(onCrea: () -> Unit, onStandings: () -> Unit, onRecord: () -> Unit, onMyRecord: () -> Unit) {
    // Shows a small header and then the four shortcuts in a fixed order, each paired with the
    // callback of the same name. The final spacer leaves room at the bottom of the sheet.
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(stringResource(R.string.nav_menu), color = muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 6.dp))
        HubOption("⚡", stringResource(R.string.crea_title), stringResource(R.string.hub_crea_sub), green, onCrea)
        HubOption("🏆", stringResource(R.string.more_standings), stringResource(R.string.hub_standings_sub), green, onStandings)
        HubOption("📊", stringResource(R.string.nav_record), stringResource(R.string.hub_record_sub), green, onRecord)
        HubOption("📋", stringResource(R.string.myrecord_title), stringResource(R.string.hub_myrecord_sub), green, onMyRecord)
        Spacer(Modifier.height(18.dp))
    }
}

/**
 * Draws one hub row: an emoji, a bold title over a muted subtitle, and an arrow pill. clickable is
 * placed before padding, so the 12 dp vertical padding is part of the touch area.
 */
@Composable
private fun HubOption(emoji: String, title: String, sub: String, color: Color, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(emoji, fontSize = 24.sp)
        // weight(1f) gives the text column all leftover width, which pushes the pill to the right
        // edge whatever the length of the title.
        Column(Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(sub, color = muted, fontSize = 12.sp)
        }
        Pill("→", bg2, muted)
    }
}
