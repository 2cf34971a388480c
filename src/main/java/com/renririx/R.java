package com.renririx;

public final class R {

	public static final class anim {

		public static final int fade_down = 2130968588;

		public static final int fade_in = 2130968589;

		public static final int fade_left = 2130968590;

		public static final int fade_out = 2130968591;

		public static final int fade_right = 2130968592;

		public static final int fade_up = 2130968593;

		public static final int push_up_in = 2130968603;

		public static final int rotate_waitting = 2130968608;

		public static final int slide_in_bottom = 2130968612;

		public static final int slide_in_left = 2130968613;

		public static final int slide_in_right = 2130968614;

		public static final int slide_in_top = 2130968615;

		public static final int slide_out_bottom = 2130968616;

		public static final int slide_out_left = 2130968617;

		public static final int slide_out_right = 2130968618;

		public static final int slide_out_top = 2130968619;
	}

	public static final class attr {

		public static final int alphabetPadding = 2130772045;

		public static final int alphabetTextColor = 2130772043;

		public static final int alphabetTextSize = 2130772044;

		public static final int animationDuration = 2130772029;

		public static final int backButton = 2130772087;

		public static final int background = 2130772086;

		public static final int borderColor = 2130772039;

		public static final int borderOverlay = 2130772040;

		public static final int borderWidth = 2130772038;

		public static final int buttonText = 2130772028;

		public static final int click_remove_id = 2130771988;

		public static final int collapsed_height = 2130771972;

		public static final int dateTextColor = 2130772011;

		public static final int dateTextSize = 2130772012;

		public static final int datumRatio = 2130772091;

		public static final int dividerColor = 2130772036;

		public static final int dividerHeight = 2130772035;

		public static final int dividerPadding = 2130772034;

		public static final int dividerWidth = 2130772054;

		public static final int dotDrawable = 2130772013;

		public static final int dotSize = 2130772014;

		public static final int drag_enabled = 2130771982;

		public static final int drag_handle_id = 2130771986;

		public static final int drag_scroll_start = 2130771973;

		public static final int drag_start_mode = 2130771985;

		public static final int draggable = 2130772021;

		public static final int drop_animation_duration = 2130771981;

		public static final int dtlCaptureTop = 2130771995;

		public static final int dtlCollapseOffset = 2130771990;

		public static final int dtlDragContentView = 2130771994;

		public static final int dtlOpen = 2130771992;

		public static final int dtlOverDrag = 2130771991;

		public static final int dtlTopView = 2130771993;

		public static final int editText = 2130771996;

		public static final int entries = 2130771970;

		public static final int exceptionImage = 2130772026;

		public static final int exceptionText = 2130772027;

		public static final int firstDayOfWeek = 2130771997;

		public static final int fling_handle_id = 2130771987;

		public static final int float_alpha = 2130771978;

		public static final int float_background_color = 2130771975;

		public static final int focusedMonthDateColor = 2130772003;

		public static final int gif = 2130772032;

		public static final int gravity = 2130772050;

		public static final int heightRatio = 2130772090;

		public static final int hint = 2130772082;

		public static final int imeOptions = 2130771968;

		public static final int indexBarColorNormal = 2130772041;

		public static final int indexBarColorPressed = 2130772042;

		public static final int indexBarRound = 2130772046;

		public static final int indexBarSides = 2130772047;

		public static final int inputType = 2130771969;

		public static final int itemSelector = 2130772037;

		public static final int itemWidth = 2130772025;

		public static final int max = 2130772079;

		public static final int maxDate = 2130772000;

		public static final int maxLength = 2130772084;

		public static final int max_drag_scroll_speed = 2130771974;

		public static final int minDate = 2130771999;

		public static final int minTextSize = 2130771971;

		public static final int numItems = 2130772024;

		public static final int paused = 2130772033;

		public static final int pstsDividerColor = 2130772057;

		public static final int pstsDividerPadding = 2130772060;

		public static final int pstsIndicatorColor = 2130772055;

		public static final int pstsIndicatorHeight = 2130772058;

		public static final int pstsScrollOffset = 2130772062;

		public static final int pstsShouldExpand = 2130772064;

		public static final int pstsTabBackground = 2130772063;

		public static final int pstsTabPaddingLeftRight = 2130772061;

		public static final int pstsTextAllCaps = 2130772065;

		public static final int pstsUnderlineColor = 2130772056;

		public static final int pstsUnderlineHeight = 2130772059;

		public static final int ptrDoublePullEnabled = 2130772070;

		public static final int ptrDoublePullFirstHeader = 2130772071;

		public static final int ptrListViewExtrasEnabled = 2130772069;

		public static final int ptrOverScroll = 2130772067;

		public static final int ptrRefreshableViewBackground = 2130772066;

		public static final int ptrScrollingWhileRefreshingEnabled = 2130772068;

		public static final int remove_animation_duration = 2130771980;

		public static final int remove_enabled = 2130771984;

		public static final int remove_mode = 2130771976;

		public static final int roundColor = 2130772074;

		public static final int roundHeight = 2130772073;

		public static final int roundProgressColor = 2130772075;

		public static final int roundWidth = 2130772072;

		public static final int roundWidthPb = 2130772076;

		public static final int selectedDateBackground = 2130772007;

		public static final int selectedWeekBackgroundColor = 2130772002;

		public static final int showWeekNumber = 2130771998;

		public static final int shownWeekCount = 2130772001;

		public static final int slide_shuffle_speed = 2130771979;

		public static final int sort_enabled = 2130771983;

		public static final int spacing = 2130772031;

		public static final int style = 2130772081;

		public static final int text = 2130772083;

		public static final int textArray = 2130772015;

		public static final int textButtonColor = 2130772085;

		public static final int textColor = 2130772052;

		public static final int textColorPb = 2130772077;

		public static final int textIsDisplayable = 2130772080;

		public static final int textPadding = 2130772053;

		public static final int textSize = 2130772051;

		public static final int textSizePb = 2130772078;

		public static final int textStyle = 2130772049;

		public static final int thumb = 2130772022;

		public static final int thumbPadding = 2130772016;

		public static final int thumbPaddingBottom = 2130772018;

		public static final int thumbPaddingLeft = 2130772019;

		public static final int thumbPaddingRight = 2130772020;

		public static final int thumbPaddingTop = 2130772017;

		public static final int titleText = 2130772088;

		public static final int todayBackground = 2130772008;

		public static final int track = 2130772023;

		public static final int track_drag_sort = 2130771977;

		public static final int unfocusedMonthDateColor = 2130772004;

		public static final int unselectedAlpha = 2130772030;

		public static final int use_default_controller = 2130771989;

		public static final int weekDayTextColor = 2130772009;

		public static final int weekDayTextSize = 2130772010;

		public static final int weekNumberColor = 2130772005;

		public static final int weekSeparatorLineColor = 2130772006;

		public static final int widthRatio = 2130772089;

		public static final int withinIndexBar = 2130772048;
	}

	public static final class color {

		public static final int background_tab_pressed = 2131296265;

		public static final int bar_text = 2131296266;

		public static final int bar_text_sel = 2131296267;

		public static final int black = 2131296270;

		public static final int black_text = 2131296273;

		public static final int button_bg_1 = 2131296415;

		public static final int button_text_2 = 2131296416;

		public static final int button_text_3 = 2131296417;

		public static final int c1 = 2131296278;

		public static final int c10 = 2131296279;

		public static final int c11 = 2131296280;

		public static final int c2 = 2131296281;

		public static final int c3 = 2131296282;

		public static final int c4 = 2131296283;

		public static final int c5 = 2131296284;

		public static final int c6 = 2131296285;

		public static final int c7 = 2131296286;

		public static final int c8 = 2131296287;

		public static final int c9 = 2131296288;

		public static final int common_bg = 2131296292;

		public static final int common_hint_text = 2131296293;

		public static final int common_line = 2131296294;

		public static final int common_sub_text = 2131296295;

		public static final int common_text = 2131296296;

		public static final int common_text_sel = 2131296297;

		public static final int dark_bg_70p = 2131296300;

		public static final int gray_text = 2131296309;

		public static final int grouplayout_item_bg_sel = 2131296312;

		public static final int message_switch_text_selector = 2131296427;

		public static final int message_switch_text_selector_new = 2131296428;

		public static final int message_tab_color_selector = 2131296429;

		public static final int message_tab_text_selector = 2131296430;

		public static final int mm_btn_text = 2131296432;

		public static final int mm_style_one_btn_text = 2131296433;

		public static final int mm_style_two_btn_text = 2131296434;

		public static final int possible_result_points = 2131296344;

		public static final int remotefile_point_color = 2131296363;

		public static final int remotefile_text_color = 2131296364;

		public static final int remotefile_timebar_alarm = 2131296365;

		public static final int remotefile_timebar_alarm_color = 2131296366;

		public static final int remotefile_timebar_color = 2131296367;

		public static final int result_view = 2131296370;

		public static final int text_black = 2131296389;

		public static final int title_button_text_selector = 2131296445;

		public static final int title_checked_text_selector = 2131296446;

		public static final int title_checked_text_selector_v3 = 2131296447;

		public static final int title_text = 2131296394;

		public static final int transparent = 2131296397;

		public static final int transparent_bg = 2131296398;

		public static final int viewfinder_frame = 2131296407;

		public static final int viewfinder_laser = 2131296408;

		public static final int viewfinder_mask = 2131296409;

		public static final int white = 2131296410;
	}

	public static final class dimen {

		public static final int button_text_size = 2131361796;

		public static final int device_set_padding = 2131361805;

		public static final int f1 = 2131361812;

		public static final int f2 = 2131361813;

		public static final int f3 = 2131361814;

		public static final int f4 = 2131361815;

		public static final int f5 = 2131361816;

		public static final int f6 = 2131361817;

		public static final int f7 = 2131361818;

		public static final int f8 = 2131361819;

		public static final int f9 = 2131361820;

		public static final int group_item_1_height = 2131361825;

		public static final int group_item_2_height = 2131361826;

		public static final int large_text_size = 2131361831;

		public static final int loading_text_size = 2131361837;

		public static final int sub_button_text_size = 2131361867;
	}

	public static final class drawable {

		public static final int add_camera_not_button = 2130837514;

		public static final int add_camera_not_button_click = 2130837515;

		public static final int background_tab = 2130837555;

		public static final int blue_dot = 2130837560;

		public static final int btn_style_alert_dialog_button = 2130837582;

		public static final int btn_style_alert_dialog_cancel = 2130837583;

		public static final int btn_style_alert_dialog_special = 2130837584;

		public static final int btn_style_alert_dialog_special_normal = 2130837585;

		public static final int btn_style_alert_dialog_special_pressed = 2130837586;

		public static final int btn_style_one = 2130837587;

		public static final int btn_style_one_disabled = 2130837588;

		public static final int btn_style_one_focused = 2130837589;

		public static final int btn_style_one_normal = 2130837590;

		public static final int btn_style_one_pressed = 2130837591;

		public static final int button_bg_1 = 2130837604;

		public static final int button_bg_2 = 2130837605;

		public static final int button_bg_2_stroke = 2130837606;

		public static final int button_bg_3 = 2130837607;

		public static final int button_bg_3_large = 2130837608;

		public static final int calendar_date_sel = 2130837613;

		public static final int calendar_date_today = 2130837614;

		public static final int camera_crop_height = 2130837616;

		public static final int camera_crop_width = 2130837617;

		public static final int common_loading = 2130837654;

		public static final int common_refresh = 2130837657;

		public static final int common_refresh_indeterminate = 2130837658;

		public static final int common_title = 2130837659;

		public static final int common_title_back = 2130837660;

		public static final int common_title_back_dark = 2130837661;

		public static final int common_title_back_dark_selector = 2130837662;

		public static final int common_title_back_sel = 2130837663;

		public static final int common_title_back_selector = 2130837664;

		public static final int common_title_cancel = 2130837665;

		public static final int common_title_cancel_sel = 2130837666;

		public static final int common_title_cancel_selector = 2130837667;

		public static final int common_title_confirm = 2130837668;

		public static final int common_title_confirm_dis = 2130837669;

		public static final int common_title_confirm_sel = 2130837670;

		public static final int common_title_input = 2130837672;

		public static final int common_title_input_sel = 2130837673;

		public static final int common_title_more = 2130837675;

		public static final int common_title_more_sel = 2130837676;

		public static final int common_title_refresh = 2130837678;

		public static final int common_title_setup = 2130837679;

		public static final int common_title_setup_dis = 2130837680;

		public static final int common_title_setup_sel = 2130837681;

		public static final int common_title_share = 2130837683;

		public static final int common_title_share_dark = 2130837684;

		public static final int common_title_share_sel = 2130837685;

		public static final int common_title_vertical_more = 2130837686;

		public static final int common_title_vertical_more_dark = 2130837687;

		public static final int common_title_vertical_more_dark_dis = 2130837688;

		public static final int common_title_vertical_more_sel = 2130837690;

		public static final int defalut_alarm = 2130837726;

		public static final int device_16_nvr_bg = 2130837777;

		public static final int device_4_dvr_bg = 2130837778;

		public static final int device_8_16dvr_bg = 2130837779;

		public static final int device_a1 = 2130837780;

		public static final int device_a1_bg = 2130837781;

		public static final int device_a1c = 2130837782;

		public static final int device_a1c_bg = 2130837783;

		public static final int device_alertor = 2130837784;

		public static final int device_baidu_c2s = 2130837785;

		public static final int device_c1 = 2130837787;

		public static final int device_c2 = 2130837788;

		public static final int device_c2_2 = 2130837789;

		public static final int device_c2c = 2130837790;

		public static final int device_c2mini = 2130837791;

		public static final int device_c2mini2 = 2130837792;

		public static final int device_c2plus = 2130837793;

		public static final int device_c2plus_bg = 2130837794;

		public static final int device_c2s = 2130837795;

		public static final int device_c2w = 2130837796;

		public static final int device_c3 = 2130837797;

		public static final int device_c3c = 2130837798;

		public static final int device_c3e = 2130837799;

		public static final int device_c3e_bg = 2130837800;

		public static final int device_c3s = 2130837801;

		public static final int device_c4 = 2130837802;

		public static final int device_c4c = 2130837803;

		public static final int device_c4c_bg = 2130837804;

		public static final int device_c4e = 2130837805;

		public static final int device_c4e_bg = 2130837806;

		public static final int device_c4s = 2130837807;

		public static final int device_c6 = 2130837808;

		public static final int device_callhelp = 2130837809;

		public static final int device_co2 = 2130837811;

		public static final int device_curtain = 2130837813;

		public static final int device_d1 = 2130837814;

		public static final int device_d1_bg = 2130837815;

		public static final int device_default_details = 2130837816;

		public static final int device_door = 2130837817;

		public static final int device_dvr = 2130837818;

		public static final int device_f1 = 2130837819;

		public static final int device_gas = 2130837820;

		public static final int device_h2c = 2130837821;

		public static final int device_h2s = 2130837822;

		public static final int device_infrared = 2130837825;

		public static final int device_ipc_dome = 2130837826;

		public static final int device_move_magnetometer = 2130837827;

		public static final int device_n1 = 2130837828;

		public static final int device_n1w = 2130837829;

		public static final int device_n1w_bg = 2130837830;

		public static final int device_normal = 2130837831;

		public static final int device_other = 2130837833;

		public static final int device_pic_4_dvr = 2130837834;

		public static final int device_pic_8_16_dvr = 2130837835;

		public static final int device_pic_8_16_nvr = 2130837836;

		public static final int device_r1 = 2130837837;

		public static final int device_r1_bg = 2130837838;

		public static final int device_r2 = 2130837839;

		public static final int device_r2_bg = 2130837840;

		public static final int device_remote = 2130837841;

		public static final int device_smoke = 2130837843;

		public static final int device_w1 = 2130837846;

		public static final int device_water = 2130837847;

		public static final int device_x1 = 2130837851;

		public static final int device_x1_bg = 2130837852;

		public static final int device_x2 = 2130837853;

		public static final int device_x2_bg = 2130837854;

		public static final int device_x3 = 2130837855;

		public static final int device_x3_bg = 2130837856;

		public static final int device_z1 = 2130837857;

		public static final int edittext_del = 2130837874;

		public static final int edittext_del_sel = 2130837875;

		public static final int edittext_del_selector = 2130837876;

		public static final int emoji_page_dot = 2130837877;

		public static final int emoji_page_dot_sel = 2130837878;

		public static final int expression_del = 2130837886;

		public static final int expression_del_sel = 2130837887;

		public static final int expression_del_selector = 2130837888;

		public static final int grouplayout_item_bg_selector = 2130837927;

		public static final int hostmsg_breakdown = 2130837939;

		public static final int hostmsg_breakdown_detail = 2130837940;

		public static final int hostmsg_brekdown = 2130837941;

		public static final int hostmsg_myself = 2130837942;

		public static final int hostmsg_myself_detail = 2130837943;

		public static final int hostmsg_operate = 2130837944;

		public static final int hostmsg_operate_detail = 2130837945;

		public static final int indicator_autocrop = 2130837964;

		public static final int label_bg_line = 2130837974;

		public static final int label_bg_sel = 2130837975;

		public static final int logo_loading_1 = 2130838037;

		public static final int logo_loading_2 = 2130838038;

		public static final int logo_loading_3 = 2130838039;

		public static final int logo_loading_4 = 2130838040;

		public static final int mesage_details_callhelp = 2130838044;

		public static final int mesage_details_curtain = 2130838045;

		public static final int mesage_details_door = 2130838046;

		public static final int mesage_details_gas = 2130838047;

		public static final int mesage_details_hdd = 2130838048;

		public static final int mesage_details_infrared = 2130838049;

		public static final int mesage_details_loss = 2130838050;

		public static final int mesage_details_smoke = 2130838051;

		public static final int mesage_details_video_loss = 2130838052;

		public static final int mesage_details_water = 2130838053;

		public static final int message_back = 2130838055;

		public static final int message_back_selector = 2130838056;

		public static final int message_callhelp = 2130838057;

		public static final int message_curtain = 2130838058;

		public static final int message_door = 2130838060;

		public static final int message_gas = 2130838062;

		public static final int message_hdd = 2130838063;

		public static final int message_infrared = 2130838064;

		public static final int message_loss = 2130838066;

		public static final int message_smoke = 2130838068;

		public static final int message_video_loss = 2130838069;

		public static final int message_water = 2130838070;

		public static final int mm_trans = 2130838073;

		public static final int multi_back_selector = 2130838087;

		public static final int my_a1 = 2130838091;

		public static final int my_a1c = 2130838092;

		public static final int my_cover = 2130838094;

		public static final int my_cover620 = 2130838095;

		public static final int my_cover640 = 2130838096;

		public static final int my_n1 = 2130838098;

		public static final int my_progress_drawable = 2130838101;

		public static final int my_r1 = 2130838102;

		public static final int my_r2 = 2130838104;

		public static final int my_w1 = 2130838105;

		public static final int my_x1 = 2130838106;

		public static final int my_x2 = 2130838107;

		public static final int my_x3 = 2130838108;

		public static final int palyback_retry = 2130838140;

		public static final int popdialogbg = 2130838235;

		public static final int progressbar_horizontal_green = 2130838287;

		public static final int progressbar_horizontal_red = 2130838288;

		public static final int result_8_16dvr = 2130838350;

		public static final int results_4_dvr = 2130838351;

		public static final int results_8_16_nvr = 2130838352;

		public static final int results_pic_a1 = 2130838353;

		public static final int results_pic_a1c = 2130838354;

		public static final int results_pic_baidu_c2s = 2130838355;

		public static final int results_pic_c1 = 2130838357;

		public static final int results_pic_c2 = 2130838358;

		public static final int results_pic_c2_2 = 2130838359;

		public static final int results_pic_c2c = 2130838360;

		public static final int results_pic_c2mini = 2130838361;

		public static final int results_pic_c2mini2 = 2130838362;

		public static final int results_pic_c2plus = 2130838363;

		public static final int results_pic_c2s = 2130838364;

		public static final int results_pic_c2w = 2130838365;

		public static final int results_pic_c3 = 2130838366;

		public static final int results_pic_c3c = 2130838367;

		public static final int results_pic_c3e = 2130838368;

		public static final int results_pic_c3s = 2130838369;

		public static final int results_pic_c4 = 2130838370;

		public static final int results_pic_c4c = 2130838371;

		public static final int results_pic_c4e = 2130838372;

		public static final int results_pic_c4s = 2130838373;

		public static final int results_pic_c6 = 2130838374;

		public static final int results_pic_co2 = 2130838375;

		public static final int results_pic_d1 = 2130838376;

		public static final int results_pic_default = 2130838377;

		public static final int results_pic_f1 = 2130838378;

		public static final int results_pic_h2c = 2130838379;

		public static final int results_pic_h2s = 2130838380;

		public static final int results_pic_n1 = 2130838381;

		public static final int results_pic_n1w = 2130838382;

		public static final int results_pic_r1 = 2130838383;

		public static final int results_pic_r2 = 2130838384;

		public static final int results_pic_w1 = 2130838385;

		public static final int results_pic_x1 = 2130838386;

		public static final int results_pic_x2 = 2130838387;

		public static final int results_pic_x3 = 2130838388;

		public static final int results_pic_z1 = 2130838389;

		public static final int share_management_label_button = 2130838418;

		public static final int share_management_label_button_sel = 2130838419;

		public static final int single_edittext_bg = 2130838438;

		public static final int tab_bg = 2130838470;

		public static final int tab_left = 2130838471;

		public static final int tab_left_sel = 2130838472;

		public static final int tab_left_selector = 2130838473;

		public static final int tab_right = 2130838474;

		public static final int tab_right_sel = 2130838475;

		public static final int tab_right_selector = 2130838476;

		public static final int tab_right_selector_new = 2130838477;

		public static final int tab_right_shape_n = 2130838478;

		public static final int tiltle_button_selector = 2130838485;

		public static final int tittel_button_bg = 2130838516;

		public static final int tittel_button_press_bg = 2130838517;

		public static final int videogo_icon = 2130838552;

		public static final int wait_1 = 2130838571;

		public static final int wait_2 = 2130838572;

		public static final int wait_3 = 2130838573;

		public static final int wait_4 = 2130838574;

		public static final int wait_5 = 2130838575;

		public static final int wait_6 = 2130838576;

		public static final int wait_7 = 2130838577;

		public static final int wait_8 = 2130838578;

		public static final int wait_upload_img = 2130838579;

		public static final int waiting_bg = 2130838580;

		public static final int waiting_progressbar_bg = 2130838581;

		public static final int wheel_bg = 2130838593;

		public static final int wheel_val = 2130838594;

		public static final int yw_1222_0335 = 2130838605;

		public static final int z1_bg = 2130838607;
	}

	public static final class id {

		public static final int FILL = 2131427399;

		public static final int STROKE = 2131427400;

		public static final int actionDone = 2131427342;

		public static final int actionGo = 2131427343;

		public static final int actionNext = 2131427344;

		public static final int actionNone = 2131427345;

		public static final int actionPrevious = 2131427346;

		public static final int actionSearch = 2131427347;

		public static final int actionSend = 2131427348;

		public static final int actionUnspecified = 2131427349;

		public static final int auto_focus = 2131427328;

		public static final int cancel_button = 2131428494;

		public static final int clickRemove = 2131427390;

		public static final int content_list = 2131427618;

		public static final int date = 2131427358;

		public static final int datetime = 2131427359;

		public static final int datumHeight = 2131427401;

		public static final int datumWidth = 2131427402;

		public static final int day_names = 2131427675;

		public static final int decode = 2131427329;

		public static final int decode_failed = 2131427330;

		public static final int decode_succeeded = 2131427331;

		public static final int del_button = 2131428160;

		public static final int encode_failed = 2131427332;

		public static final int encode_succeeded = 2131427333;

		public static final int exception_face = 2131427949;

		public static final int exception_prompt = 2131427950;

		public static final int flagForceAscii = 2131427350;

		public static final int flagNavigateNext = 2131427351;

		public static final int flagNavigatePrevious = 2131427352;

		public static final int flagNoAccessoryAction = 2131427353;

		public static final int flagNoEnterAction = 2131427354;

		public static final int flagNoExtractUi = 2131427355;

		public static final int flagNoFullscreen = 2131427356;

		public static final int flingRemove = 2131427391;

		public static final int footer_hint = 2131427980;

		public static final int footer_hint_more = 2131427981;

		public static final int footer_loading_layout = 2131427982;

		public static final int footer_progress = 2131427983;

		public static final int handle_button = 2131427951;

		public static final int header_arrow = 2131428325;

		public static final int header_hint = 2131428327;

		public static final int header_hint_more = 2131428328;

		public static final int header_progress = 2131428326;

		public static final int header_text_layout = 2131428324;

		public static final int header_time = 2131428330;

		public static final int header_time_layout = 2131428329;

		public static final int horizontal = 2131427396;

		public static final int launch_product_query = 2131427334;

		public static final int leave_message_list = 2131427335;

		public static final int list = 2131427676;

		public static final int loading_text = 2131428098;

		public static final int loading_view = 2131428097;

		public static final int menu_list = 2131428493;

		public static final int month_name = 2131427674;

		public static final int noText = 2131427397;

		public static final int none = 2131427360;

		public static final int normal = 2131427357;

		public static final int number = 2131427361;

		public static final int numberDecimal = 2131427362;

		public static final int numberPassword = 2131427363;

		public static final int numberSigned = 2131427364;

		public static final int onDown = 2131427392;

		public static final int onLongPress = 2131427393;

		public static final int onMove = 2131427394;

		public static final int page_dots = 2131427948;

		public static final int phone = 2131427365;

		public static final int popup_layout = 2131427619;

		public static final int popup_text = 2131427620;

		public static final int quit = 2131427336;

		public static final int restart_preview = 2131427337;

		public static final int return_scan_result = 2131427338;

		public static final int selector = 2131428586;

		public static final int selector_layout = 2131428585;

		public static final int sub_title_text = 2131428597;

		public static final int tab_1 = 2131428576;

		public static final int tab_1_number = 2131428578;

		public static final int tab_1_text = 2131428577;

		public static final int tab_2 = 2131428579;

		public static final int tab_2_number = 2131428581;

		public static final int tab_2_text = 2131428580;

		public static final int tab_alarm = 2131428588;

		public static final int tab_alarm_number = 2131428590;

		public static final int tab_alarm_text = 2131428589;

		public static final int tab_layout = 2131428584;

		public static final int tab_leave = 2131428591;

		public static final int tab_leave_number = 2131428593;

		public static final int tab_leave_text = 2131428592;

		public static final int tab_title_layout = 2131428587;

		public static final int tag_key_bitmap = 2131427339;

		public static final int tag_key_position = 2131427340;

		public static final int tag_key_zoom_imageview = 2131427341;

		public static final int text = 2131427366;

		public static final int textAutoComplete = 2131427367;

		public static final int textAutoCorrect = 2131427368;

		public static final int textCapCharacters = 2131427369;

		public static final int textCapSentences = 2131427370;

		public static final int textCapWords = 2131427371;

		public static final int textEmailAddress = 2131427372;

		public static final int textEmailSubject = 2131427373;

		public static final int textFilter = 2131427374;

		public static final int textImeMultiLine = 2131427375;

		public static final int textLongMessage = 2131427376;

		public static final int textMultiLine = 2131427377;

		public static final int textNoSuggestions = 2131427378;

		public static final int textPassword = 2131427379;

		public static final int textPersonName = 2131427380;

		public static final int textPhonetic = 2131427381;

		public static final int textPostalAddress = 2131427382;

		public static final int textShortMessage = 2131427383;

		public static final int textUri = 2131427384;

		public static final int textVisiblePassword = 2131427385;

		public static final int textWebEditText = 2131427386;

		public static final int textWebEmailAddress = 2131427387;

		public static final int textWebPassword = 2131427388;

		public static final int time = 2131427389;

		public static final int title_layout = 2131427952;

		public static final int title_left = 2131428595;

		public static final int title_right = 2131428598;

		public static final int title_text = 2131427954;

		public static final int title_text_layout = 2131428596;

		public static final int vertical = 2131427398;

		public static final int view_pager = 2131427947;

		public static final int wait_bar = 2131428664;

		public static final int wait_tv = 2131428665;

		public static final int wrap_content = 2131427395;
	}

	public static final class layout {

		public static final int alert_dialog_menu_layout = 2130903056;

		public static final int alert_dialog_menu_list_layout = 2130903057;

		public static final int alert_dialog_menu_list_layout_cancel = 2130903058;

		public static final int alert_dialog_menu_list_layout_special = 2130903059;

		public static final int alert_dialog_menu_list_layout_title = 2130903060;

		public static final int calendar_view = 2130903072;

		public static final int emoji_list_layout = 2130903116;

		public static final int exception_layout = 2130903117;

		public static final int history_pull_to_refresh_footer = 2130903124;

		public static final int loading_text_view = 2130903145;

		public static final int pull_to_refresh_footer = 2130903178;

		public static final int pull_to_refresh_header = 2130903179;

		public static final int select_menu_dialog = 2130903211;

		public static final int single_edittext = 2130903217;

		public static final int switch_title_bar = 2130903224;

		public static final int tab_switch = 2130903226;

		public static final int tab_title_bar = 2130903227;

		public static final int title_bar = 2130903229;

		public static final int wait_dialog = 2130903241;
	}

	public static final class raw {

		public static final int beep = 2131034112;

		public static final int paizhao = 2131034114;

		public static final int record = 2131034115;
	}

	public static final class string {

		public static final int activities = 2131099650;

		public static final int after_days = 2131099651;

		public static final int alarm_box = 2131099652;

		public static final int alarm_type_audio_exception = 2131101057;

		public static final int alarm_type_baby_cry = 2131099653;

		public static final int alarm_type_curtain = 2131099654;

		public static final int alarm_type_defocus = 2131101058;

		public static final int alarm_type_door = 2131099655;

		public static final int alarm_type_enter_area_detection = 2131101059;

		public static final int alarm_type_exit_area_detection = 2131101060;

		public static final int alarm_type_face_detection = 2131101061;

		public static final int alarm_type_field_detection = 2131101062;

		public static final int alarm_type_gas = 2131099656;

		public static final int alarm_type_hdd = 2131099657;

		public static final int alarm_type_high_density_detection = 2131101063;

		public static final int alarm_type_infrared = 2131099658;

		public static final int alarm_type_io = 2131101064;

		public static final int alarm_type_io1 = 2131101065;

		public static final int alarm_type_io10 = 2131101066;

		public static final int alarm_type_io11 = 2131101067;

		public static final int alarm_type_io12 = 2131101068;

		public static final int alarm_type_io13 = 2131101069;

		public static final int alarm_type_io14 = 2131101070;

		public static final int alarm_type_io15 = 2131101071;

		public static final int alarm_type_io16 = 2131101072;

		public static final int alarm_type_io2 = 2131101073;

		public static final int alarm_type_io3 = 2131101074;

		public static final int alarm_type_io4 = 2131101075;

		public static final int alarm_type_io5 = 2131101076;

		public static final int alarm_type_io6 = 2131101077;

		public static final int alarm_type_io7 = 2131101078;

		public static final int alarm_type_io8 = 2131101079;

		public static final int alarm_type_io9 = 2131101080;

		public static final int alarm_type_ipc_unlinked = 2131099659;

		public static final int alarm_type_left_detection = 2131101081;

		public static final int alarm_type_line_detection = 2131101082;

		public static final int alarm_type_loiter_detection = 2131101083;

		public static final int alarm_type_motion_detection = 2131099660;

		public static final int alarm_type_move_magnetometer = 2131099661;

		public static final int alarm_type_parking_detection = 2131101084;

		public static final int alarm_type_person_alarm = 2131099662;

		public static final int alarm_type_remotecontrol = 2131099663;

		public static final int alarm_type_run_detection = 2131101085;

		public static final int alarm_type_scene_change_detection = 2131101086;

		public static final int alarm_type_shelter = 2131101087;

		public static final int alarm_type_smoke = 2131099664;

		public static final int alarm_type_take_detection = 2131101088;

		public static final int alarm_type_unknown = 2131099665;

		public static final int alarm_type_urgent_button = 2131099666;

		public static final int alarm_type_video_loss = 2131099667;

		public static final int alarm_type_water = 2131099668;

		public static final int already_registered = 2131099669;

		public static final int am = 2131099670;

		public static final int app_name = 2131099648;

		public static final int bind_terminal_failure = 2131099671;

		public static final int bind_terminal_success = 2131099672;

		public static final int cancel = 2131099673;

		public static final int code_error_limit = 2131099674;

		public static final int countdown = 2131099675;

		public static final int day = 2131099676;

		public static final int day_separator = 2131099677;

		public static final int delete_cloud_files_failure = 2131099678;

		public static final int delete_success = 2131099679;

		public static final int digital_video_recorder = 2131099680;

		public static final int everyday = 2131099681;

		public static final int ezviz_sms = 2131100135;

		public static final int friday = 2131099682;

		public static final int gcm_deleted = 2131099683;

		public static final int gcm_error = 2131099684;

		public static final int gcm_message = 2131099685;

		public static final int gcm_recoverable_error = 2131099686;

		public static final int gcm_registered = 2131099687;

		public static final int gcm_unregistered = 2131099688;

		public static final int hardware_fail_network_exception = 2131099689;

		public static final int hardware_verify_account_not_bind_phone = 2131099690;

		public static final int hikvision_sms = 2131099691;

		public static final int history_loading_tip = 2131101115;

		public static final int hostmsg_24_annunciation_alarm = 2131100246;

		public static final int hostmsg_24_annunciation_alarm_reset = 2131100247;

		public static final int hostmsg_24_aux_alarm = 2131100248;

		public static final int hostmsg_24_aux_alarm_reset = 2131100249;

		public static final int hostmsg_24_silent_alarm = 2131100250;

		public static final int hostmsg_24_silent_alarm_reset = 2131100251;

		public static final int hostmsg_24_vib_alarm = 2131100252;

		public static final int hostmsg_24_vib_alarm_reset = 2131100253;

		public static final int hostmsg_ac_poweroff = 2131100254;

		public static final int hostmsg_ac_poweron = 2131100255;

		public static final int hostmsg_activate_trigger = 2131100256;

		public static final int hostmsg_activating = 2131100257;

		public static final int hostmsg_alarm_clearing = 2131100258;

		public static final int hostmsg_arming = 2131100259;

		public static final int hostmsg_auto_arming = 2131100260;

		public static final int hostmsg_auto_arming_failed = 2131100261;

		public static final int hostmsg_auto_disarming = 2131100262;

		public static final int hostmsg_auto_disarming_failed = 2131100263;

		public static final int hostmsg_bgpass_reset = 2131101117;

		public static final int hostmsg_bypass = 2131100264;

		public static final int hostmsg_bypass_reset = 2131100265;

		public static final int hostmsg_control_reset = 2131100267;

		public static final int hostmsg_deactivate_trigger = 2131100268;

		public static final int hostmsg_deactivating = 2131100269;

		public static final int hostmsg_delay_alarm = 2131100270;

		public static final int hostmsg_delay_alarm_reset = 2131100271;

		public static final int hostmsg_device_alarm = 2131100272;

		public static final int hostmsg_device_alarm_reset = 2131100273;

		public static final int hostmsg_disarming = 2131100274;

		public static final int hostmsg_duress_report = 2131100275;

		public static final int hostmsg_enter_programming = 2131100276;

		public static final int hostmsg_exit_programming = 2131100277;

		public static final int hostmsg_failed_picture = 2131100278;

		public static final int hostmsg_fire_alarm_reset = 2131100279;

		public static final int hostmsg_fire_zone_alarm = 2131100280;

		public static final int hostmsg_forced_arming = 2131100281;

		public static final int hostmsg_format_recovered = 2131100282;

		public static final int hostmsg_format_unmatched = 2131100283;

		public static final int hostmsg_hdd_exception = 2131100284;

		public static final int hostmsg_hdd_free = 2131100285;

		public static final int hostmsg_hdd_full = 2131100286;

		public static final int hostmsg_hdd_recovered = 2131100287;

		public static final int hostmsg_input_exception = 2131100288;

		public static final int hostmsg_input_recovered = 2131100289;

		public static final int hostmsg_instant_alarm = 2131100290;

		public static final int hostmsg_instant_alarm_reset = 2131100291;

		public static final int hostmsg_instant_arming = 2131100292;

		public static final int hostmsg_instant_disarming = 2131100293;

		public static final int hostmsg_internal_delay_alarm = 2131100294;

		public static final int hostmsg_internal_delay_alarm_reset = 2131100295;

		public static final int hostmsg_ip_conflict = 2131100296;

		public static final int hostmsg_ip_normal = 2131100297;

		public static final int hostmsg_kbus_gpk_connceted = 2131100298;

		public static final int hostmsg_kbus_gpk_disconnected = 2131100299;

		public static final int hostmsg_kbus_replay_connected = 2131100300;

		public static final int hostmsg_kbus_replay_disconnected = 2131100301;

		public static final int hostmsg_key_arming = 2131100302;

		public static final int hostmsg_key_disarming = 2131100303;

		public static final int hostmsg_keypad_connected = 2131100304;

		public static final int hostmsg_keypad_disconnected = 2131100305;

		public static final int hostmsg_keypad_locked = 2131100306;

		public static final int hostmsg_keypad_unlocked = 2131100307;

		public static final int hostmsg_low_battery = 2131100308;

		public static final int hostmsg_manual_test = 2131100309;

		public static final int hostmsg_mnk_connected = 2131100310;

		public static final int hostmsg_mnk_disconnected = 2131100311;

		public static final int hostmsg_motion_started = 2131100312;

		public static final int hostmsg_motion_stopped = 2131100313;

		public static final int hostmsg_network_disconnceted = 2131100314;

		public static final int hostmsg_network_normal = 2131100315;

		public static final int hostmsg_normal_battery = 2131100316;

		public static final int hostmsg_panic_alarm = 2131100317;

		public static final int hostmsg_partition_bypass = 2131100318;

		public static final int hostmsg_partition_bypass_reset = 2131100319;

		public static final int hostmsg_perimeter_alarm = 2131100320;

		public static final int hostmsg_perimeter_alarm_reset = 2131100321;

		public static final int hostmsg_printer_connected = 2131100322;

		public static final int hostmsg_printer_disconnected = 2131100323;

		public static final int hostmsg_schedule_test = 2131100324;

		public static final int hostmsg_sensor_recovered = 2131100325;

		public static final int hostmsg_sensor_tampered = 2131100326;

		public static final int hostmsg_sim_exception = 2131100327;

		public static final int hostmsg_sim_recovered = 2131100328;

		public static final int hostmsg_single_arming = 2131100329;

		public static final int hostmsg_single_disarming = 2131100330;

		public static final int hostmsg_stay_arming = 2131100331;

		public static final int hostmsg_stay_disarming = 2131100332;

		public static final int hostmsg_tampering_started = 2131100333;

		public static final int hostmsg_tampering_stopped = 2131100334;

		public static final int hostmsg_telephone_connected = 2131100335;

		public static final int hostmsg_telephone_disconnected = 2131100336;

		public static final int hostmsg_video_loss = 2131100337;

		public static final int hostmsg_video_recovered = 2131100338;

		public static final int hostmsg_virtual_burglary = 2131100339;

		public static final int hostmsg_virtual_fire = 2131100340;

		public static final int hostmsg_wireless_connceted = 2131100341;

		public static final int hostmsg_wireless_disconnected = 2131100342;

		public static final int hostmsg_xbus_connected = 2131100343;

		public static final int hostmsg_xbus_disconnected = 2131100344;

		public static final int ip_camera = 2131099692;

		public static final int leave_msg = 2131099693;

		public static final int loading = 2131099694;

		public static final int loading_text_default = 2131099695;

		public static final int local_play_hour = 2131099696;

		public static final int message_split_alarm = 2131099697;

		public static final int message_split_alarm2 = 2131099698;

		public static final int message_split_leavemessage = 2131099699;

		public static final int monday = 2131099700;

		public static final int month = 2131099701;

		public static final int multi_screen = 2131099702;

		public static final int network_video_recorder = 2131099703;

		public static final int next = 2131099704;

		public static final int next_day = 2131099705;

		public static final int no_more_leave_tip = 2131099706;

		public static final int obtain_verify_code_fail = 2131099707;

		public static final int password_error = 2131099708;

		public static final int permission_alarm = 2131101120;

		public static final int permission_alarm_detail = 2131101121;

		public static final int permission_playback = 2131101122;

		public static final int permission_playback_detail = 2131101123;

		public static final int permission_preview = 2131101124;

		public static final int permission_preview_detail = 2131101125;

		public static final int permission_ptz = 2131101126;

		public static final int permission_ptz_detail = 2131101127;

		public static final int permission_talk = 2131101128;

		public static final int permission_talk_detail = 2131101129;

		public static final int play_hour = 2131099709;

		public static final int pm = 2131099710;

		public static final int push_event_message = 2131099711;

		public static final int router = 2131099712;

		public static final int saturday = 2131099713;

		public static final int server_exception = 2131100813;

		public static final int server_register_error = 2131099714;

		public static final int server_registered = 2131099715;

		public static final int server_registering = 2131099716;

		public static final int server_unregister_error = 2131099717;

		public static final int server_unregistered = 2131099718;

		public static final int sunday = 2131099719;

		public static final int thursday = 2131099720;

		public static final int today = 2131099721;

		public static final int tomorrow = 2131099722;

		public static final int touch_to_load = 2131099723;

		public static final int tuesday = 2131099724;

		public static final int use_data_network_tip = 2131099725;

		public static final int user_name_not_exist = 2131099726;

		public static final int user_terminal_del_fail_network_exception = 2131099727;

		public static final int user_terminal_del_fail_txt = 2131099728;

		public static final int user_terminal_del_success_txt = 2131099729;

		public static final int verify_code_error = 2131099730;

		public static final int verifytime_limited = 2131099731;

		public static final int video_box = 2131099732;

		public static final int video_intercom_master_door_station = 2131100988;

		public static final int video_intercom_sub_door_station = 2131100993;

		public static final int wednesday = 2131099733;

		public static final int weekend = 2131099734;

		public static final int workday = 2131099735;

		public static final int xlistview_footer_hint_leave_message = 2131099736;

		public static final int xlistview_footer_hint_normal = 2131099737;

		public static final int xlistview_footer_hint_ready = 2131099738;

		public static final int xlistview_footer_no_more = 2131099739;

		public static final int xlistview_header_hint_loading = 2131099740;

		public static final int xlistview_header_hint_more = 2131099741;

		public static final int xlistview_header_hint_normal = 2131099742;

		public static final int xlistview_header_hint_ready = 2131099743;

		public static final int xlistview_header_last_time = 2131099744;
	}

	public static final class style {

		public static final int BottomDialog = 2131558403;

		public static final int BottomDialog_Fullscreen = 2131558404;

		public static final int BottomInOutAnim = 2131558405;

		public static final int CommonCalendarView = 2131558406;

		public static final int CommonDialog = 2131558407;

		public static final int CommonDialog_Fullscreen = 2131558408;

		public static final int CommonGridView = 2131558409;

		public static final int CommonGroupLayout = 2131558410;

		public static final int CommonListView = 2131558411;

		public static final int DataSheetAnimation = 2131558412;

		public static final int LoadingTextView = 2131558413;

		public static final int LoadingTextView_Percent = 2131558414;

		public static final int MMButton = 2131558415;

		public static final int MMLineActionButton = 2131558416;

		public static final int MMLineButton = 2131558417;

		public static final int MMTheme_DataSheet = 2131558418;

		public static final int TitleBar_Light = 2131558420;

		public static final int button1 = 2131558424;

		public static final int button2 = 2131558425;

		public static final int button2_stroke = 2131558426;

		public static final int button3 = 2131558427;

		public static final int button3_large = 2131558428;
	}

	public static final class styleable {

		public static final int[] AbsSpinner = {
			0x7f010002
		};

		public static final int AbsSpinner_entries = 0;

		public static final int[] AdapterLinearLayout = {
			0x7f010043, 0x7f010044
		};

		public static final int AdapterLinearLayout_dividerColor = 1;

		public static final int AdapterLinearLayout_dividerHeight = 0;

		public static final int[] AutoTextSizeView = {
			0x7f010003
		};

		public static final int AutoTextSizeView_minTextSize = 0;

		public static final int[] DragSortListView = {
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015
		};

		public static final int DragSortListView_click_remove_id = 16;

		public static final int DragSortListView_collapsed_height = 0;

		public static final int DragSortListView_drag_enabled = 10;

		public static final int DragSortListView_drag_handle_id = 14;

		public static final int DragSortListView_drag_scroll_start = 1;

		public static final int DragSortListView_drag_start_mode = 13;

		public static final int DragSortListView_drop_animation_duration = 9;

		public static final int DragSortListView_fling_handle_id = 15;

		public static final int DragSortListView_float_alpha = 6;

		public static final int DragSortListView_float_background_color = 3;

		public static final int DragSortListView_max_drag_scroll_speed = 2;

		public static final int DragSortListView_remove_animation_duration = 8;

		public static final int DragSortListView_remove_enabled = 12;

		public static final int DragSortListView_remove_mode = 4;

		public static final int DragSortListView_slide_shuffle_speed = 7;

		public static final int DragSortListView_sort_enabled = 11;

		public static final int DragSortListView_track_drag_sort = 5;

		public static final int DragSortListView_use_default_controller = 17;

		public static final int[] DragTopLayout = {
			0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
		};

		public static final int DragTopLayout_dtlCaptureTop = 5;

		public static final int DragTopLayout_dtlCollapseOffset = 0;

		public static final int DragTopLayout_dtlDragContentView = 4;

		public static final int DragTopLayout_dtlOpen = 2;

		public static final int DragTopLayout_dtlOverDrag = 1;

		public static final int DragTopLayout_dtlTopView = 3;

		public static final int[] EmojiListLayout = {
			0x7f01001c
		};

		public static final int EmojiListLayout_editText = 0;

		public static final int[] ExCalendarView = {
			0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e
		};

		public static final int ExCalendarView_dateTextColor = 14;

		public static final int ExCalendarView_dateTextSize = 15;

		public static final int ExCalendarView_dotDrawable = 16;

		public static final int ExCalendarView_dotSize = 17;

		public static final int ExCalendarView_firstDayOfWeek = 0;

		public static final int ExCalendarView_focusedMonthDateColor = 6;

		public static final int ExCalendarView_maxDate = 3;

		public static final int ExCalendarView_minDate = 2;

		public static final int ExCalendarView_selectedDateBackground = 10;

		public static final int ExCalendarView_selectedWeekBackgroundColor = 5;

		public static final int ExCalendarView_showWeekNumber = 1;

		public static final int ExCalendarView_shownWeekCount = 4;

		public static final int ExCalendarView_todayBackground = 11;

		public static final int ExCalendarView_unfocusedMonthDateColor = 7;

		public static final int ExCalendarView_weekDayTextColor = 12;

		public static final int ExCalendarView_weekDayTextSize = 13;

		public static final int ExCalendarView_weekNumberColor = 8;

		public static final int ExCalendarView_weekSeparatorLineColor = 9;

		public static final int[] ExSwitch = {
			0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039
		};

		public static final int ExSwitch_draggable = 6;

		public static final int ExSwitch_itemWidth = 10;

		public static final int ExSwitch_numItems = 9;

		public static final int ExSwitch_textArray = 0;

		public static final int ExSwitch_thumb = 7;

		public static final int ExSwitch_thumbPadding = 1;

		public static final int ExSwitch_thumbPaddingBottom = 3;

		public static final int ExSwitch_thumbPaddingLeft = 4;

		public static final int ExSwitch_thumbPaddingRight = 5;

		public static final int ExSwitch_thumbPaddingTop = 2;

		public static final int ExSwitch_track = 8;

		public static final int[] ExceptionView = {
			0x7f01003a, 0x7f01003b, 0x7f01003c
		};

		public static final int ExceptionView_buttonText = 2;

		public static final int ExceptionView_exceptionImage = 0;

		public static final int ExceptionView_exceptionText = 1;

		public static final int[] Gallery = {
			0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010052
		};

		public static final int Gallery_animationDuration = 0;

		public static final int Gallery_gravity = 3;

		public static final int Gallery_spacing = 2;

		public static final int Gallery_unselectedAlpha = 1;

		public static final int[] GifView = {
			0x7f010040, 0x7f010041
		};

		public static final int GifView_gif = 0;

		public static final int GifView_paused = 1;

		public static final int[] GroupLayout = {
			0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045
		};

		public static final int GroupLayout_dividerColor = 2;

		public static final int GroupLayout_dividerHeight = 1;

		public static final int GroupLayout_dividerPadding = 0;

		public static final int GroupLayout_itemSelector = 3;

		public static final int[] ImageViewCircle = {
			0x7f010046, 0x7f010047, 0x7f010048
		};

		public static final int ImageViewCircle_borderColor = 1;

		public static final int ImageViewCircle_borderOverlay = 2;

		public static final int ImageViewCircle_borderWidth = 0;

		public static final int[] IndexBar = {
			0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050
		};

		public static final int IndexBar_alphabetPadding = 4;

		public static final int IndexBar_alphabetTextColor = 2;

		public static final int IndexBar_alphabetTextSize = 3;

		public static final int IndexBar_indexBarColorNormal = 0;

		public static final int IndexBar_indexBarColorPressed = 1;

		public static final int IndexBar_indexBarRound = 5;

		public static final int IndexBar_indexBarSides = 6;

		public static final int IndexBar_withinIndexBar = 7;

		public static final int[] LoadingTextView = {
			0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010073
		};

		public static final int LoadingTextView_gravity = 1;

		public static final int LoadingTextView_text = 5;

		public static final int LoadingTextView_textColor = 3;

		public static final int LoadingTextView_textPadding = 4;

		public static final int LoadingTextView_textSize = 2;

		public static final int LoadingTextView_textStyle = 0;

		public static final int[] NewHorizontalListView = {
			0x010100e0, 0x01010129, 0x010103a5, 0x7f010056
		};

		public static final int NewHorizontalListView_android_divider = 1;

		public static final int NewHorizontalListView_android_fadingEdgeLength = 0;

		public static final int NewHorizontalListView_android_requiresFadingEdge = 2;

		public static final int NewHorizontalListView_dividerWidth = 3;

		public static final int[] PagerSlidingTabStrip = {
			0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061
		};

		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;

		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;

		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;

		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;

		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;

		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;

		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;

		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;

		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;

		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;

		public static final int[] PullToRefresh = {
			0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067
		};

		public static final int PullToRefresh_ptrDoublePullEnabled = 4;

		public static final int PullToRefresh_ptrDoublePullFirstHeader = 5;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 3;

		public static final int PullToRefresh_ptrOverScroll = 1;

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 2;

		public static final int[] RoundAngleImageView = {
			0x7f010068, 0x7f010069
		};

		public static final int RoundAngleImageView_roundHeight = 1;

		public static final int RoundAngleImageView_roundWidth = 0;

		public static final int[] RoundProgressBar = {
			0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071
		};

		public static final int RoundProgressBar_max = 5;

		public static final int RoundProgressBar_roundColor = 0;

		public static final int RoundProgressBar_roundProgressColor = 1;

		public static final int RoundProgressBar_roundWidthPb = 2;

		public static final int RoundProgressBar_style = 7;

		public static final int RoundProgressBar_textColorPb = 3;

		public static final int RoundProgressBar_textIsDisplayable = 6;

		public static final int RoundProgressBar_textSizePb = 4;

		public static final int[] SingleEditText = {
			0x7f010000, 0x7f010001, 0x7f010072, 0x7f010073, 0x7f010074
		};

		public static final int SingleEditText_hint = 2;

		public static final int SingleEditText_imeOptions = 0;

		public static final int SingleEditText_inputType = 1;

		public static final int SingleEditText_maxLength = 4;

		public static final int SingleEditText_text = 3;

		public static final int[] TabSwitch = {
			0x7f01002f
		};

		public static final int TabSwitch_textArray = 0;

		public static final int[] TitleBar = {
			0x7f010054, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078
		};

		public static final int TitleBar_backButton = 3;

		public static final int TitleBar_background = 2;

		public static final int TitleBar_textButtonColor = 1;

		public static final int TitleBar_textColor = 0;

		public static final int TitleBar_titleText = 4;

		public static final int[] ViewSizeCalculate = {
			0x7f010079, 0x7f01007a, 0x7f01007b
		};

		public static final int ViewSizeCalculate_datumRatio = 2;

		public static final int ViewSizeCalculate_heightRatio = 1;

		public static final int ViewSizeCalculate_widthRatio = 0;

		public static final int[] WheelView = {
			0x7f010053
		};

		public static final int WheelView_textSize = 0;
	}
}
