/*
 * Serializable campaign record in which every field has a default, so input missing any key still
 * decodes; ctaText falls back to "Ver más".
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PromoCampaignDto(
    val id: Long = 0,
    val advertiser: String = "",
    val title: String = "",
    val body: String = "",
    val ctaText: String = "Ver más",
    val ctaUrl: String = "",
)
