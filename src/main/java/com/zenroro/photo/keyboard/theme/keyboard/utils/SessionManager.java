package com.zenroro.photo.keyboard.theme.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores a name and an activity name in the "NameArtPref" preferences file.
 */
public class SessionManager {
	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Sharedpref file name
	private static final String PREF_NAME = "NameArtPref";

	// All Shared Preferences Keys
	/**
	 * A preference key whose text is "0"; the name is stored under it.
	 */
	public static final String KEY_NAME = "0";
	public static final String KEY_ACTIVITY_MenuScreen = "MenuScreen";


	
	// Constructor
	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();

		editor.commit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(String name, String activity_name) {
		// commit writes synchronously before this method returns.
		editor.putString(KEY_NAME, name);

		// Storing activity name in pref
		editor.putString(KEY_ACTIVITY_MenuScreen, activity_name);

		// commit changes
		editor.commit();
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails() {
		// A value is null if it was never stored.
		HashMap<String, String> user = new HashMap<String, String>();
	
		// activity name
		user.put(KEY_ACTIVITY_MenuScreen, pref.getString(KEY_ACTIVITY_MenuScreen, null));

		user.put(KEY_NAME, pref.getString(KEY_NAME, null));


		return user;
	}

	


	
}
