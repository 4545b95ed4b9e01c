/*
 * Shared string constants, grouped by blank lines, so that every user of a key or name refers to a
 * single spelling of it.
 */
package com.norbeza.group.android.ratepopup.utils

const val SESSIONS = "sessions"
const val CONDITION = "condition"
const val GRADE = "grade"

const val SELECT_STAR_RATE_POPUP = "selectStarRatePopUp"
const val DISPLAY_RATE_POPUP = "displayRatePopUp"
const val CLOSE_RATE_POPUP = "closeRatePopUp"

const val SUCCESS_ADD_MY = "successAddMyPack"
const val SUCCESS_ADD_RECOMMENDED = "successAdRecommendedPack"

const val RATE_APP_BTN = "rateAppBtn"
