package com.tormenia.app.ui.screens.standings

import com.tormenia.app.data.remote.StandingRowDto

/** Una fila mostrada en la tabla: separador de grupo (p. ej. "Conferencia Este") o equipo. */
internal sealed interface TableEntry {
    /**
     * A group only holds the heading text.
     */
    data class Group(val name: String) : TableEntry
    /**
     * isFavorite is fixed when the entry is built.
     */
    data class Team(val row: StandingRowDto, val isFavorite: Boolean) : TableEntry
}
