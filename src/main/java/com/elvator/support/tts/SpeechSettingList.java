/*
 * Settings page for the voice kept in SpeechSettings: role, speed, volume and intonation, plus
 * emotion and its strength for some roles. Each row opens either a sub-list page or a
 * NumberPickerDialog. Both preview candidates through speakSample, which builds a bracketed markup
 * string from the candidate value and the stored values for the rest, then hands it to Speaker. A
 * choice is written to settings and confirmed by voice, then the page either pops back or reloads
 * so the row shows the new value.
 */
package com.elvator.support.tts;

import android.text.TextUtils;

import app.util.SpeechUtil;
import app.util.StringRes;
import app.ui.dialog.NumberPickerDialog;

import com.elvator.common.ListItem;
import com.elvator.common.Speaker;
import com.elvator.common.SelectableItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.PageHandler;

import java.util.List;
import java.util.regex.Pattern;

public class SpeechSettingList extends PageHandler {
    private final SpeechSettings settings;
    private final String language;

    public SpeechSettingList(CommonListActivity activity, SpeechSettings settings) {
        super(activity);
        this.settings = settings;
        // Language of the first configured locale, such as "ko". It picks the role table and
        // prefixes every stored role.
        language = activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * A null or empty argument means the stored value is used. With stored role "ko_nara", volume
     * 5, intonation 5, emotion 0 and strength 1, passing speed "12" sends
     * "[rko_nara][s12][v5][t5][e0][es1]" and speaks "12" followed by the test text. A non-empty
     * sampleText replaces that spoken text.
     */
    private void speakSample(String givenRole, String givenSpeed,
            String givenVolume, String givenIntonation, String givenEmotion,
            String givenEmotionStrength, String sampleText) {
        Speaker.getInstance().speak(" ");
        StringBuilder ssmlString = new StringBuilder();
        String role = givenRole;
        if (TextUtils.isEmpty(role)) {
            role = settings.getRole();
        }
        // the last explicitly given value is read out before the test text
        String changedValue;
        String speed = givenSpeed;
        if (TextUtils.isEmpty(speed)) {
            speed = String.valueOf(settings.getSpeed());
            changedValue = "";
        } else {
            changedValue = speed;
        }
        String volume = givenVolume;
        if (TextUtils.isEmpty(volume)) {
            volume = String.valueOf(settings.getVolume());
        } else {
            changedValue = volume;
        }
        String intonation = givenIntonation;
        if (TextUtils.isEmpty(intonation)) {
            intonation = String.valueOf(settings.getIntonation());
        } else {
            changedValue = intonation;
        }
        String emotion = givenEmotion;
        if (TextUtils.isEmpty(emotion)) {
            emotion = String.valueOf(settings.getEmotion());
        } else {
            changedValue = emotion;
        }
        String emotionStrength = givenEmotionStrength;
        if (TextUtils.isEmpty(emotionStrength)) {
            emotionStrength = String.valueOf(settings.getEmotionStrength());
        } else {
            changedValue = emotionStrength;
        }
        // Every tag is filled, so the engine gets a full parameter set even when only one value
        // changes.
        ssmlString.append("[r").append(role).append("]")
                .append("[s").append(speed).append("]")
                .append("[v").append(volume).append("]")
                .append("[t").append(intonation).append("]")
                .append("[e").append(emotion).append("]")
                .append("[es").append(emotionStrength).append("]");

        Speaker.getInstance().speakSsml(
                ssmlString.toString(),
                TextUtils.isEmpty(sampleText) ? (changedValue + activity.getString(StringRes.speech_test_content)) : sampleText,
                2, null);
    }

    private boolean isClovaVoice() {
        String role = settings.getRole();
        // A stored role is the language, an underscore and the table code, such as "ko_nara".
        return Pattern.matches("\\w+_(nara|vara|vmikyung|vdain|vyuna|vgoeun|vdaeseong)", role);
    }

    private void speakBlank() {
        // Speaks a single space with empty markup; called when a picker closes and each time this
        // page loads.
        Speaker.getInstance().speakSsml("", " ", 2, null);
    }

    public void onEntryClick(ListItem item) {
        // cmdStrId is the row number given in loadItems, 0 to 5.
        switch (item.cmdStrId) {
        case 0: {
            // Languages other than "zh" and "ko" fall back to the English table. Column 0 is the
            // code stored in settings and column 1 the name shown.
            final String[][] roleList =
                    TextUtils.equals(language, "zh") ? SpeechSettings.ROLES_ZH :
                    TextUtils.equals(language, "ko") ? SpeechSettings.ROLES_KO :
                        SpeechSettings.ROLES_EN;
            activity.pushPage(new PageHandler(activity) {
                public void onEntryClick(ListItem item) {
                    settings.setRole(language + "_" + roleList[item.cmdStrId][0]);
                    SpeechUtil.speak(activity.getString(StringRes.set_successfully));
                    activity.back();
                }

                public void loadItems(List<SelectableItem> list) {
                    for (int j = 0; j < roleList.length; j++) {
                        final String code = language + "_" + roleList[j][0];
                        list.add(new ListItem(j,roleList[j][1]) {
                            @Override
                            protected String getSpeakString() {
                                // Speaking a row plays a preview in that role with the row's label
                                // as sample text; returning null gives the row no speech string of
                                // its own.
                                SpeechSettingList.this.speakSample(code, null, null, null, null, null, cmdStr);
                                return null;
                            }
                        });
                    }
                }

                @Override
                public String getTitle() {
                    return activity.getString(StringRes.speechrole_selection_s);
                }
            });
  
        }
            break;
        case 1: {
            // Range 1 to 25. The start value is parsed from item.cmdDes, so this row's cmdDes must
            // be a plain integer string or Integer.valueOf throws NumberFormatException.
            NumberPickerDialog dialog = new NumberPickerDialog(activity, activity.getString(StringRes.please_set_the_pron) + item.cmdDes, 1, 25, Integer.valueOf(item.cmdDes), new NumberPickerDialog.ResultCallback() {
                @Override
                public void onResult(int result) {
                    settings.setSpeed(result);
                    SpeechUtil.speak(activity.getString(StringRes.set_successfully));
                    // reload rebuilds the rows so the new speed shows as the row detail.
                    reload();
                }

            }) {
                @Override
                protected void onValueSelected(String value) {
                    // Each value the picker lands on is previewed before anything is saved.
                    speakSample(null, value, null, null, null, null, null);
                }
            };
            // Closing the picker, with or without a choice, sends a blank utterance after the
            // previews.
            dialog.setOnDismissListener(dialog1 -> SpeechSettingList.this.speakBlank());
            dialog.show();
            break;
        }
        case 2: {
            // Same flow as speed, with range 1 to 10, saved as volume.
            NumberPickerDialog dialog = new NumberPickerDialog(activity, activity.getString(StringRes.please_set_the_read)+ item.cmdDes, 1, 10, Integer.valueOf(item.cmdDes), new NumberPickerDialog.ResultCallback() {
                @Override
                public void onResult(int result) {
                    settings.setVolume(result);
                    SpeechUtil
                            .speak(activity.getString(StringRes.set_successfully));
                    reload();
                }

            }) {
                @Override
                protected void onValueSelected(String value) {
                    speakSample(null, null, value, null, null, null, null);
                }
            };
            dialog.setOnDismissListener(dialog1 -> SpeechSettingList.this.speakBlank());
            dialog.show();
            break;
        }
        case 3: {
            // Range 1 to 10 again, saved as intonation.
            NumberPickerDialog dialog = new NumberPickerDialog(activity, activity.getString(StringRes.please_set_the_scre) + item.cmdDes, 1, 10, Integer.valueOf(item.cmdDes), new NumberPickerDialog.ResultCallback() {
                @Override
                public void onResult(int result) {
                    settings.setIntonation(result);
                    SpeechUtil
                            .speak(activity.getString(StringRes.set_successfully));
                    reload();
                }

            }) {
                @Override
                protected void onValueSelected(String value) {
                    speakSample(null, null, null, value, null, null, null);
                }
            };
            dialog.setOnDismissListener(dialog1 -> SpeechSettingList.this.speakBlank());
            dialog.show();
            break;
        }
        case 4: {
            activity.pushPage(new PageHandler(activity) {
                public void onEntryClick(ListItem item) {
                    // Stores the row index, not the code in EMOTIONS column 0; the code is used
                    // only for the preview.
                    settings.setEmotion(item.cmdStrId);
                    SpeechUtil.speak(activity.getString(StringRes.set_successfully));
                    activity.back();
                }

                public void loadItems(List<SelectableItem> list) {
                    for (int j = 0; j < SpeechSettings.EMOTIONS.length; j++) {
                        final String code = SpeechSettings.EMOTIONS[j][0];
                        list.add(new ListItem(j, SpeechSettings.EMOTIONS[j][1]) {
                            @Override
                            protected String getSpeakString() {
                                SpeechSettingList.this.speakSample(null, null, null, null, code, null, cmdStr);
                                return null;
                            }

                        });
                    }
                }

                @Override
                public String getTitle() {
                    return activity.getString(StringRes.emotion_selection_s);
                }
            });
            break;
        }
        case 5: {
            activity.pushPage(new PageHandler(activity) {
                public void onEntryClick(ListItem item) {
                    // Likewise stores the index into EMOTION_STRENGTHS.
                    settings.setEmotionStrength(item.cmdStrId);
                    SpeechUtil.speak(activity.getString(StringRes.set_successfully));
                    activity.back();
                }

                public void loadItems(List<SelectableItem> list) {
                    for (int j = 0; j < SpeechSettings.EMOTION_STRENGTHS.length; j++) {
                        final String code = SpeechSettings.EMOTION_STRENGTHS[j][0];
                        list.add(new ListItem(j, SpeechSettings.EMOTION_STRENGTHS[j][1]) {
                            @Override
                            protected String getSpeakString() {
                                SpeechSettingList.this.speakSample(null, null, null, null, null, code, cmdStr);
                                return null;
                            }
                        });
                    }
                }

                @Override
                public String getTitle() {
                    return activity.getString(StringRes.emotionstrength_selection_s);
                }
            });
            break;
        }
        default:
            break;
        }
    }

    public void loadItems(List<SelectableItem> list) {
        speakBlank();
        list.add(new ListItem(0, activity.getString(StringRes.speechrole), settings.getRoleName(language)));
        list.add(new ListItem(1, activity.getString(StringRes.speechspeed), String.valueOf(settings.getSpeed())));
        list.add(new ListItem(2, activity.getString(StringRes.volume), String.valueOf(settings.getVolume())));
        list.add(new ListItem(3, activity.getString(StringRes.intonation), String.valueOf(settings.getIntonation())));
        // Rows 4 and 5 are offered only for roles that match isClovaVoice, so cases 4 and 5 above
        // can be reached only then.
        if (isClovaVoice()) {
            list.add(new ListItem(4, activity.getString(StringRes.emotion), settings.getEmotionDes()));
            list.add(new ListItem(5, activity.getString(StringRes.emotionstrength), settings.getEmotionStrengthDes()));
        }
    }

    @Override
    public String getTitle() {
        return activity.getString(StringRes.kim_voice_setti);
    }
}
