/*
 * Gathers a flat set of named int constants so that shared code can refer to a number by name
 * instead of writing it inline. The class has no methods and no mutable state; every member is a
 * static final int set from a literal. Java treats each one as a constant expression, so a class
 * that reads one keeps the value it was built with until it is rebuilt. In this listing the values
 * are all distinct, and read in alphabetical order of their names they rise steadily, with gaps
 * where no name is declared. Two spots are out of place in declaration order but still fit that
 * value order: the answer_key_plus block and despise.
 */
package com.elvator.common;

/**
 * Final, so it cannot be subclassed; it only carries constants, and nothing here creates an
 * instance of it.
 */
public final class CommonStringIds {

	/**
	 * Lowest value in the class, 2131492895; the next entries count up from here, so activation
	 * and acute sit at +1 and +2.
	 */
	public final static int accent = 2131492895; // 重音

	public final static int activation = 2131492896;

	public final static int acute = 2131492897;

	/**
	 * Jumps from acute's 2131492897 to 2131492909, leaving 11 values between them with no name
	 * here; any entry added into that gap must still not reuse a value declared elsewhere in the
	 * class.
	 */
	public final static int afternoon = 2131492909;

	public final static int all_selected = 2131492913;

	public final static int ampersand = 2131492914;

	public final static int anger = 2131492917;

	/**
	 * Sits one below answer_key_plus_0 (2131492919), so this entry and the sixteen answer_key_plus
	 * entries form one unbroken run from 2131492918 to 2131492934.
	 */
	public final static int answer_key_long_press = 2131492918;

	/**
	 * The answer_key_plus entries are declared in a scrambled order, but their values are not.
	 * Digits 0 to 9 take 2131492919 to 2131492928, and then down, left, pound, right, star and up
	 * take 929 to 934, which follows alphabetical order of the suffixes. For example, plus_down is
	 * 919 + 10 = 2131492929.
	 */
	public final static int answer_key_plus_pound = 2131492931;

	public final static int answer_key_plus_down = 2131492929;

	public final static int answer_key_plus_1 = 2131492920;

	public final static int answer_key_plus_star = 2131492933;

	public final static int answer_key_plus_left = 2131492930;

	public final static int answer_key_plus_4 = 2131492923;

	public final static int answer_key_plus_6 = 2131492925;

	public final static int answer_key_plus_right = 2131492932;

	public final static int answer_key_plus_8 = 2131492927;

	public final static int answer_key_plus_9 = 2131492928;

	public final static int answer_key_plus_7 = 2131492926;

	public final static int answer_key_plus_3 = 2131492922;

	public final static int answer_key_plus_2 = 2131492921;

	public final static int answer_key_plus_up = 2131492934;

	/**
	 * Base of the answer_key_plus run. Each digit n in that block equals 2131492919 + n; for
	 * example, plus_7 = 2131492926 further up.
	 */
	public final static int answer_key_plus_0 = 2131492919;

	public final static int answer_key_plus_5 = 2131492924;

	/**
	 * Four above answer_key_plus_up (2131492934); the values 935 to 937 in between have no name in
	 * this class.
	 */
	public final static int app_name = 2131492938;

	public final static int applause = 2131492940;

	public final static int approx = 2131492942;

	public final static int are_you_sure_del = 2131492943;

	public final static int are_you_sure_upgrade = 2131492947;

	public final static int arrogance = 2131492948;

	public final static int at_night = 2131492949;

	public final static int at_symbol = 2131492950;

	public final static int attention_each_symbol = 2131492951;

	public final static int awkward = 2131492957;

	public final static int back = 2131492958;

	public final static int bad = 2131492964;

	public final static int bar = 2131492965;

	public final static int basketball = 2131492966;

	public final static int beauty = 2131492970;

	public final static int beer = 2131492971;

	public final static int bibliographic_file = 2131492972;

	public final static int blow_kisses = 2131492974;

	public final static int blow_teeth = 2131492975;

	public final static int bomb = 2131492976;

	public final static int book_download_path = 2131492978;

	public final static int bookfilelist_w = 2131492979;

	public final static int break_vertical_bar = 2131492981;

	public final static int by_number_or_center_key = 2131492986;

	public final static int bytes = 2131492987;

	public final static int cake = 2131492988;

	public final static int cancel_return = 2131492992;

	/**
	 * Follows cancel_return (2131492992) after a gap of eight unnamed values, 2131492993 to
	 * 2131493000.
	 */
	public final static int cellphone_card_not = 2131493001;

	public final static int cent_symbol = 2131493002;

	public final static int chinese = 2131493009;

	public final static int chopper = 2131493010;

	public final static int click = 2131493012;

	public final static int close = 2131493015;

	public final static int closing_bracket = 2131493016;

	public final static int closing_parenthesis = 2131493017;

	public final static int clover = 2131493020;

	public final static int clv_serial_num_report = 2131493021;

	public final static int cm = 2131493022;

	public final static int coffee = 2131493023;

	public final static int cold_sweat = 2131493024;

	public final static int colon = 2131493025;

	public final static int color = 2131493026;

	public final static int comma = 2131493027;

	public final static int common_currency_sym = 2131493028;

	/**
	 * Nineteen values, 2131493029 to 2131493047, lie unnamed between common_currency_sym and this
	 * entry. A value added there stays distinct from both neighbours.
	 */
	public final static int communication_scena = 2131493048;


	public final static int confirmdialog_w = 2131493052;

	public final static int convert = 2131493055;

	public final static int cool = 2131493056;

	public final static int copyright_symbol = 2131493057;

	public final static int crazy = 2131493061;

	public final static int cry = 2131493062;

	public final static int currency_symbol = 2131493063;

	public final static int curse = 2131493067;

	public final static int d_hours_d_minute = 2131493068;

	public final static int d_minutes_d_seco = 2131493069;

	public final static int d_seconds = 2131493070;

	public final static int dash = 2131493071;

	public final static int decay = 2131493079;

	public final static int delete = 2131493081;

	public final static int deselected = 2131493086;

	/**
	 * Declared ahead of despise even though its value is larger: directory is 2131493094 and
	 * despise is 2131493089. The values still follow alphabetical order of the names, so comparing
	 * the values, not the position in the source, gives that order.
	 */
	public final static int directory = 2131493094;

	public final static int directory_file_list = 2131493095;

	/**
	 * Falls between deselected (2131493086) and directory (2131493094) by value, even though it is
	 * written after directory_file_list.
	 */
	public final static int despise = 2131493089;

	public final static int diverter = 2131493097;

	public final static int do_switch = 2131493098;

	public final static int dollar_sign = 2131493099;

	public final static int dont = 2131493100;

	public final static int dot = 2131493101;

	public final static int dot_1 = 2131493102;

	public final static int dot_2 = 2131493103;

	public final static int double_click = 2131493104;

	public final static int double_quotes = 2131493105;

	public final static int doubleclick_f3 = 2131493106;

	public final static int doubleclick_volume_down = 2131493107;

	public final static int doubleclick_volume_up = 2131493108;

	public final static int down_arrow = 2131493109;

	public final static int download_failed_fi = 2131493110;

	public final static int download_failed_pl = 2131493111;

	public final static int download_path = 2131493112;

	public final static int download_successful = 2131493113;

	public final static int downloaded_persent = 2131493114;

	public final static int drag_up_and_down_wi = 2131493115;

	/**
	 * A plain int like its neighbours, 2131493116, one above drag_up_and_down_wi; nothing in this
	 * class treats it differently from the other members.
	 */
	public final static int dummyTagId = 2131493116;

	public final static int early_morning = 2131493117;

	public final static int ellipsis = 2131493118;

	/**
	 * Comes five values after ellipsis (2131493118), so 2131493119 to 2131493123 have no name
	 * here.
	 */
	public final static int english = 2131493124;

	public final static int english_1 = 2131493125;

	public final static int enter = 2131493126;

	public final static int enter_multi_select = 2131493127;

	public final static int enterkey = 2131493129;

	public final static int equal_sign = 2131493130;

	public final static int euro_symbol = 2131493132;

	public final static int excited = 2131493135;

	public final static int exclamation_mark = 2131493136;

	public final static int exit_multi_select_m = 2131493137;

	public final static int expression = 2131493138;

	public final static int expression_input = 2131493139;

	/**
	 * Starts a sixteen-value run, 2131493141 to 2131493156, laid out like the answer_key_plus
	 * block. Digit n is 2131493141 + n, followed by down, left, pound, right, star and up. For
	 * example, f3_key_plus_pound is 141 + 12 = 2131493153.
	 */
	public final static int f3_key_plus_0 = 2131493141;

	public final static int f3_key_plus_1 = 2131493142;

	public final static int f3_key_plus_2 = 2131493143;

	public final static int f3_key_plus_3 = 2131493144;

	public final static int f3_key_plus_4 = 2131493145;

	public final static int f3_key_plus_5 = 2131493146;

	public final static int f3_key_plus_6 = 2131493147;

	public final static int f3_key_plus_7 = 2131493148;

	public final static int f3_key_plus_8 = 2131493149;

	public final static int f3_key_plus_9 = 2131493150;

	public final static int f3_key_plus_down = 2131493151;

	public final static int f3_key_plus_left = 2131493152;

	public final static int f3_key_plus_pound = 2131493153;

	public final static int f3_key_plus_right = 2131493154;

	public final static int f3_key_plus_star = 2131493155;

	/**
	 * Closes the f3 run. The next entry, f_megabytes, is one higher at 2131493157, so there is no
	 * unnamed gap between them.
	 */
	public final static int f3_key_plus_up = 2131493156;

	public final static int f_megabytes = 2131493157;

	public final static int fade = 2131493158;

	public final static int fahrenheit = 2131493159;

	/**
	 * Follows fahrenheit (2131493159) after eight unnamed values.
	 */
	public final static int files_selected_count_w = 2131493168;

	public final static int fist = 2131493170;

	public final static int football = 2131493174;

	public final static int full_text_reading = 2131493179;

	public final static int full_width_quotatio = 2131493180;

	public final static int fullwidth_apostroph = 2131493181;

	public final static int gift = 2131493187;

	public final static int give_a_kiss = 2131493188;

	public final static int goodbye = 2131493190;

	public final static int grievance = 2131493191;

	public final static int h_point_mm_min_ss_s = 2131493192;

	public final static int halo = 2131493193;

	public final static int handshake = 2131493194;

	public final static int hatching_fire = 2131493195;

	public final static int heartbreak = 2131493196;

	public final static int heifangkuai = 2131493197;

	public final static int heilingxing = 2131493198;

	public final static int heiyuanquan = 2131493199;

	public final static int hh_point_mm_minute = 2131493200;

	public final static int hh_points_mm_minute = 2131493201;

	public final static int high = 2131493202;

	public final static int hold_the_fist = 2131493204;

	public final static int hour_point = 2131493205;

	public final static int hours = 2131493206;

	public final static int hug = 2131493209;

	public final static int hum_left = 2131493210;

	public final static int hum_right = 2131493211;

	public final static int hungry = 2131493213;

	public final static int i_m_going_to_cry = 2131493214;

	/**
	 * Seven values above i_m_going_to_cry (2131493214), leaving 2131493215 to 2131493221 unnamed.
	 */
	public final static int image_or_button_translation = 2131493222;

	public final static int in_a_daze = 2131493223;

	public final static int input_ok = 2131493231;

	public final static int insidious = 2131493234;

	public final static int install_phonepackage_w = 2131493235;

	public final static int it_s_embarrassing = 2131493240;

	public final static int item_setselected_w = 2131493244;

	public final static int jump = 2131493245;

	public final static int kilograms = 2131493248;

	public final static int kilometers = 2131493249;

	public final static int kiss = 2131493251;

	public final static int knife = 2131493252;

	public final static int knock = 2131493253;

	public final static int kongxinghao = 2131493254;

	public final static int kowtow = 2131493255;

	public final static int ladybug = 2131493256;

	public final static int launch_dmvoice = 2131493258;

	public final static int left_angle_bracket = 2131493260;

	public final static int left_angle_bracket_1 = 2131493261;

	public final static int left_arrow = 2131493262;

	public final static int left_book_name = 2131493263;

	public final static int left_bracket = 2131493264;

	public final static int left_hexagon_parent = 2131493267;

	public final static int left_pointing_doubl = 2131493268;

	public final static int left_pointing_singl = 2131493269;

	public final static int left_single_dan = 2131493270;

	public final static int left_slash = 2131493271;

	public final static int left_tai_chi = 2131493272;

	public final static int letters_index_w = 2131493275;

	public final static int lightning = 2131493279;

	public final static int line_feed = 2131493280;

	public final static int lingxing = 2131493281;

	/**
	 * Opens a twelve-value run, 2131493298 to 2131493309. Digits 0 to 9 sit at 2131493298 + n,
	 * followed by pound and star. Unlike the answer_key_plus and f3 blocks, this run has no arrow
	 * entries. For example, long_press_key_6 = 2131493304.
	 */
	public final static int long_press_key_0 = 2131493298;

	public final static int long_press_key_1 = 2131493299;

	public final static int long_press_key_2 = 2131493300;

	public final static int long_press_key_3 = 2131493301;

	public final static int long_press_key_4 = 2131493302;

	public final static int long_press_key_5 = 2131493303;

	public final static int long_press_key_6 = 2131493304;

	public final static int long_press_key_7 = 2131493305;

	public final static int long_press_key_8 = 2131493306;

	public final static int long_press_key_9 = 2131493307;

	public final static int long_press_key_pound = 2131493308;

	public final static int long_press_key_star = 2131493309;

	/**
	 * Continues straight after long_press_key_star (2131493309). The two volume entries follow at
	 * 2131493311 and 2131493312, so the long-press names make one contiguous stretch.
	 */
	public final static int longpress_f3 = 2131493310;

	public final static int longpress_volume_down = 2131493311;

	public final static int longpress_volume_up = 2131493312;

	public final static int love = 2131493313;

	public final static int love_1 = 2131493314;

	public final static int love_you = 2131493315;

	public final static int lovely = 2131493316;

	public final static int low = 2131493317;

	public final static int lowercase = 2131493318;

	public final static int m_d_eeee = 2131493320;

	public final static int m_month_d = 2131493321;

	public final static int m_month_d_h_point_m = 2131493322;

	/**
	 * One above m_month_d_h_point_m. The two sort next to each other because the longer name only
	 * adds a suffix to the shorter one.
	 */
	public final static int m_month_d_h_point_m_without_s = 2131493323;

	public final static int mapp_appmarket = 2131493324;

	public final static int mapp_appsmanager = 2131493325;

	public final static int mapp_browser = 2131493326;

	public final static int mapp_calllog = 2131493327;

	public final static int mapp_contact = 2131493328;

	public final static int mapp_filemanager = 2131493329;

	public final static int mapp_phonecall = 2131493330;

	public final static int mapp_settings = 2131493331;

	public final static int mapp_sms = 2131493332;

	public final static int mapp_timer = 2131493333;

	public final static int medium = 2131493337;

	public final static int memory_card = 2131493338;

	public final static int micro_symbol = 2131493339;

	public final static int mill = 2131493340;

	public final static int milligrams = 2131493341;

	public final static int millimeters = 2131493342;

	public final static int min = 2131493343;

	public final static int minutes = 2131493344;

	/**
	 * Five values above minutes (2131493344); the values 345 to 349 have no name in this class.
	 */
	public final static int mm_dd_yyyy = 2131493350;

	public final static int mm_month_dd_hh_poin = 2131493351;

	public final static int money = 2131493352;

	public final static int moon = 2131493355;

	public final static int morning = 2131493356;

	public final static int move_left = 2131493357;

	public final static int move_right = 2131493358;

	public final static int multiplication_sign = 2131493361;

	public final static int music_download_path = 2131493363;

	public final static int music_file = 2131493364;

	public final static int musicfilelist_w = 2131493365;

	public final static int naughty = 2131493367;

	public final static int need_to_enter_pin_o = 2131493371;

	public final static int need_to_enter_puk_c = 2131493372;

	public final static int new_version_detecte = 2131493375;

	public final static int next_page = 2131493376;

	public final static int nextstep = 2131493377;

	/**
	 * Follows nextstep (2131493377) after six unnamed values.
	 */
	public final static int no_files_in_this_di = 2131493384;

	public final static int no_selected_items = 2131493387;

	public final static int no_sim_card_found = 2131493388;

	public final static int non_symbolic = 2131493390;

	public final static int not_equal_to = 2131493391;

	public final static int not_selected = 2131493392;

	public final static int not_sign = 2131493393;

	public final static int notification_ringto = 2131493396;

	public final static int number_cannot_be_em = 2131493397;

	public final static int ok = 2131493400;

	public final static int open = 2131493404;

	public final static int open_brace = 2131493405;

	public final static int open_double_quotati = 2131493406;

	public final static int opening_parenthesis = 2131493407;

	public final static int or = 2131493408;

	public final static int other_files = 2131493409;

	public final static int page_reading = 2131493410;

	public final static int panic = 2131493411;

	public final static int paused = 2131493416;

	public final static int percent_sign = 2131493417;

	public final static int period = 2131493418;

	public final static int phone_call_error = 2131493419;

	public final static int phone_card_network = 2131493420;

	public final static int phone_ringtone_set = 2131493421;

	public final static int pick_your_nose = 2131493422;

	public final static int pig_s_head = 2131493423;

	public final static int ping_pong = 2131493424;

	/**
	 * Follows ping_pong (2131493424) after nine unnamed values.
	 */
	public final static int please_install_a_ne = 2131493434;

	/**
	 * Fifteen values, 2131493435 to 2131493449, lie unnamed between please_install_a_ne and plus.
	 */
	public final static int plus = 2131493450;

	public final static int point = 2131493451;

	public final static int point_zero = 2131493455;

	public final static int poo = 2131493457;

	public final static int poor = 2131493458;

	public final static int popup_more_actions = 2131493459;

	public final static int pound_no = 2131493463;

	public final static int pound_sign = 2131493464;

	public final static int pout = 2131493465;

	public final static int press_and_hold_th = 2131493470;

	public final static int press_ok = 2131493471;

	public final static int press_volume_down_up_at_the_same_time = 2131493473;

	public final static int previous_page = 2131493474;

	public final static int pride = 2131493475;

	public final static int query = 2131493482;

	public final static int question_mark = 2131493483;

	public final static int question_mark_1 = 2131493484;

	public final static int quit_select_all = 2131493488;

	public final static int registered_trademar = 2131493497;

	public final static int reversed_sigh = 2131493505;

	public final static int rice = 2131493506;

	public final static int right_angle_bracket = 2131493507;

	public final static int right_angle_bracket_1 = 2131493508;

	public final static int right_angle_left_do = 2131493509;

	public final static int right_arrow = 2131493510;

	public final static int right_bracket = 2131493511;

	public final static int right_double_quotat = 2131493512;

	public final static int right_hexagon_paren = 2131493514;

	public final static int right_pointed_doubl = 2131493515;

	public final static int right_pointed_singl = 2131493516;

	public final static int right_right_double = 2131493517;

	public final static int right_shumin = 2131493518;

	public final static int right_single_dan = 2131493519;

	public final static int right_slash = 2131493520;

	public final static int right_stroke_call = 2131493521;

	public final static int right_tai_chi = 2131493524;

	public final static int rmb_symbol = 2131493526;

	public final static int rose = 2131493527;

	public final static int sad = 2131493528;

	public final static int scale = 2131493531;

	public final static int scare = 2131493532;

	public final static int scenario = 2131493533;

	/**
	 * Thirty values, 2131493534 to 2131493563, have no name between scenario and search. This is
	 * the widest gap in the class.
	 */
	public final static int search = 2131493564;

	public final static int seconds = 2131493566;

	public final static int section_symbol = 2131493567;

	public final static int seduction = 2131493568;

	public final static int select = 2131493569;

	public final static int select_all = 2131493570;

	public final static int selected = 2131493576;

	public final static int semicolon = 2131493577;

	public final static int send = 2131493578;

	/**
	 * Fifteen unnamed values separate this entry from send (2131493578).
	 */
	public final static int setup_failed_file = 2131493594;

	public final static int shaking = 2131493595;

	public final static int shh = 2131493597;

	public final static int short_dash = 2131493598;

	public final static int short_horizontal = 2131493599;

	public final static int show_of_love = 2131493600;

	public final static int shut_up = 2131493601;

	public final static int shy = 2131493602;

	public final static int sijiao = 2131493614;

	public final static int simple_smile = 2131493615;

	public final static int single_dan_quot = 2131493616;

	public final static int size = 2131493617;

	public final static int skeleton = 2131493618;

	public final static int skipping_rope = 2131493619;

	public final static int sleep = 2131493620;

	public final static int smile = 2131493628;

	public final static int smile_1 = 2131493629;

	public final static int sms_ringtone_set_su = 2131493630;

	public final static int sneer = 2131493631;

	public final static int soldier = 2131493632;

	public final static int space = 2131493633;

	public final static int speek_test_text = 2131493640;

	public final static int spit = 2131493641;

	public final static int square_meter = 2131493642;

	public final static int square_root = 2131493643;

	/**
	 * First of 43 st_ entries that take every value from 2131493644 to 2131493686 with no gap, so
	 * st_undefined = 2131493644 + 42. A new value placed inside that span would collide with an
	 * existing st_ entry.
	 */
	public final static int st_call_someone = 2131493644;

	public final static int st_content_changed_prompt = 2131493645;

	public final static int st_dmvoice_notepad = 2131493646;

	public final static int st_focus_first_edittext = 2131493647;

	public final static int st_focus_last_edittext = 2131493648;

	public final static int st_launch_system_settings = 2131493649;

	public final static int st_list_scroll_last_page = 2131493650;

	public final static int st_list_scroll_next_page = 2131493651;

	public final static int st_move_focus_bottom = 2131493652;

	public final static int st_move_focus_top = 2131493653;

	public final static int st_next_frequency_fmradio = 2131493654;

	public final static int st_notify_state = 2131493655;

	public final static int st_open_close_data_roaming = 2131493656;

	public final static int st_open_close_fmradio = 2131493657;

	public final static int st_open_close_wifi = 2131493658;

	public final static int st_open_dm_apps = 2131493659;

	public final static int st_open_notification_bar = 2131493660;

	public final static int st_open_system_apps = 2131493661;

	public final static int st_open_virtual_window = 2131493662;

	public final static int st_openclose_dmphoneapp = 2131493663;

	public final static int st_openclose_revert_counter = 2131493664;

	public final static int st_openclose_voice = 2131493665;

	public final static int st_popup_menu = 2131493666;

	public final static int st_previous_frequency_fmradio = 2131493667;

	public final static int st_recent_apps = 2131493668;

	public final static int st_recognize = 2131493669;

	public final static int st_repeat_all = 2131493670;

	public final static int st_repeat_remain = 2131493671;

	public final static int st_report_time_and_revertcounter = 2131493672;

	public final static int st_screencap = 2131493673;

	public final static int st_show_app_shortcut_menu = 2131493674;

	public final static int st_simulate_longpress = 2131493675;

	public final static int st_start_pause_dmbook = 2131493676;

	public final static int st_start_pause_dmmusic = 2131493677;

	public final static int st_start_record = 2131493678;

	public final static int st_start_stop_dmrecord = 2131493679;

	public final static int st_start_universal_gestures = 2131493680;

	public final static int st_super_reading = 2131493681;

	public final static int st_suspendcontinue_revert_counter = 2131493682;

	public final static int st_switch_screen_dim_state = 2131493683;

	public final static int st_third_app_handup_activation = 2131493684;

	public final static int st_toggle_audio_output_fmradio = 2131493685;

	/**
	 * Last of the st_ run. Star follows at 2131493687, so the st_ run and star form one unbroken
	 * block.
	 */
	public final static int st_undefined = 2131493686;

	public final static int star = 2131493687;

	public final static int start_download = 2131493689;

	public final static int street_dance = 2131493694;

	public final static int stroke_right_to_con = 2131493695;

	public final static int strong = 2131493696;

	public final static int struggle = 2131493697;

	public final static int sun = 2131493699;

	public final static int super_edit = 2131493700;

	public final static int surprised = 2131493701;

	public final static int sweat = 2131493702;

	public final static int switch_on = 2131493703;

	public final static int switch_to_multi_sel = 2131493705;

	public final static int swivel = 2131493706;

	public final static int tap_and_hold = 2131493709;

	public final static int tears = 2131493710;

	public final static int text_edit = 2131493711;

	public final static int thai_baht = 2131493712;

	public final static int thousand_semicolon = 2131493720;

	public final static int toggle_bluetooth_enable = 2131493726;

	public final static int toggle_flashlight = 2131493729;

	public final static int toggle_locationservice_enable = 2131493730;

	public final static int toggle_tp_state = 2131493731;

	public final static int torture = 2131493732;

	public final static int trademark_symbols = 2131493733;

	public final static int trapped = 2131493734;

	public final static int turn_back = 2131493736;

	public final static int uncheck = 2131493741;

	public final static int underline = 2131493742;

	public final static int unknown_sim_card_st = 2131493744;

	public final static int unselect = 2131493750;

	public final static int up_arrow = 2131493752;

	public final static int upper_case = 2131493759;

	/**
	 * Off and on take consecutive values, 2131493766 and 2131493767, with off first as
	 * alphabetical order puts it.
	 */
	public final static int value_switch_off = 2131493766;

	public final static int value_switch_on = 2131493767;

	public final static int vcf_file_search_w = 2131493768;

	public final static int vertical_bar = 2131493769;

	public final static int victory = 2131493770;

	public final static int watermelon = 2131493777;

	public final static int wave = 2131493778;

	public final static int weak = 2131493779;

	/**
	 * Comes ten values after weak (2131493779), leaving 2131493780 to 2131493789 unnamed.
	 */
	public final static int white_eyes = 2131493790;

	public final static int white_square_left_p = 2131493791;

	public final static int white_square_right = 2131493792;

	public final static int wipe_the_sweat = 2131493794;

	public final static int wrong_number = 2131493799;

	public final static int xinhao = 2131493800;

	public final static int yawn = 2131493801;

	public final static int yen = 2131493803;

	/**
	 * Follows yen (2131493803) after twelve unnamed values.
	 */
	public final static int you_have_not_select_1 = 2131493816;

	public final static int your_phone_039 = 2131493824;

	public final static int yuanquan = 2131493825;

	public final static int yuanquanneidian = 2131493826;

	/**
	 * Highest value in the class, 2131493827, which lies 932 above accent. The gaps noted above
	 * mean far fewer names are declared than that span could hold.
	 */
	public final static int zero = 2131493827;

}
