/*
 * Holds the personal pick history screen's data: the picks, their won/lost/push/pending counts and
 * the net profit in units.
 */
package com.tormenia.app.ui.screens.myrecord

import com.tormenia.app.data.local.MyPick

data class MyRecordUiState(
    val loading: Boolean = true,
    val picks: List<MyPick> = emptyList(),
    val wins: Int = 0,
    val losses: Int = 0,
    val pushes: Int = 0,
    val pending: Int = 0,
    val profitUnits: Double = 0.0,
)
