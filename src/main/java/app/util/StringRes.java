package app.util;

import com.elvator.lockscreen.kc.R;

/**
 * String ids of the list, dialog and speech-settings screens, taken from the built resources.
 */
public final class StringRes {
    /**
     * Each field holds the id of the R.string entry with the same name. Renaming or removing a
     * resource breaks the build here, not at every caller.
     */
    public static final int all_selected = R.string.all_selected;
    public static final int backkey = R.string.backkey;
    public static final int centerkey = R.string.centerkey;
    public static final int current_directory = R.string.current_directory;
    public static final int delete = R.string.delete;
    public static final int deselected = R.string.deselected;
    public static final int emotion = R.string.emotion;
    public static final int emotion_selection_s = R.string.emotion_selection_s;
    public static final int emotionstrength = R.string.emotionstrength;
    public static final int emotionstrength_selection_s = R.string.emotionstrength_selection_s;
    public static final int enter_multi_select = R.string.enter_multi_select;
    public static final int follow_screen_readi = R.string.follow_screen_readi;
    public static final int follow_the_voice_of = R.string.follow_the_voice_of;
    public static final int format_input_max = R.string.format_input_max;
    public static final int format_input_prefix = R.string.format_input_prefix;
    public static final int format_input_remain = R.string.format_input_remain;
    public static final int input_cannot_be_emp = R.string.input_cannot_be_emp;
    public static final int inputdialog_made_chang_w = R.string.inputdialog_made_chang_w;
    public static final int intonation = R.string.intonation;
    public static final int kim_voice_setti = R.string.kim_voice_setti;
    /**
     * ConfirmDialog cuts this text out of the cancel text to make its left button label. Changing
     * it changes that label.
     */
    public static final int left_fling = R.string.left_fling;
    public static final int memory_card = R.string.memory_card;
    public static final int naver_tts_valid_w = R.string.naver_tts_valid_w;
    public static final int naverclova_voice_des = R.string.naverclova_voice_des;
    public static final int no_files_in_in_the = R.string.no_files_in_in_the;
    public static final int no_files_in_the_dir = R.string.no_files_in_the_dir;
    public static final int not_selected = R.string.not_selected;
    public static final int please_select_an_ex = R.string.please_select_an_ex;
    public static final int please_set_the_pron = R.string.please_set_the_pron;
    public static final int please_set_the_read = R.string.please_set_the_read;
    public static final int please_set_the_scre = R.string.please_set_the_scre;
    public static final int put_away_keyboard = R.string.put_away_keyboard;
    /**
     * ConfirmDialog both speaks this text before " to " plus its confirmText and cuts it out again
     * for the right button label.
     */
    public static final int right_fling = R.string.right_fling;
    public static final int right_swipe_to_save = R.string.right_swipe_to_save;
    public static final int right_swipe_to_save_1 = R.string.right_swipe_to_save_1;
    public static final int save_changes = R.string.save_changes;
    public static final int select_directory_in = R.string.select_directory_in;
    public static final int select_file_interfa = R.string.select_file_interfa;
    public static final int select_this_directo = R.string.select_this_directo;
    public static final int selected = R.string.selected;
    public static final int set_successfully = R.string.set_successfully;
    public static final int share_screen_readin = R.string.share_screen_readin;
    /**
     * Cancel text of every ConfirmDialog. It is spoken and also shortened into the left button
     * label.
     */
    public static final int slide_left_to_cance = R.string.slide_left_to_cance;
    public static final int slide_left_to_delet = R.string.slide_left_to_delet;
    public static final int slide_left_to_undo = R.string.slide_left_to_undo;
    /**
     * Confirm text of ConfirmDialog when no confirmText is given.
     */
    public static final int slide_right_to_conf = R.string.slide_right_to_conf;
    public static final int speech_test_content = R.string.speech_test_content;
    public static final int speechrole = R.string.speechrole;
    public static final int speechrole_selection_s = R.string.speechrole_selection_s;
    public static final int speechspeed = R.string.speechspeed;
    public static final int the_directory_does = R.string.the_directory_does;
    public static final int unable_to_access = R.string.unable_to_access;
    public static final int use_naverclova_voice = R.string.use_naverclova_voice;
    public static final int use_the_same_voice = R.string.use_the_same_voice;
    public static final int use_third_party_voi = R.string.use_third_party_voi;
    public static final int use_third_party_voi_1 = R.string.use_third_party_voi_1;
    public static final int voice_library_is_no = R.string.voice_library_is_no;
    public static final int voice_settings_list = R.string.voice_settings_list;
    public static final int volume = R.string.volume;
    public static final int you_currently_have = R.string.you_currently_have;
    public static final int you_have_not_saved = R.string.you_have_not_saved;
}
