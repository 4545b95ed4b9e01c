/*
 * Enumerates analytics events as constants, each holding a fixed string tag. Logger works on plain
 * strings, so the tag is the value to hand it. Renaming a constant leaves the recorded text
 * unchanged, while editing a tag changes it.
 */
package com.zenroro.photo.keyboard.theme.utils

/**
 * The tag is the outward string for the event. Tags are not derived from the constant names and
 * differ in style: SETTING_RATE_UP carries settingRateApp, and APPLY_FANCY_TEXT carries
 * ApplyfancyText.
 */
enum class AnalyticsEvent(
    val tag: String
) {
    SESSION_START("sessionStart"),
    LANGUAGE("_language"),
    ENABLE_KEYBOARD_PAGE("enableKeyboardPage"),
    ENABLE_KEYBOARD_SUCCESS("enableKeyboardSuccess"),
    SWITCH_KEYBOARD_SUCCESS("switchKeyboardSuccess"),
    SWITCH_KEYBOARD_CLOSE("switchKeyboardClose"),
    OPEN_THEMES_PAGE("openThemesPage"),
    SELECT_THEME("selectTheme"),
    APPLY_THEME("applyTheme"),
    OPEN_BACKGROUND_PAGE("openBackgroundPage"),
    OPEN_ANIMATION_PAGE("openAnimationPage"),
    OPEN_KEYS_PAGE("openKeysPage"),
    SELECT_PHOTO("selectPhoto"),
    SUCCESSFUL_SELECT_PHOTO("successfulSelectPhoto"),
    SELECT_BACKGROUND("selectBackground"),
    SUCCESSFUL_SELECT_BACKGROUND("successfulSelectBackground"),
    SELECT_ANIMATION("selectAnimation"),
    SUCCESSFUL_SELECT_ANIMATION("successfulSelectAnimation"),
    SELECT_KEY("selectKey"),
    TEST_KEYBOARD("testKeyboard"),
    SETTING_DISPLAY("settingDisplay"),
    SETTING_DISPLAY_APPLY("settingDisplayApply"),
    SETTING_SOUND("settingSound"),
    SETTING_SOUND_APPLY("settingSoundApply"),
    SETTING_SWIPE("settingSwipe"),
    SETTING_SWIPE_APPLY("settingSwipeApply"),
    SETTING_FONT_COLORS("settingFontColors"),
    SETTING_FONT_COLORS_APPLY("settingFontColorsApply"),
    FANCY_TEXT("fancyText"),
    FANCY_TEXT_COPY("fancyTextCopy"),
    FANCY_TEXT_SHARE("fancyTextShare"),
    FANCY_TEXT_SHARE_WHATSAPP("fancyTextShareWhatsApp"),
    APPLY_FANCY_TEXT("ApplyfancyText"),
    SETTING_FONT_STYLE("settingFontStyle"),
    SETTING_FONT_STYLE_APPLY("settingFontStyleApply"),
    SETTING_LANGUAGE("settingLanguages"),
    SETTING_LANGUAGE_APPLY("settingLanguagesApply"),
    SETTING_GENERAL("settingGeneral"),
    SETTING_GENERAL_APPLY("settingGeneralApply"),
    SETTING_SHARE("settingShare"),
    SETTING_CONTACT_US("settingContactUs"),
    SETTING_RATE_UP("settingRateApp"),
    DISPLAY_RATE_POP_UP("displayRatePopUp"),
    NAVBAR_SETTING_CLICK("navbarSettingClick"),
    NAVBAR_THEME_CLICK("navbarThemeClick"),
    NOTIFICATIONS_DIALOG_DISPLAY("notificationsDialogDisplay"),
    NOTIFICATIONS_DIALOG_OK("notificationsDialogOk"),
    NOTIFICATIONS_DIALOG_CLOSE("notificationsDialogClose"),
    NOTIFICATIONS_ALLOW("notificationsAllow"),
    /**
     * The semicolon ends the entry list and is required because the companion object follows.
     */
    NOTIFICATIONS_REJECT("notificationsReject");

    /**
     * NAME and SOURCE are compile-time string constants on the enum type itself and do not depend
     * on any entry.
     */
    companion object {
        const val NAME = "name"
        const val SOURCE = "source"
    }
}
