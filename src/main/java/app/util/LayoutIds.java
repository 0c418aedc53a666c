/*
 * Holds named int constants, each a static final int set from a literal. Java therefore treats
 * each one as a compile-time constant and copies its value into every class that reads it. Editing
 * a value here changes those classes only after they are recompiled. The class is final and
 * declares no instance members, so it serves purely as a namespace for the numbers.
 */
package app.util;

public final class LayoutIds {
    /**
     * Values rise by one from here through 2131361831. A new entry placed in that run must not
     * reuse a neighbour's number, because two constants with the same value could not be told
     * apart by code that compares or switches on them.
     */
    public static final int abc_action_bar_title_item = 2131361792;
    public static final int abc_action_bar_up_container = 2131361793;
    public static final int abc_action_bar_view_list_nav_layout = 2131361794;
    public static final int abc_action_menu_item_layout = 2131361795;
    public static final int abc_action_menu_layout = 2131361796;
    public static final int abc_action_mode_bar = 2131361797;
    public static final int abc_action_mode_close_item_material = 2131361798;
    public static final int abc_activity_chooser_view = 2131361799;
    public static final int abc_activity_chooser_view_list_item = 2131361800;
    public static final int abc_alert_dialog_button_bar_material = 2131361801;
    public static final int abc_alert_dialog_material = 2131361802;
    public static final int abc_alert_dialog_title_material = 2131361803;
    public static final int abc_dialog_title_material = 2131361804;
    public static final int abc_expanded_menu_layout = 2131361805;
    public static final int abc_list_menu_item_checkbox = 2131361806;
    public static final int abc_list_menu_item_icon = 2131361807;
    public static final int abc_list_menu_item_layout = 2131361808;
    public static final int abc_list_menu_item_radio = 2131361809;
    public static final int abc_popup_menu_header_item_layout = 2131361810;
    public static final int abc_popup_menu_item_layout = 2131361811;
    public static final int abc_screen_content_include = 2131361812;
    public static final int abc_screen_simple = 2131361813;
    public static final int abc_screen_simple_overlay_action_mode = 2131361814;
    public static final int abc_screen_toolbar = 2131361815;
    public static final int abc_search_dropdown_item_icons_2line = 2131361816;
    public static final int abc_search_view = 2131361817;
    public static final int abc_select_dialog_material = 2131361818;
    public static final int activity_titled = 2131361819;
    public static final int common_list_item_base = 2131361820;
    public static final int common_list_item_description = 2131361821;
    public static final int common_list_item_icon = 2131361822;
    public static final int common_list_item_icon_description = 2131361823;
    public static final int common_list_item_icon_description2 = 2131361824;
    public static final int common_list_item_icon_description_unread_badge = 2131361825;
    public static final int dialog_activity = 2131361826;
    public static final int dialog_confirm = 2131361827;
    public static final int dialog_date = 2131361828;
    public static final int dialog_input = 2131361829;
    public static final int dialog_num_picker = 2131361830;
    public static final int dialog_privatepolicy = 2131361831;
    /**
     * The sequence jumps here from 2131361831 to 2131361835, and again from 2131361837 to
     * 2131361841, from 2131361860 to 2131361863 and from 2131361867 to 2131361869; the numbers in
     * between have no constant in this class.
     */
    public static final int icon_list_row = 2131361835;
    public static final int list = 2131361836;
    public static final int listnewui = 2131361837;
    public static final int normal_list = 2131361841;
    public static final int normal_list_item_base = 2131361842;
    public static final int normal_list_item_description = 2131361843;
    public static final int normal_list_item_icon = 2131361844;
    public static final int normal_list_item_icon_description = 2131361845;
    public static final int notification_action = 2131361846;
    public static final int notification_action_tombstone = 2131361847;
    public static final int notification_media_action = 2131361848;
    public static final int notification_media_cancel_action = 2131361849;
    public static final int notification_template_big_media = 2131361850;
    public static final int notification_template_big_media_custom = 2131361851;
    public static final int notification_template_big_media_narrow = 2131361852;
    public static final int notification_template_big_media_narrow_custom = 2131361853;
    public static final int notification_template_custom_big = 2131361854;
    public static final int notification_template_icon_group = 2131361855;
    public static final int notification_template_lines_media = 2131361856;
    public static final int notification_template_media = 2131361857;
    public static final int notification_template_media_custom = 2131361858;
    public static final int notification_template_part_chronometer = 2131361859;
    public static final int notification_template_part_time = 2131361860;
    /**
     * Since these are constant expressions they can serve as switch case labels, and the compiler
     * rejects a switch whose labels repeat a value.
     */
    public static final int select_dialog_item_material = 2131361863;
    public static final int select_dialog_multichoice_material = 2131361864;
    public static final int select_dialog_singlechoice_material = 2131361865;
    public static final int selectwidget = 2131361866;
    public static final int support_simple_spinner_dropdown_item = 2131361867;
    public static final int tooltip = 2131361869;
    public static final int web = 2131361870;
}
