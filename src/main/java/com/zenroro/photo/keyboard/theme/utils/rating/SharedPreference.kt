/*
 * Keeps rating-popup, notification-permission-popup and keyboard-apply state in one app
 * preferences file, through an object that callers reach with a Context. Private typed get/set
 * helpers wrap SharedPreferences, and the public methods build named counters and flags on top of
 * them. Counters are updated by reading the current value and writing it plus one. The rating
 * check combines a live connectivity test with the stored state.
 */
package com.zenroro.photo.keyboard.theme.utils.rating

import android.content.Context
import android.content.SharedPreferences
import com.zenroro.photo.keyboard.theme.utils.InternetConnectivityChecker

/**
 * All keys share one private preferences file named by PREFS_NAME; most writers use commit(), which
 * blocks until written, but setLong uses apply().
 */
internal object SharedPreference {
    /**
     * Renaming this file or any key below sends reads to a different entry, so counts and flags
     * already stored would read as their defaults.
     */
    private const val PREFS_NAME = "sharedPreference"
    private const val RATE_POPUP_KEY = "ratePopUp"
    private const val CLOSED_RATING_DIALOG_COUNT_KEY = "ratePopUpShownSecond"
    private const val LAUNCH_KEY = "launch"
    private const val METRICA_PREF_KEY = "metricaPrefKey"
    private const val KEYBOARD_APPLY_COUNT_KEY = "KeyboardApplyCountKey"
    private const val NOTIFICATION_POPUP_KEY = "NotificationPopUp"
    private const val NOTIFICATION_POPUP_COUNT_KEY = "NotificationPopUpCountKey"
    private const val LANGUAGE_KEY = "language"
    private const val PREF_IS_CHECK_KEY = "is_check_key"

    private fun getPreferences(mContext: Context): SharedPreferences =
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * edit() returns a fresh editor on each call, so each setter must put and commit on the one
     * instance it fetched.
     */
    private fun getPreferencesEditor(mContext: Context): SharedPreferences.Editor? =
        getPreferences(mContext).edit()

    /**
     * A missing key reads as an empty string, not null.
     */
    fun getString(mContext: Context, key: String?): String? =
        getPreferences(mContext).getString(key, "")

    fun setString(mContext: Context, key: String?, value: String?) {
        val preferencesEditor = getPreferencesEditor(mContext)
        preferencesEditor?.putString(key, value)
        preferencesEditor?.commit()
    }

    private fun getBoolean(mContext: Context, key: String, defaultValue: Boolean = false): Boolean =
        getPreferences(mContext).getBoolean(key, defaultValue)

    private fun setBoolean(mContext: Context, key: String, value: Boolean) {
        val preferencesEditor = getPreferencesEditor(mContext)
        preferencesEditor?.putBoolean(key, value)
        preferencesEditor?.commit()
    }

    /**
     * withMinusOne picks the default for a missing key: -1 when true, 0 when false; every caller
     * in this object passes false.
     */
    private fun getInt(mContext: Context, key: String, withMinusOne: Boolean): Int =
        getPreferences(mContext).getInt(key, if (withMinusOne) -1 else 0)

    private fun getLong(mContext: Context, key: String): Long =
        getPreferences(mContext).getLong(key, 0)

    private fun setInt(mContext: Context, value: Int, key: String) {
        val preferencesEditor = getPreferencesEditor(mContext)
        preferencesEditor?.putInt(key, value)
        preferencesEditor?.commit()
    }

    fun setLong(mContext: Context, value: Long, key: String?) {
        val preferencesEditor = getPreferencesEditor(mContext)
        preferencesEditor?.putLong(key, value)
        preferencesEditor?.apply()
    }

    /**
     * Returns 0 when no launch count has been stored.
     */
    fun countNrOfAppLaunches(mContext: Context): Int =
        getInt(mContext, LAUNCH_KEY, false)

    fun getUserAppMetricId(mContext: Context): String? = getString(mContext, METRICA_PREF_KEY)

    fun setUserAppMetricId(mContext: Context, id: String?) =
        setString(mContext, METRICA_PREF_KEY, id)

    /**
     * The first call on a fresh install reads the default 0 and stores 1.
     */
    fun incrementNrOfKeyboardApplyCount(mContext: Context) {
        setInt(
            mContext,
            countNrOfKeyboardApplyCount(mContext) + 1,
            KEYBOARD_APPLY_COUNT_KEY
        )
    }

    fun countNrOfKeyboardApplyCount(mContext: Context): Int {
        return getInt(mContext, KEYBOARD_APPLY_COUNT_KEY, false)
    }

    /**
     * Writes false to the flag that needToShowRatingDialog reads with a default of true.
     */
    fun setRatingDialogAsHiddenForever(mContext: Context) =
        setBoolean(mContext, RATE_POPUP_KEY, false)

    /**
     * Example: online, apply count 2 and flag never written gives true; a count of 1, no
     * connection, or the flag set false gives false. The connectivity check runs first and
     * short-circuits the rest.
     */
    fun needToShowRatingDialog(mContext: Context): Boolean {
        val isKeyboardAppliedMoreThanOnce = countNrOfKeyboardApplyCount(mContext) > 1
        return InternetConnectivityChecker.isConnected(mContext) && isKeyboardAppliedMoreThanOnce && getBoolean(
            mContext,
            RATE_POPUP_KEY,
            true
        )
    }

    /**
     * Counts 0 and 1 pass, so if each showing is followed by an increment, the dialog appears at
     * most twice.
     */
    fun needToShowNotificationPermissionDialog(mContext: Context): Boolean {
        return countNrShowNotificationPermissionCount(mContext) < 2
    }

    fun incrementNrOfShowNotificationPermissionCount(mContext: Context) {
        setInt(mContext, countNrShowNotificationPermissionCount(mContext) + 1, NOTIFICATION_POPUP_COUNT_KEY)
    }

    private fun countNrShowNotificationPermissionCount(mContext: Context): Int {
        return getInt(mContext, NOTIFICATION_POPUP_COUNT_KEY, false)
    }

    /**
     * Reads false until setCheckKey stores a value.
     */
    fun isCheckKey(context: Context): Boolean {
        return getBoolean(context, PREF_IS_CHECK_KEY)
    }

    fun setCheckKey(context: Context, value: Boolean) {
        setBoolean(context, PREF_IS_CHECK_KEY, value)
    }
}
