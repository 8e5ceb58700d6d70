/*
 * Starts the platform speech recognizer from a fragment and reads back its best match when the
 * result arrives, matching results by a fixed request code.
 */
package com.dradador.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dradador.eschool.R;

import java.util.ArrayList;

public class VoiceRecognition {

	/**
	 * onActivityResult hands this code back; getResult ignores any other code.
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 9999;

	
	public static void startVoiceRecognitionActivity(Fragment fragment) {
		try {
			// These literals are the values of RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
			// EXTRA_LANGUAGE_MODEL with LANGUAGE_MODEL_WEB_SEARCH, and EXTRA_PROMPT.
			Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
			intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
			String beginSpeak = fragment.getResources().getString(R.string.search_beginSpeak);
			intent.putExtra("android.speech.extra.PROMPT", beginSpeak);
			fragment.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} catch (ActivityNotFoundException activityNotFoundException) {
			// Reached when no installed app handles the action; the user sees a long toast
			// instead.
			String nogoogleapk = fragment.getResources().getString(R.string.search_nogoogleapk);
			Toast.makeText(fragment.getActivity(), nogoogleapk, Toast.LENGTH_LONG).show();
			activityNotFoundException.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for another request code or for a result other than OK, such as a cancellation;
	 * otherwise it returns the first entry of the recognizer's list, which is its best match.
	 */
	public static String getResult(int requestCode, int resultCode, Intent data) {
		String result=null;
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				result=results.get(0);
			}
		}
		return result;
	}
}
