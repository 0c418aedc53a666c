package com.elvator.support.tts;

import android.speech.tts.TextToSpeech;

import app.util.SpeechUtil;

import com.elvator.common.ListItem;
import com.elvator.common.SelectableItem;
import com.elvator.lockscreen.kc.R;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.PageHandler;

import java.util.List;

/**
 * Lists the installed speech engines; a pick stores the third-party voice type with that engine
 * and goes back.
 */
public class EngineList extends PageHandler {
    private final SpeechSettings settings;
    private final List<TextToSpeech.EngineInfo> engines;

    public EngineList(CommonListActivity activity, SpeechSettings settings, List<TextToSpeech.EngineInfo> engines) {
        super(activity);
        this.settings = settings;
        this.engines = engines;
    }

    @Override
    public void loadItems(List<SelectableItem> items) {
        // The list index travels as cmdStrId back to onEntryClick.
        for (int i = 0; i < engines.size(); i++) {
            items.add(new ListItem(i, engines.get(i).label));
        }
    }

    @Override
    public void onEntryClick(ListItem item) {
        settings.setType(VoiceType.ThirdVoice);
        settings.setEngine(engines.get(item.cmdStrId).name);
        SpeechUtil.speak(activity.getString(R.string.set_successfully));
        activity.back();
    }

    @Override
    public String getTitle() {
        return VoiceType.ThirdVoice.getTitle(activity);
    }
}
