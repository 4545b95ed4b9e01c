package com.zenroro.photo.keyboard.theme.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a dictionary file (one word per line) and makes it the suggestion word list. The file is
 * read in the background; the list is swapped on the main thread, where the keyboard reads it.
 */
public class DictionaryLoadingGreen extends AsyncTask<File, Void, ArrayList<String>> {

	Context mContext;

	public DictionaryLoadingGreen(Context context) {
		mContext = context;
	}

	@Override
	public ArrayList<String> doInBackground(File... files) {
		ArrayList<String> words = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(files[0]), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					words.add(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			// An unreadable file leaves the current words in place.
			return null;
		}
		return words;
	}

	@Override
	public void onPostExecute(ArrayList<String> words) {
		if (words == null) {
			return;
		}
		KeypadGreenUtils.SuggestionWords.clear();
		KeypadGreenUtils.SuggestionWords.addAll(words);
		// Narrowed results of the previous dictionary must not be reused.
		KeypadGreenUtils.SuggestionData = null;
		KeypadGreenUtils.dictionaryisLoad = true;
	}
}
