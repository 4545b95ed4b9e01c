/*
 * Declares an empty final class with no members, state or behavior.
 */
package com.zenroro.photo.keyboard.theme.activity;

public final class DisplaySettingActivity$$ExternalSyntheticBackport0 {
}
