package com.elvator.support.tts;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvator.common.Speaker;

/**
 * This app's own voice settings, kept in the "speech_settings" preferences: voice type and, for
 * the third-party type, the engine package; role ("language_code", e.g. "ko_nara"), speed (1-25),
 * volume, intonation (1-10), emotion and emotion strength (indexes into EMOTIONS and
 * EMOTION_STRENGTHS). Role codes and the emotion codes are the engine's [r]/[e]/[es] marker values.
 */
public class SpeechSettings {

    public static final String[][] ROLES_ZH = {{"female", "女声"}, {"male", "男声"}};
    public static final String[][] ROLES_KO = {{"nara", "나라"}, {"vara", "아라"}, {"vmikyung", "미경"},
            {"vdain", "다인"}, {"vyuna", "유나"}, {"vgoeun", "고은"}, {"vdaeseong", "대성"}};
    public static final String[][] ROLES_EN = {{"female", "Female"}, {"male", "Male"}};
    public static final String[][] EMOTIONS = {{"0", "중립"}, {"1", "슬픔"}, {"2", "기쁨"}, {"3", "분노"}};
    public static final String[][] EMOTION_STRENGTHS = {{"0", "약하게"}, {"1", "보통"}, {"2", "강하게"}};

    /** The screen reader's "same voice for all apps" option, a key shared with the maker's apps. */
    private static final String KEY_SAME_VOICE = "SameVoiceEnabled";

    private final SharedPreferences prefs;

    public SpeechSettings(Context context) {
        prefs = context.getSharedPreferences("speech_settings", Context.MODE_PRIVATE);
    }

    public void setType(VoiceType type) {
        prefs.edit().putString("type", type.name()).apply();
    }

    public void setEngine(String engine) {
        prefs.edit().putString("engine", engine).apply();
    }

    /** The engine package to speak with when the third-party voice is chosen, else null. */
    public String getThirdVoiceEngine() {
        return VoiceType.ThirdVoice.name().equals(prefs.getString("type", null)) ? prefs.getString("engine", null) : null;
    }

    public boolean isSameVoiceEnabled() {
        return Speaker.getInstance().getBoolean(KEY_SAME_VOICE, false);
    }

    public String getRole() {
        return prefs.getString("role", "");
    }

    public void setRole(String role) {
        prefs.edit().putString("role", role).apply();
    }

    /** The label of the stored role in the table of the given language, or "" when not set. */
    public String getRoleName(String language) {
        String[][] roles = "zh".equals(language) ? ROLES_ZH : "ko".equals(language) ? ROLES_KO : ROLES_EN;
        for (String[] role : roles) {
            if (getRole().equals(language + "_" + role[0])) {
                return role[1];
            }
        }
        return "";
    }

    public int getSpeed() {
        return prefs.getInt("speed", 10);
    }

    public void setSpeed(int speed) {
        prefs.edit().putInt("speed", speed).apply();
    }

    public int getVolume() {
        return prefs.getInt("volume", 5);
    }

    public void setVolume(int volume) {
        prefs.edit().putInt("volume", volume).apply();
    }

    public int getIntonation() {
        return prefs.getInt("intonation", 5);
    }

    public void setIntonation(int intonation) {
        prefs.edit().putInt("intonation", intonation).apply();
    }

    public int getEmotion() {
        return prefs.getInt("emotion", 0);
    }

    public void setEmotion(int emotion) {
        prefs.edit().putInt("emotion", emotion).apply();
    }

    public String getEmotionDes() {
        return EMOTIONS[getEmotion()][1];
    }

    public int getEmotionStrength() {
        return prefs.getInt("emotion_strength", 1);
    }

    public void setEmotionStrength(int strength) {
        prefs.edit().putInt("emotion_strength", strength).apply();
    }

    public String getEmotionStrengthDes() {
        return EMOTION_STRENGTHS[getEmotionStrength()][1];
    }
}
