/*
 * Voice sources the app can use, each paired with string resource ids for a title and a summary
 * that VoiceSettingList shows.
 */
package com.elvator.support.tts;

import android.content.Context;

import app.util.StringRes;

public enum VoiceType {
    /**
     * Order matters: VoiceSettingList stores ordinals in its rows and maps them back with
     * values(), so reordering changes which source a row selects.
     */
    NaverClovaVoice(StringRes.use_naverclova_voice, StringRes.naverclova_voice_des),
    IflytekVoice(0, 0),
    ThirdVoice(StringRes.use_third_party_voi_1, StringRes.use_third_party_voi),
    FollowDMVoice(StringRes.follow_screen_readi, StringRes.follow_the_voice_of),
    Off(StringRes.share_screen_readin, StringRes.use_the_same_voice);

    private int titleRes;
    private int summaryRes;

    VoiceType(int title, int summary) {
        this.titleRes = title;
        this.summaryRes = summary;
    }

    /**
     * IflytekVoice has 0 ids and must never reach these calls.
     */
    public String getSummary(Context context) {
        return context.getString(summaryRes);
    }

    public String getTitle(Context context) {
        return context.getString(titleRes);
    }
}
