/*
 * Top-level voice settings page that lists voice sources from VoiceType. Each row carries the enum
 * ordinal, and onEntryClick maps it back with VoiceType.values(), so rows can be skipped without
 * breaking the mapping. Picking a source does one of three things: it saves the source and goes
 * back, it opens the list of installed engines, or, after confirmation, it saves the source and
 * opens SpeechSettingList.
 */
package com.elvator.support.tts;

import android.speech.tts.TextToSpeech;

import app.util.SpeechUtil;
import app.util.StringRes;
import app.ui.dialog.ConfirmDialog;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.ListItem;
import com.elvator.common.SelectableItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.PageHandler;

import java.util.List;

public class VoiceSettingList extends PageHandler {
    private final SpeechSettings settings;

    public VoiceSettingList(CommonListActivity activity, SpeechSettings settings) {
        super(activity);
        this.settings = settings;
    }

    private void showEngineChooser() {
        // A TextToSpeech instance with no init listener, used only to read the installed engines
        // and then shut down.
        TextToSpeech tts = new TextToSpeech(activity, null);
        List<TextToSpeech.EngineInfo> engineInfos = tts.getEngines();
        tts.shutdown();

        // With no engines the page stays as it is, and the message goes to SpeechUtil.log.
        if (SpeechUtil.isEmpty(engineInfos)) {
            SpeechUtil.log(activity.getString(StringRes.voice_library_is_no));
            return;
        }

        activity.pushPage(new EngineList(activity, settings, engineInfos));
    }

    @Override
    public void onEntryClick(ListItem action) {
        VoiceType voiceType = VoiceType.values()[action.cmdStrId];
        switch (voiceType) {
            case ThirdVoice:
                showEngineChooser();
                break;
            case NaverClovaVoice:
                ConfirmDialog.show(activity,
                        activity.getString(StringRes.naver_tts_valid_w),
                        accept -> {
                    // Declining leaves the stored type unchanged.
                    if (!accept) {
                            return;
                        }
                        settings.setType(voiceType);
                        activity.pushPage(new SpeechSettingList(activity, settings));
                    });
                break;
            case FollowDMVoice:
            case Off:
                settings.setType(voiceType);
                SpeechUtil.speak(activity.getString(StringRes.set_successfully));
                activity.back();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadItems(List<SelectableItem> list) {
        VoiceType[] values = VoiceType.values();
        for (int i = 0; i < values.length; i++) {
            VoiceType voiceType = values[i];
            // Off is offered only when isSameVoiceEnabled is true.
            if (voiceType == VoiceType.Off && !settings.isSameVoiceEnabled()) {
                continue;
            }
            // These two types are never listed here; IflytekVoice has no title or summary strings.
            if ((voiceType == VoiceType.IflytekVoice) ||
                    (voiceType == VoiceType.NaverClovaVoice)) {
                continue;
            }
            list.add(new ListItem(i, voiceType.getTitle(activity)) {

                @Override
                @JSONField(serialize = false)
                public String getDetailedIntro() {
                    return voiceType.getSummary(activity);
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return activity.getString(StringRes.voice_settings_list);
    }
}
