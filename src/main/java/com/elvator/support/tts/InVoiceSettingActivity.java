/*
 * Hosts the voice settings screens: on creation it builds one SpeechSettings and opens a
 * VoiceSettingList page that uses it.
 */
package com.elvator.support.tts;

import android.os.Bundle;

import com.elvator.support.ui.CommonListActivity;

public class InVoiceSettingActivity extends CommonListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        SpeechSettings speechSettings = new SpeechSettings(this);
		pushPage(new VoiceSettingList(this, speechSettings));
	}

}
