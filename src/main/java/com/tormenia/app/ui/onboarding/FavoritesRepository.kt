package com.tormenia.app.ui.onboarding

import com.tormenia.app.data.repo.PgRepository

/** Guarda los deportes y el equipo favorito elegidos en el onboarding. */
class FavoritesRepository(private val repo: PgRepository) {
    suspend fun setSports(sports: List<String>) = repo.prefs.setSports(sports.toSet())

    /** El equipo queda como favorito de la app (lo leen Hoy y Tablas), sea cual sea el deporte. */
    suspend fun setTeam(sport: String, team: String) = repo.prefs.setFavoriteTeam(team)
}
