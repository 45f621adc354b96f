package com.brareno.ui;

public final class R {
	public static final class array {
		public static final int pp_friend_search_types = 0x7f0b0000;
		public static final int pp_profile_image_types = 0x7f0b0001;
		public static final int pp_share_types = 0x7f0b0002;
	}
	public static final class color {
		public static final int pp_activity_bg = 0x7f080027;

		public static final int pp_btn_blank_text = 0x7f08003e;

		public static final int pp_btn_grad_black_end = 0x7f080022;

		public static final int pp_btn_grad_black_press_end = 0x7f08001c;

		public static final int pp_btn_grad_black_press_start = 0x7f08001b;

		public static final int pp_btn_grad_black_start = 0x7f080021;

		public static final int pp_btn_grad_grey_end = 0x7f080026;

		public static final int pp_btn_grad_grey_press_end = 0x7f080020;

		public static final int pp_btn_grad_grey_press_start = 0x7f08001f;

		public static final int pp_btn_grad_grey_start = 0x7f080025;

		public static final int pp_btn_grad_red_end = 0x7f080024;

		public static final int pp_btn_grad_red_press_end = 0x7f08001e;

		public static final int pp_btn_grad_red_press_start = 0x7f08001d;

		public static final int pp_btn_grad_red_start = 0x7f080023;

		public static final int pp_btn_grey_short_text = 0x7f08003f;

		public static final int pp_btn_msg_end = 0x7f080030;

		public static final int pp_btn_msg_press_end = 0x7f08002e;

		public static final int pp_btn_msg_press_start = 0x7f08002d;

		public static final int pp_btn_msg_send_text = 0x7f080040;

		public static final int pp_btn_msg_start = 0x7f08002f;

		public static final int pp_btn_shadown = 0x7f080017;

		public static final int pp_btn_short_grad_black_end = 0x7f08002c;

		public static final int pp_btn_short_grad_black_press_end = 0x7f08002a;

		public static final int pp_btn_short_grad_black_press_start = 0x7f080029;

		public static final int pp_btn_short_grad_black_start = 0x7f08002b;

		public static final int pp_btn_short_grey_disable = 0x7f080016;

		public static final int pp_btn_short_grey_pressed_stroke = 0x7f080015;

		public static final int pp_btn_short_grey_stroke = 0x7f080014;

		public static final int pp_btn_stroke = 0x7f080012;

		public static final int pp_btn_stroke_short = 0x7f080013;

		public static final int pp_compare_achv_header_bg = 0x7f080036;

		public static final int pp_error_bg = 0x7f080031;

		public static final int pp_google_extra_chooser_line_bottom = 0x7f08003a;

		public static final int pp_google_extra_chooser_line_top = 0x7f080039;

		public static final int pp_google_extra_chooser_selector = 0x7f08003c;

		public static final int pp_google_extra_chooser_selector_press = 0x7f08003b;

		public static final int pp_list_stroke = 0x7f080032;

		public static final int pp_login_guide = 0x7f08003d;

		public static final int pp_message_text = 0x7f080037;

		public static final int pp_notice_description = 0x7f080038;

		public static final int pp_point_red = 0x7f080018;

		public static final int pp_round_image_bg = 0x7f080028;

		public static final int pp_row_bg = 0x7f080034;

		public static final int pp_row_bg_pressed = 0x7f080035;

		public static final int pp_row_loading_bg = 0x7f080033;

		public static final int pp_shadow_on_dark = 0x7f080019;

		public static final int pp_shadow_on_light = 0x7f08001a;

		public static final int pp_text_darkgrey = 0x7f08000b;

		public static final int pp_text_default = 0x7f080008;

		public static final int pp_text_full_white = 0x7f08000e;

		public static final int pp_text_grey_recent = 0x7f08000c;

		public static final int pp_text_lightgrey = 0x7f08000a;

		public static final int pp_text_red = 0x7f080007;

		public static final int pp_text_row_grey = 0x7f08000d;

		public static final int pp_text_subtitle = 0x7f08000f;

		public static final int pp_text_white = 0x7f080009;

		public static final int pp_txt_diag_noti_text1 = 0x7f080010;

		public static final int pp_txt_diag_noti_text2 = 0x7f080011;
	}
	public static final class dimen {
		public static final int pp_btn_arrow_right_pad = 0x7f07001b;

		public static final int pp_btn_bg_height = 0x7f070017;

		public static final int pp_btn_bg_height_short = 0x7f070018;

		public static final int pp_btn_facebook_pad = 0x7f07001c;

		public static final int pp_btn_lb_period = 0x7f070022;

		public static final int pp_btn_radius = 0x7f070015;

		public static final int pp_btn_radius_short = 0x7f070016;

		public static final int pp_btn_radius_small = 0x7f070014;

		public static final int pp_btn_short_padding_side = 0x7f07001f;

		public static final int pp_btn_short_text_size = 0x7f070013;

		public static final int pp_btn_short_width = 0x7f07001d;

		public static final int pp_btn_sns_status = 0x7f070020;

		public static final int pp_btn_status_close_inner = 0x7f07001e;

		public static final int pp_btn_text_size = 0x7f070012;

		public static final int pp_btn_total_height = 0x7f070019;

		public static final int pp_btn_total_height_short = 0x7f07001a;

		public static final int pp_compare_friend_table_padding_side = 0x7f070056;

		public static final int pp_compare_frind_achv_cell_width = 0x7f07005a;

		public static final int pp_diag_btn_item_padding = 0x7f07000e;

		public static final int pp_diag_btn_margin = 0x7f070010;

		public static final int pp_diag_edititem_lefttext_width = 0x7f070011;

		public static final int pp_diag_head_close_btn_margin_top = 0x7f070050;

		public static final int pp_diag_head_logo_margin_top = 0x7f07004f;

		public static final int pp_diag_item_padding = 0x7f07000d;

		public static final int pp_diag_loading_margin_top_galaxys = 0x7f07006e;

		public static final int pp_diag_margin_top = 0x7f07005d;

		public static final int pp_diag_margin_top_galaxys = 0x7f07006d;

		public static final int pp_diag_text_margin = 0x7f07000f;

		public static final int pp_emoticon_padding = 0x7f070060;

		public static final int pp_empty_screen_icon_right_margin = 0x7f07004e;

		public static final int pp_error_top_padding = 0x7f07005e;

		public static final int pp_img_achv = 0x7f070023;

		public static final int pp_img_app = 0x7f070024;

		public static final int pp_img_game_summary_icon = 0x7f07002b;

		public static final int pp_img_gameicon_large = 0x7f07002a;

		public static final int pp_img_lb_footer = 0x7f070027;

		public static final int pp_img_profile_big = 0x7f070062;

		public static final int pp_img_profile_compare = 0x7f070063;

		public static final int pp_img_profile_footer = 0x7f070064;

		public static final int pp_img_profile_message = 0x7f070067;

		public static final int pp_img_profile_small = 0x7f070061;

		public static final int pp_img_profile_welcome = 0x7f070065;

		public static final int pp_img_round_radius = 0x7f070025;

		public static final int pp_img_round_radius_inner = 0x7f070026;

		public static final int pp_leaderboard_footer_height = 0x7f070066;

		public static final int pp_listview_radius = 0x7f070051;

		public static final int pp_lb_footer_img_margin_left = 0x7f07004c;

		public static final int pp_lb_footer_img_margin_right = 0x7f07004d;

		public static final int pp_lb_score_text_over_100 = 0x7f070054;

		public static final int pp_lb_score_text_under_100 = 0x7f070053;

		public static final int pp_member_setting_list_label_width = 0x7f070021;

		public static final int pp_msg_writebox_height = 0x7f07003d;

		public static final int pp_noti_side_padding = 0x7f07005b;

		public static final int pp_noti_top_padding = 0x7f07005c;

		public static final int pp_noti_welcome_height = 0x7f07006a;

		public static final int pp_panel_margin_side = 0x7f070041;

		public static final int pp_panel_margin_top = 0x7f07003e;

		public static final int pp_progress_fill_height = 0x7f07006c;

		public static final int pp_row_achv_point_part_margin_bottom = 0x7f07004b;

		public static final int pp_row_achv_point_part_margin_top = 0x7f07004a;

		public static final int pp_row_achv_point_part_width = 0x7f070049;

		public static final int pp_row_arrow_left_margin = 0x7f07005f;

		public static final int pp_row_arrow_right_margin = 0x7f070042;

		public static final int pp_row_below_margin_top = 0x7f070048;

		public static final int pp_row_friend_image_margin_left = 0x7f070052;

		public static final int pp_row_icon_margin_left = 0x7f070044;

		public static final int pp_row_icon_margin_right = 0x7f070046;

		public static final int pp_row_margin_img_right = 0x7f070043;

		public static final int pp_row_message_icon_margin_left = 0x7f070045;

		public static final int pp_row_text_margin_side = 0x7f070055;

		public static final int pp_screen_padding_bottom = 0x7f070047;

		public static final int pp_searchbox_height = 0x7f07003c;

		public static final int pp_statusbar_bar_position = 0x7f07003a;

		public static final int pp_statusbar_close = 0x7f07006b;

		public static final int pp_statusbar_height = 0x7f070038;

		public static final int pp_statusbar_name_txt = 0x7f07003b;

		public static final int pp_statusbar_padding = 0x7f070039;

		public static final int pp_subtitle_margin_bottom = 0x7f07003f;

		public static final int pp_subtitle_margin_left = 0x7f070040;

		public static final int pp_table_row_height = 0x7f070028;

		public static final int pp_table_row_height_notice = 0x7f070029;

		public static final int pp_textsize_default = 0x7f070036;

		public static final int pp_textsize_large = 0x7f070035;

		public static final int pp_textsize_list_top = 0x7f07002e;

		public static final int pp_textsize_main_game_info = 0x7f070034;

		public static final int pp_textsize_rank = 0x7f07002f;

		public static final int pp_textsize_small = 0x7f070037;

		public static final int pp_textsize_status = 0x7f070030;

		public static final int pp_textsize_subtitle = 0x7f07002d;

		public static final int pp_textsize_title = 0x7f07002c;

		public static final int pp_textsize_vs = 0x7f070031;

		public static final int pp_textsize_vs_default = 0x7f070033;

		public static final int pp_textsize_vs_large = 0x7f070032;

		public static final int pp_top_banner_height = 0x7f070069;

		public static final int pp_top_banner_width = 0x7f070068;

		public static final int pp_widget_achv_summary_height = 0x7f070057;

		public static final int pp_widget_achv_summary_height_no_header = 0x7f070058;

		public static final int pp_widget_achv_summary_side_padding = 0x7f070059;
	}
	public static final class drawable {
		public static final int android_banner_app_download = 0x7f020000;

		public static final int bg_textbanner = 0x7f020001;

		public static final int black = 0x7f020002;

		public static final int close = 0x7f020003;

		public static final int facebook_icon = 0x7f020024;

		public static final int gcm_dialog_bg = 0x7f020025;

		public static final int gcm_dialog_box_bg = 0x7f020026;

		public static final int gcm_dialog_line = 0x7f020027;

		public static final int gcm_dialog_symbol = 0x7f020028;

		public static final int google_extra_ci_neowiz = 0x7f02002c;

		public static final int google_extra_ic_ceditcard = 0x7f02002d;

		public static final int google_extra_ic_google = 0x7f02002e;

		public static final int google_extra_ic_mobile = 0x7f02002f;

		public static final int google_extra_img_couser = 0x7f020030;

		public static final int google_extra_logo = 0x7f020031;

		public static final int ic_check = 0x7f020032;

		public static final int ic_error_data = 0x7f020033;

		public static final int ic_facebook = 0x7f020034;

		public static final int ic_list_standard = 0x7f020035;

		public static final int ic_pmang = 0x7f020036;

		public static final int ic_standard = 0x7f020037;

		public static final int ic_twitter = 0x7f020038;

		public static final int ico_next_off = 0x7f020039;

		public static final int ico_next_on = 0x7f02003a;

		public static final int ico_next_over = 0x7f02003b;

		public static final int ico_prev_off = 0x7f02003c;

		public static final int ico_prev_on = 0x7f02003d;

		public static final int ico_prev_over = 0x7f02003e;

		public static final int icon = 0x7f02003f;

		public static final int pp_badge = 0x7f020041;

		public static final int pp_banner_btn_left_disable = 0x7f020042;

		public static final int pp_banner_btn_left_norm = 0x7f020043;

		public static final int pp_banner_btn_left_pressed = 0x7f020044;

		public static final int pp_banner_btn_right_disable = 0x7f020045;

		public static final int pp_banner_btn_right_norm = 0x7f020046;

		public static final int pp_banner_btn_right_pressed = 0x7f020047;

		public static final int pp_bg_game = 0x7f020048;

		public static final int pp_bg_gcm = 0x7f020049;

		public static final int pp_bg_loading = 0x7f02004a;

		public static final int pp_bg_pattern = 0x7f02004b;

		public static final int pp_bg_pattern_tile = 0x7f02004c;

		public static final int pp_bg_summary_both = 0x7f02004d;

		public static final int pp_bg_summary_btm = 0x7f02004e;

		public static final int pp_bg_summary_top = 0x7f02004f;

		public static final int pp_bi_pmang = 0x7f020050;

		public static final int pp_btn_arrow = 0x7f020051;

		public static final int pp_btn_arrow_pure = 0x7f020052;

		public static final int pp_btn_banner_close = 0x7f020053;

		public static final int pp_btn_banner_left = 0x7f020054;

		public static final int pp_btn_banner_right = 0x7f020055;

		public static final int pp_btn_black = 0x7f020056;

		public static final int pp_btn_black_short = 0x7f020057;

		public static final int pp_btn_blank = 0x7f020058;

		public static final int pp_btn_blank_disable = 0x7f020059;

		public static final int pp_btn_blank_normal = 0x7f02005a;

		public static final int pp_btn_blank_press = 0x7f02005b;

		public static final int pp_btn_close = 0x7f02005c;

		public static final int pp_btn_facebook_arrow = 0x7f02005d;

		public static final int pp_btn_grey = 0x7f02005e;

		public static final int pp_btn_grey_short = 0x7f02005f;

		public static final int pp_btn_grey_short_light = 0x7f020060;

		public static final int pp_btn_list = 0x7f020061;

		public static final int pp_btn_msg_send = 0x7f020062;

		public static final int pp_btn_next = 0x7f020063;

		public static final int pp_btn_prev = 0x7f020064;

		public static final int pp_btn_red = 0x7f020065;

		public static final int pp_btn_red_short = 0x7f020066;

		public static final int pp_btn_select_county = 0x7f020067;

		public static final int pp_btn_shadow = 0x7f020068;

		public static final int pp_btn_shadow_short = 0x7f020069;

		public static final int pp_btn_shadow_short_light = 0x7f02006a;

		public static final int pp_btn_skip = 0x7f02006b;

		public static final int pp_btn_status_close = 0x7f02006c;

		public static final int pp_byte_check = 0x7f02006d;

		public static final int pp_byte_check_over = 0x7f02006e;

		public static final int pp_byte_check_over_olympic = 0x7f02006f;

		public static final int pp_chat_box = 0x7f020070;

		public static final int pp_chat_box_red = 0x7f020071;

		public static final int pp_checkbox = 0x7f020072;

		public static final int pp_checkbox_check = 0x7f020073;

		public static final int pp_checkbox_nocheck = 0x7f020074;

		public static final int pp_close_button_disable = 0x7f020075;

		public static final int pp_close_button_normal = 0x7f020076;

		public static final int pp_close_button_press = 0x7f020077;

		public static final int pp_compare_achv_head_bg = 0x7f020078;

		public static final int pp_diag_bottom_bg_1 = 0x7f020079;

		public static final int pp_diag_bottom_bg_2 = 0x7f02007a;

		public static final int pp_diag_bottom_bg_3 = 0x7f02007b;

		public static final int pp_diag_bottom_bg_4 = 0x7f02007c;

		public static final int pp_diag_content_2 = 0x7f02007d;

		public static final int pp_diag_content_bg = 0x7f02007e;

		public static final int pp_diag_deep_bg = 0x7f02007f;

		public static final int pp_diag_disable_edit_bg = 0x7f020080;

		public static final int pp_diag_edit_bg = 0x7f020081;

		public static final int pp_diag_edititem_icon_blank = 0x7f020082;

		public static final int pp_diag_head_bg = 0x7f020083;

		public static final int pp_diag_head_bg_2 = 0x7f020084;

		public static final int pp_diag_hr = 0x7f020085;

		public static final int pp_diag_intro = 0x7f020086;

		public static final int pp_diag_line1 = 0x7f020087;

		public static final int pp_diag_line2 = 0x7f020088;

		public static final int pp_diag_loading_bg = 0x7f020089;

		public static final int pp_diag_logo = 0x7f02008a;

		public static final int pp_diag_phone_input6 = 0x7f02008b;

		public static final int pp_diag_web_bottom_big_bg = 0x7f02008c;

		public static final int pp_diag_web_bottom_small_bg = 0x7f02008d;

		public static final int pp_diag_web_content_bg = 0x7f02008e;

		public static final int pp_dotline_v = 0x7f02008f;

		public static final int pp_edit_bg = 0x7f020090;

		public static final int pp_emoticon01 = 0x7f020091;

		public static final int pp_emoticon02 = 0x7f020092;

		public static final int pp_emoticon03 = 0x7f020093;

		public static final int pp_emoticon04 = 0x7f020094;

		public static final int pp_emoticon05 = 0x7f020095;

		public static final int pp_emoticon06 = 0x7f020096;

		public static final int pp_emoticon07 = 0x7f020097;

		public static final int pp_emoticon08 = 0x7f020098;

		public static final int pp_emoticon09 = 0x7f020099;

		public static final int pp_emoticon10 = 0x7f02009a;

		public static final int pp_emoticon11 = 0x7f02009b;

		public static final int pp_emoticon12 = 0x7f02009c;

		public static final int pp_emoticon13 = 0x7f02009d;

		public static final int pp_emoticon14 = 0x7f02009e;

		public static final int pp_emoticon15 = 0x7f02009f;

		public static final int pp_emoticon16 = 0x7f0200a0;

		public static final int pp_emoticon17 = 0x7f0200a1;

		public static final int pp_emoticon18 = 0x7f0200a2;

		public static final int pp_emoticon19 = 0x7f0200a3;

		public static final int pp_emoticon20 = 0x7f0200a4;

		public static final int pp_emoticon21 = 0x7f0200a5;

		public static final int pp_emoticon22 = 0x7f0200a6;

		public static final int pp_emoticon23 = 0x7f0200a7;

		public static final int pp_emoticon24 = 0x7f0200a8;

		public static final int pp_emoticon25 = 0x7f0200a9;

		public static final int pp_emoticon26 = 0x7f0200aa;

		public static final int pp_emoticon27 = 0x7f0200ab;

		public static final int pp_emoticon28 = 0x7f0200ac;

		public static final int pp_emoticon29 = 0x7f0200ad;

		public static final int pp_emoticon30 = 0x7f0200ae;

		public static final int pp_emoticon31 = 0x7f0200af;

		public static final int pp_emoticon32 = 0x7f0200b0;

		public static final int pp_emoticon33 = 0x7f0200b1;

		public static final int pp_emoticon34 = 0x7f0200b2;

		public static final int pp_emoticon35 = 0x7f0200b3;

		public static final int pp_emoticon36 = 0x7f0200b4;

		public static final int pp_emoticon37 = 0x7f0200b5;

		public static final int pp_emoticon38 = 0x7f0200b6;

		public static final int pp_emoticon39 = 0x7f0200b7;

		public static final int pp_emoticon40 = 0x7f0200b8;

		public static final int pp_emoticon_g7_01 = 0x7f0200b9;

		public static final int pp_emoticon_g7_02 = 0x7f0200ba;

		public static final int pp_emoticon_g7_03 = 0x7f0200bb;

		public static final int pp_emoticon_g7_04 = 0x7f0200bc;

		public static final int pp_emoticon_g7_05 = 0x7f0200bd;

		public static final int pp_emoticon_g7_06 = 0x7f0200be;

		public static final int pp_emoticon_g7_07 = 0x7f0200bf;

		public static final int pp_emoticon_g7_08 = 0x7f0200c0;

		public static final int pp_emoticon_g7_09 = 0x7f0200c1;

		public static final int pp_emoticon_g7_10 = 0x7f0200c2;

		public static final int pp_emoticon_g7_11 = 0x7f0200c3;

		public static final int pp_emoticon_london_01 = 0x7f0200c4;

		public static final int pp_emoticon_london_02 = 0x7f0200c5;

		public static final int pp_emoticon_london_03 = 0x7f0200c6;

		public static final int pp_emoticon_london_04 = 0x7f0200c7;

		public static final int pp_emoticon_london_05 = 0x7f0200c8;

		public static final int pp_emoticon_london_06 = 0x7f0200c9;

		public static final int pp_frame_darkgray_default = 0x7f0200ca;

		public static final int pp_frame_darkgray_large = 0x7f0200cb;

		public static final int pp_frame_lightgray_default = 0x7f0200cc;

		public static final int pp_frame_lightgray_over = 0x7f0200cd;

		public static final int pp_frame_lightgray_small = 0x7f0200ce;

		public static final int pp_frame_myranking = 0x7f0200cf;

		public static final int pp_gameicon_bg = 0x7f0200d0;

		public static final int pp_gameicon_shadow = 0x7f0200d1;

		public static final int pp_google_extra_chooser_box = 0x7f0200d2;

		public static final int pp_google_extra_chooser_line_shape_bottom = 0x7f0200d3;

		public static final int pp_google_extra_chooser_line_shape_top = 0x7f0200d4;

		public static final int pp_google_extra_selector = 0x7f0200d5;

		public static final int pp_ic_achievement = 0x7f0200d6;

		public static final int pp_ic_achievement_01 = 0x7f0200d7;

		public static final int pp_ic_achievement_list = 0x7f0200d8;

		public static final int pp_ic_achievement_summary = 0x7f0200d9;

		public static final int pp_ic_arrow = 0x7f0200da;

		public static final int pp_ic_chart = 0x7f0200db;

		public static final int pp_ic_chart_01 = 0x7f0200dc;

		public static final int pp_ic_check = 0x7f0200dd;

		public static final int pp_ic_error = 0x7f0200de;

		public static final int pp_ic_exit = 0x7f0200df;

		public static final int pp_ic_friend_list = 0x7f0200e0;

		public static final int pp_ic_home = 0x7f0200e1;

		public static final int pp_ic_lb_summary = 0x7f0200e2;

		public static final int pp_ic_medal = 0x7f0200e3;

		public static final int pp_ic_msg_list = 0x7f0200e4;

		public static final int pp_ic_new = 0x7f0200e5;

		public static final int pp_ic_no = 0x7f0200e6;

		public static final int pp_ic_no_check = 0x7f0200e7;

		public static final int pp_ic_ok_check = 0x7f0200e8;

		public static final int pp_ic_rangking_list = 0x7f0200e9;

		public static final int pp_ic_request_list = 0x7f0200ea;

		public static final int pp_icon_black_quest = 0x7f0200eb;

		public static final int pp_img_arrow_down = 0x7f0200ec;

		public static final int pp_img_arrow_norm = 0x7f0200ed;

		public static final int pp_img_arrow_over = 0x7f0200ee;

		public static final int pp_img_check = 0x7f0200ef;

		public static final int pp_img_facebook_logo = 0x7f0200f0;

		public static final int pp_img_logo = 0x7f0200f1;

		public static final int pp_img_logo01 = 0x7f0200f2;

		public static final int pp_img_top = 0x7f0200f3;

		public static final int pp_line_v = 0x7f0200f4;

		public static final int pp_list_button_disable = 0x7f0200f5;

		public static final int pp_list_button_normal = 0x7f0200f6;

		public static final int pp_list_button_press = 0x7f0200f7;

		public static final int pp_list_row_friend_bg = 0x7f0200f8;

		public static final int pp_list_row_friend_offline = 0x7f0200f9;

		public static final int pp_list_row_friend_online = 0x7f0200fa;

		public static final int pp_list_row_friend_request = 0x7f0200fb;

		public static final int pp_loading_banner = 0x7f0200fc;

		public static final int pp_loading_icon_achi = 0x7f0200fd;

		public static final int pp_loading_icon_default = 0x7f0200fe;

		public static final int pp_loading_icon_game = 0x7f0200ff;

		public static final int pp_loading_icon_lb = 0x7f020100;

		public static final int pp_loading_icon_medium = 0x7f020101;

		public static final int pp_loading_icon_small = 0x7f020102;

		public static final int pp_locked_achivement_icon = 0x7f020103;

		public static final int pp_logo = 0x7f020104;

		public static final int pp_main_pp_pmang_default = 0x7f020105;

		public static final int pp_message_date = 0x7f020106;

		public static final int pp_message_date_left = 0x7f020107;

		public static final int pp_message_date_right = 0x7f020108;

		public static final int pp_message_selector = 0x7f020109;

		public static final int pp_more = 0x7f02010a;

		public static final int pp_more_normal = 0x7f02010b;

		public static final int pp_more_pressed = 0x7f02010c;

		public static final int pp_msg_input = 0x7f02010d;

		public static final int pp_myranking_bar = 0x7f02010e;

		public static final int pp_myrankingbar_line = 0x7f02010f;

		public static final int pp_myrankingbar_shadow = 0x7f020110;

		public static final int pp_noti_bg = 0x7f020111;

		public static final int pp_profile_edit_bg = 0x7f020112;

		public static final int pp_progress_bar = 0x7f020113;

		public static final int pp_progress_bar2 = 0x7f020114;

		public static final int pp_progress_bar_style = 0x7f020115;

		public static final int pp_progress_bar_style_2 = 0x7f020116;

		public static final int pp_progress_bg = 0x7f020117;

		public static final int pp_progress_bg2 = 0x7f020118;

		public static final int pp_roundshape = 0x7f020119;

		public static final int pp_roundshape_normal = 0x7f02011a;

		public static final int pp_roundshape_pressed = 0x7f02011b;

		public static final int pp_search_bg = 0x7f02011c;

		public static final int pp_search_btn = 0x7f02011d;

		public static final int pp_search_btn_click = 0x7f02011e;

		public static final int pp_search_btn_norm = 0x7f02011f;

		public static final int pp_search_edit = 0x7f020120;

		public static final int pp_search_edit2 = 0x7f020121;

		public static final int pp_segment1 = 0x7f020122;

		public static final int pp_segment1_default = 0x7f020123;

		public static final int pp_segment1_pressed = 0x7f020124;

		public static final int pp_segment2 = 0x7f020125;

		public static final int pp_segment2_default = 0x7f020126;

		public static final int pp_segment2_pressed = 0x7f020127;

		public static final int pp_segment3 = 0x7f020128;

		public static final int pp_segment3_default = 0x7f020129;

		public static final int pp_segment3_pressed = 0x7f02012a;

		public static final int pp_segment_bg = 0x7f02012b;

		public static final int pp_skip_bg = 0x7f02012c;

		public static final int pp_skip_button_normal = 0x7f02012d;

		public static final int pp_skip_button_press = 0x7f02012e;

		public static final int pp_status_btn_x = 0x7f02012f;

		public static final int pp_status_btn_x_pressed = 0x7f020130;

		public static final int pp_statusbar = 0x7f020131;

		public static final int pp_statusbar_line = 0x7f020132;

		public static final int pp_tab_bg = 0x7f020133;

		public static final int pp_tab_bg_selector = 0x7f020134;

		public static final int pp_tab_btn_etc = 0x7f020135;

		public static final int pp_tab_btn_etc_norm = 0x7f020136;

		public static final int pp_tab_btn_etc_press = 0x7f020137;

		public static final int pp_tab_btn_friend = 0x7f020138;

		public static final int pp_tab_btn_friend_click = 0x7f020139;

		public static final int pp_tab_btn_friend_norm = 0x7f02013a;

		public static final int pp_tab_btn_game = 0x7f02013b;

		public static final int pp_tab_btn_game_click = 0x7f02013c;

		public static final int pp_tab_btn_game_norm = 0x7f02013d;

		public static final int pp_tab_btn_me = 0x7f02013e;

		public static final int pp_tab_btn_me_click = 0x7f02013f;

		public static final int pp_tab_btn_me_norm = 0x7f020140;

		public static final int pp_tab_btn_pp = 0x7f020141;

		public static final int pp_tab_btn_pp_click = 0x7f020142;

		public static final int pp_tab_btn_pp_norm = 0x7f020143;

		public static final int pp_table_both = 0x7f020144;

		public static final int pp_table_both_bg = 0x7f020145;

		public static final int pp_table_both_over = 0x7f020146;

		public static final int pp_table_btm = 0x7f020147;

		public static final int pp_table_btm_bg = 0x7f020148;

		public static final int pp_table_btm_over = 0x7f020149;

		public static final int pp_table_point_bg = 0x7f02014a;

		public static final int pp_table_row_divider = 0x7f02014b;

		public static final int pp_table_top = 0x7f02014c;

		public static final int pp_table_top_bg = 0x7f02014d;

		public static final int pp_table_top_over = 0x7f02014e;

		public static final int pp_title_bar = 0x7f02014f;

		public static final int pp_user_icon_default = 0x7f020150;

		public static final int pp_user_icon_large = 0x7f020151;

		public static final int pp_user_icon_medium = 0x7f020152;

		public static final int pp_user_icon_small = 0x7f020153;

		public static final int scrollbar_vertical_thumb = 0x7f020154;

		public static final int scrollbar_vertical_track = 0x7f020155;
	}
	public static final class id {
		public static final int ac_info = 0x7f060033;

		public static final int achieved_layout = 0x7f0601ca;

		public static final int achievementbar = 0x7f060115;

		public static final int bar = 0x7f060186;

		public static final int boardlist = 0x7f06012f;

		public static final int btn = 0x7f06018c;

		public static final int btn_back = 0x7f06011e;

		public static final int btn_close = 0x7f060121;

		public static final int btn_forward = 0x7f06011f;

		public static final int btn_left = 0x7f06018a;

		public static final int btn_list = 0x7f060120;

		public static final int btn_right = 0x7f06018b;

		public static final int checkbox_mop_eula = 0x7f06009a;

		public static final int checkbox_pp_eula = 0x7f06009c;

		public static final int container = 0x7f060037;

		public static final int countylist = 0x7f0601b7;

		public static final int default_logo = 0x7f060140;

		public static final int diag_et1 = 0x7f060070;

		public static final int diag_iv_check_no = 0x7f060072;

		public static final int diag_iv_check_ok = 0x7f060071;

		public static final int diag_tv1 = 0x7f06006f;

		public static final int icon = 0x7f0601b5;

		public static final int imgLeft = 0x7f060187;

		public static final int imgRight = 0x7f060188;

		public static final int input_second = 0x7f06009f;

		public static final int iv = 0x7f0601bb;

		public static final int lay_eula = 0x7f0600ca;

		public static final int lay_sns_login = 0x7f0600a9;

		public static final int lay_twt_signup = 0x7f0600cb;

		public static final int layout = 0x7f060154;

		public static final int layout_container = 0x7f06016d;

		public static final int layout_root = 0x7f060065;

		public static final int notification_content = 0x7f060100;

		public static final int notification_iv = 0x7f0600fe;

		public static final int notification_title = 0x7f0600ff;

		public static final int p_lb_sub_loading_img = 0x7f0600e2;

		public static final int payment_container = 0x7f06016a;

		public static final int pp_achievementbar_arrow = 0x7f060117;

		public static final int pp_achv_check = 0x7f060191;

		public static final int pp_achv_check_frnd = 0x7f06019c;

		public static final int pp_achv_check_me = 0x7f06019b;

		public static final int pp_achv_info = 0x7f0600e9;

		public static final int pp_achv_info_achieved_count = 0x7f060031;

		public static final int pp_achv_info_achieved_points = 0x7f06002f;

		public static final int pp_achv_info_achievement_prgoress = 0x7f06002e;

		public static final int pp_achv_info_achievement_total_count = 0x7f060032;

		public static final int pp_achv_info_title = 0x7f06002d;

		public static final int pp_achv_info_total_points = 0x7f060030;

		public static final int pp_achv_none = 0x7f060036;

		public static final int pp_achvs = 0x7f060035;

		public static final int pp_agree_and_signup = 0x7f0600c3;

		public static final int pp_auth_count = 0x7f06015e;

		public static final int pp_auth_number = 0x7f06015d;

		public static final int pp_banner = 0x7f060142;

		public static final int pp_banner_default = 0x7f06013f;

		public static final int pp_btn_anony_merge = 0x7f06013e;

		public static final int pp_btn_autologin = 0x7f06007f;

		public static final int pp_btn_cancel = 0x7f06015b;

		public static final int pp_btn_confirm = 0x7f06015f;

		public static final int pp_btn_forget_password = 0x7f06007e;

		public static final int pp_btn_google_chooser_credit = 0x7f060177;

		public static final int pp_btn_google_chooser_credit_arrow = 0x7f06017c;

		public static final int pp_btn_google_chooser_credit_iv = 0x7f06017a;

		public static final int pp_btn_google_chooser_credit_line_bottom = 0x7f060179;

		public static final int pp_btn_google_chooser_credit_line_top = 0x7f060178;

		public static final int pp_btn_google_chooser_credit_tv = 0x7f06017b;

		public static final int pp_btn_google_chooser_google_arrow = 0x7f060182;

		public static final int pp_btn_google_chooser_google_iv = 0x7f060180;

		public static final int pp_btn_google_chooser_google_line_bottom = 0x7f06017f;

		public static final int pp_btn_google_chooser_google_line_top = 0x7f06017e;

		public static final int pp_btn_google_chooser_google_tv = 0x7f060181;

		public static final int pp_btn_google_chooser_mop = 0x7f060171;

		public static final int pp_btn_google_chooser_mop_arrow = 0x7f060176;

		public static final int pp_btn_google_chooser_mop_iv = 0x7f060174;

		public static final int pp_btn_google_chooser_mop_line_bottom = 0x7f060173;

		public static final int pp_btn_google_chooser_mop_line_top = 0x7f060172;

		public static final int pp_btn_google_chooser_mop_tv = 0x7f060175;

		public static final int pp_btn_google_chooser_play = 0x7f06017d;

		public static final int pp_btn_login = 0x7f06007d;

		public static final int pp_btn_ok = 0x7f06015a;

		public static final int pp_btn_pmang_signup = 0x7f0600c4;

		public static final int pp_btn_reload = 0x7f0600cf;

		public static final int pp_btn_retry = 0x7f060160;

		public static final int pp_btn_send_certification_mail = 0x7f0600a4;

		public static final int pp_button = 0x7f060199;

		public static final int pp_check_passwd_pass = 0x7f060077;

		public static final int pp_checkbox_marketing_eula = 0x7f0600b9;

		public static final int pp_checkbox_mobile_service_eula = 0x7f0600b3;

		public static final int pp_checkbox_pmang_eula = 0x7f0600b5;

		public static final int pp_checkbox_privacy_eula = 0x7f0600b7;

		public static final int pp_choose_emoticon_grid = 0x7f060039;

		public static final int pp_compare_achievment_list = 0x7f060057;

		public static final int pp_compare_achv_count_total = 0x7f060052;

		public static final int pp_compare_achv_point_total = 0x7f060053;

		public static final int pp_compare_frnd_achv_count = 0x7f060054;

		public static final int pp_compare_frnd_achv_point = 0x7f060055;

		public static final int pp_compare_frnd_name = 0x7f060040;

		public static final int pp_compare_frnd_rank = 0x7f06004c;

		public static final int pp_compare_frnd_rank_top = 0x7f06004a;

		public static final int pp_compare_frnd_rate = 0x7f06004b;

		public static final int pp_compare_img_frnd = 0x7f06003f;

		public static final int pp_compare_img_frnd_medal = 0x7f060041;

		public static final int pp_compare_img_me = 0x7f06003c;

		public static final int pp_compare_img_me_medal = 0x7f06003e;

		public static final int pp_compare_line_1 = 0x7f060042;

		public static final int pp_compare_line_2 = 0x7f06004e;

		public static final int pp_compare_my_achv_count = 0x7f060050;

		public static final int pp_compare_my_achv_point = 0x7f060051;

		public static final int pp_compare_my_name = 0x7f06003d;

		public static final int pp_compare_my_rank = 0x7f060047;

		public static final int pp_compare_my_rank_top = 0x7f060045;

		public static final int pp_compare_my_rate = 0x7f060046;

		public static final int pp_compare_send_msg = 0x7f060056;

		public static final int pp_compare_table_achievement = 0x7f06004f;

		public static final int pp_compare_table_leaderboard = 0x7f060043;

		public static final int pp_compare_table_profile = 0x7f06003b;

		public static final int pp_compare_table_profile_header_tv = 0x7f06003a;

		public static final int pp_compare_total_players = 0x7f060058;

		public static final int pp_customer_webview = 0x7f060059;

		public static final int pp_date = 0x7f0601a7;

		public static final int pp_delete_frnd = 0x7f0600ef;

		public static final int pp_description = 0x7f06018f;

		public static final int pp_diag = 0x7f06005a;

		public static final int pp_diag_bottom = 0x7f060060;

		public static final int pp_diag_btn_cancel = 0x7f06008b;

		public static final int pp_diag_btn_confirm = 0x7f06008a;

		public static final int pp_diag_btn_other_account = 0x7f060078;

		public static final int pp_diag_check_passwd_btn = 0x7f060076;

		public static final int pp_diag_check_passwd_btn_cancel = 0x7f06006b;

		public static final int pp_diag_check_passwd_btn_confirm = 0x7f06006a;

		public static final int pp_diag_check_passwd_content = 0x7f060068;

		public static final int pp_diag_check_passwd_forget = 0x7f06006d;

		public static final int pp_diag_check_passwd_nickname = 0x7f060075;

		public static final int pp_diag_check_passwd_optional = 0x7f06006e;

		public static final int pp_diag_check_passwd_optional_link = 0x7f06006c;

		public static final int pp_diag_check_passwd_password = 0x7f060069;

		public static final int pp_diag_check_passwd_profile = 0x7f060074;

		public static final int pp_diag_check_passwd_top = 0x7f060066;

		public static final int pp_diag_check_passwd_top_text = 0x7f060067;

		public static final int pp_diag_close = 0x7f06005c;

		public static final int pp_diag_content = 0x7f06005f;

		public static final int pp_diag_facebook_signup_loginBtn = 0x7f0600aa;

		public static final int pp_diag_head = 0x7f06005b;

		public static final int pp_diag_head_txt = 0x7f06005d;

		public static final int pp_diag_login_email = 0x7f06007b;

		public static final int pp_diag_login_pass = 0x7f06007c;

		public static final int pp_diag_mop_input_btn_cancel = 0x7f060095;

		public static final int pp_diag_mop_input_btn_ok = 0x7f060094;

		public static final int pp_diag_mop_input_changePGBtn = 0x7f060096;

		public static final int pp_diag_mop_input_content_text = 0x7f060092;

		public static final int pp_diag_mop_input_mopeula = 0x7f06009b;

		public static final int pp_diag_mop_input_ppeula1 = 0x7f06009e;

		public static final int pp_diag_mop_input_ppeula2 = 0x7f0600a1;

		public static final int pp_diag_mop_input_ssn = 0x7f060093;

		public static final int pp_diag_mop_input_ssn1 = 0x7f060098;

		public static final int pp_diag_mop_input_ssn2 = 0x7f060099;

		public static final int pp_diag_mop_input_ssn3 = 0x7f0600a0;

		public static final int pp_diag_mop_input_ssn_text = 0x7f060097;

		public static final int pp_diag_mop_input_title_text = 0x7f060091;

		public static final int pp_diag_mop_input_top = 0x7f060090;

		public static final int pp_diag_noti = 0x7f0600a6;

		public static final int pp_diag_noti_btn = 0x7f0600a8;

		public static final int pp_diag_noti_desc = 0x7f0600a7;

		public static final int pp_diag_payment_btn_cancel = 0x7f0600af;

		public static final int pp_diag_payment_btn_confirm = 0x7f0600ae;

		public static final int pp_diag_pmang_signup_loginBtn = 0x7f0600ad;

		public static final int pp_diag_reset_passwd_email = 0x7f0600a2;

		public static final int pp_diag_reset_passwd_send_code = 0x7f0600bb;

		public static final int pp_diag_reset_passwd_warn = 0x7f0600a3;

		public static final int pp_diag_scroll = 0x7f06005e;

		public static final int pp_diag_signup_apprvBtn = 0x7f060086;

		public static final int pp_diag_signup_cancelBtn = 0x7f060087;

		public static final int pp_diag_signup_email = 0x7f060082;

		public static final int pp_diag_signup_email_warn = 0x7f060083;

		public static final int pp_diag_signup_eula = 0x7f0600bd;

		public static final int pp_diag_signup_eula_loc = 0x7f0600c0;

		public static final int pp_diag_signup_eula_privacy = 0x7f0600be;

		public static final int pp_diag_signup_loginBtn = 0x7f0600ac;

		public static final int pp_diag_signup_nick = 0x7f0600c1;

		public static final int pp_diag_signup_nick_warn = 0x7f0600c2;

		public static final int pp_diag_signup_ok_complete = 0x7f0600c5;

		public static final int pp_diag_signup_pass = 0x7f060084;

		public static final int pp_diag_signup_pass_warn = 0x7f060085;

		public static final int pp_diag_tv_second_pipe = 0x7f0600bf;

		public static final int pp_diag_twitter_signup_loginBtn = 0x7f0600ab;

		public static final int pp_diag_twt_login_btn = 0x7f0600cc;

		public static final int pp_diag_twt_login_id = 0x7f0600c6;

		public static final int pp_diag_twt_login_password = 0x7f0600c8;

		public static final int pp_diag_twt_login_warn_id = 0x7f0600c7;

		public static final int pp_diag_twt_login_warn_pass = 0x7f0600c9;

		public static final int pp_diag_welcome_bi = 0x7f0600a5;

		public static final int pp_district_expand = 0x7f06019f;

		public static final int pp_district_name = 0x7f06019e;

		public static final int pp_dotline = 0x7f06019a;

		public static final int pp_edit_prog = 0x7f060073;

		public static final int pp_empty = 0x7f0600da;

		public static final int pp_empty_msg = 0x7f0600db;

		public static final int pp_error_iv_icon = 0x7f0600cd;

		public static final int pp_error_tv = 0x7f0600ce;

		public static final int pp_error_tv_content = 0x7f0600d0;

		public static final int pp_error_tv_exit = 0x7f0600d1;

		public static final int pp_eula_marketing = 0x7f0600ba;

		public static final int pp_eula_mobile_service = 0x7f0600b4;

		public static final int pp_eula_pmang = 0x7f0600b6;

		public static final int pp_eula_privacy = 0x7f0600b8;

		public static final int pp_eula_webview = 0x7f0600d4;

		public static final int pp_exclusive_gamelist = 0x7f0600ed;

		public static final int pp_exclusivegames = 0x7f0600ec;

		public static final int pp_facebook_n_friends = 0x7f0600d8;

		public static final int pp_findfriend = 0x7f0600f2;

		public static final int pp_first_button = 0x7f060198;

		public static final int pp_friend_addition_info = 0x7f0600e8;

		public static final int pp_friend_addition_info_guide = 0x7f0600f0;

		public static final int pp_friend_image = 0x7f0601a0;

		public static final int pp_friend_info = 0x7f0600e5;

		public static final int pp_friendlist = 0x7f0600d7;

		public static final int pp_friends_friends_curr_friends = 0x7f0600f3;

		public static final int pp_friends_friends_recommended_friends = 0x7f0600f4;

		public static final int pp_friendsoffriend = 0x7f0600ee;

		public static final int pp_from = 0x7f0601aa;

		public static final int pp_gcm_dialog_bi = 0x7f0600f9;

		public static final int pp_gcm_dialog_cancel = 0x7f0600fc;

		public static final int pp_gcm_dialog_confirm = 0x7f0600fd;

		public static final int pp_gcm_dialog_content = 0x7f0600fb;

		public static final int pp_gcm_dialog_icon = 0x7f0600f7;

		public static final int pp_gcm_dialog_line = 0x7f0600fa;

		public static final int pp_gcm_dialog_title = 0x7f0600f8;

		public static final int pp_gcm_dialog_title_linear = 0x7f0600f6;

		public static final int pp_icon = 0x7f06018d;

		public static final int pp_icon_achv_summary = 0x7f060116;

		public static final int pp_icon_achv_summary_value = 0x7f060118;

		public static final int pp_icon_lb_summary = 0x7f06010c;

		public static final int pp_icon_lb_summary_default = 0x7f06010d;

		public static final int pp_icon_lb_summary_value = 0x7f06010f;

		public static final int pp_image = 0x7f060193;

		public static final int pp_image_container = 0x7f060192;

		public static final int pp_image_default = 0x7f0601a5;

		public static final int pp_iv_google_chooser_neowiz_ci = 0x7f060183;

		public static final int pp_lastplayed = 0x7f060196;

		public static final int pp_lb_event_tab = 0x7f060130;

		public static final int pp_lb_evnt_date = 0x7f060131;

		public static final int pp_lb_footer_divider = 0x7f06012c;

		public static final int pp_lb_footer_image = 0x7f060129;

		public static final int pp_lb_footer_rank = 0x7f06012d;

		public static final int pp_lb_footer_rate = 0x7f06012b;

		public static final int pp_lb_footer_share = 0x7f06012e;

		public static final int pp_lb_footer_top = 0x7f06012a;

		public static final int pp_lb_rank_friend_list = 0x7f060126;

		public static final int pp_lb_rank_total_list = 0x7f060128;

		public static final int pp_lb_rank_txt_frnd = 0x7f060125;

		public static final int pp_lb_rank_txt_total = 0x7f060127;

		public static final int pp_lb_sub_data = 0x7f060124;

		public static final int pp_lb_sub_loading = 0x7f0600e1;

		public static final int pp_lb_sub_period = 0x7f060123;

		public static final int pp_left_button = 0x7f0601cb;

		public static final int pp_line_divider = 0x7f06019d;

		public static final int pp_list_eula = 0x7f060151;

		public static final int pp_loaded = 0x7f060143;

		public static final int pp_loading_layout = 0x7f060132;

		public static final int pp_loading_progress = 0x7f060079;

		public static final int pp_loading_switcher = 0x7f0600e0;

		public static final int pp_login = 0x7f060064;

		public static final int pp_login_guide_1 = 0x7f06007a;

		public static final int pp_main_etc_iv = 0x7f060133;

		public static final int pp_main_game_achv_all = 0x7f06011a;

		public static final int pp_main_game_achv_done = 0x7f060119;

		public static final int pp_main_game_default_leaderboard_title = 0x7f060104;

		public static final int pp_main_game_friends_listview = 0x7f060106;

		public static final int pp_main_game_frnd_search = 0x7f060107;

		public static final int pp_main_game_frnd_summary = 0x7f060105;

		public static final int pp_main_game_gameicon = 0x7f060101;

		public static final int pp_main_game_lastplayed = 0x7f060103;

		public static final int pp_main_game_notification_listview = 0x7f060169;

		public static final int pp_main_game_point_get = 0x7f06011b;

		public static final int pp_main_game_rank_friends = 0x7f060112;

		public static final int pp_main_game_rank_global = 0x7f060110;

		public static final int pp_main_game_rank_ratio = 0x7f060111;

		public static final int pp_main_game_recomm = 0x7f06010a;

		public static final int pp_main_game_title = 0x7f060102;

		public static final int pp_main_me = 0x7f060135;

		public static final int pp_main_me_achv_info = 0x7f060139;

		public static final int pp_main_me_anony = 0x7f06013d;

		public static final int pp_main_me_games = 0x7f06013b;

		public static final int pp_main_me_login = 0x7f060137;

		public static final int pp_main_me_login_btn = 0x7f060138;

		public static final int pp_main_me_own_games = 0x7f06013a;

		public static final int pp_main_me_player_info = 0x7f060136;

		public static final int pp_main_me_setting = 0x7f06013c;

		public static final int pp_main_screen_content = 0x7f060144;

		public static final int pp_member_email = 0x7f0600bc;

		public static final int pp_member_merge_confirm_apps = 0x7f060089;

		public static final int pp_member_merge_confirm_email = 0x7f060088;

		public static final int pp_member_merge_msg1 = 0x7f060081;

		public static final int pp_merge_member_games = 0x7f06008f;

		public static final int pp_merge_member_text = 0x7f06008c;

		public static final int pp_merge_member_text2 = 0x7f06008d;

		public static final int pp_merge_member_text3 = 0x7f06008e;

		public static final int pp_message = 0x7f0601a9;

		public static final int pp_message_friends = 0x7f060165;

		public static final int pp_message_new = 0x7f0601ab;

		public static final int pp_messagelist = 0x7f060161;

		public static final int pp_msg_box = 0x7f0601a8;

		public static final int pp_msg_send_box = 0x7f060162;

		public static final int pp_msgs_btn_send = 0x7f060164;

		public static final int pp_msgs_edit = 0x7f060163;

		public static final int pp_name = 0x7f06018e;

		public static final int pp_noti_welcome_img = 0x7f060167;

		public static final int pp_noti_welcome_logo = 0x7f060166;

		public static final int pp_noti_welcome_text = 0x7f060168;

		public static final int pp_noticecontainer = 0x7f060109;

		public static final int pp_noticetitle = 0x7f060108;

		public static final int pp_payment_cancel = 0x7f0600b2;

		public static final int pp_payment_id_fail_msg = 0x7f0600b0;

		public static final int pp_payment_logo = 0x7f06009d;

		public static final int pp_payment_other_paytype = 0x7f0600b1;

		public static final int pp_phone_auth_confirm_guide_1 = 0x7f06015c;

		public static final int pp_phone_auth_guide_1 = 0x7f060158;

		public static final int pp_phone_number = 0x7f060159;

		public static final int pp_player_chatbox = 0x7f0601c8;

		public static final int pp_player_feeling = 0x7f0601c9;

		public static final int pp_player_image = 0x7f0601c5;

		public static final int pp_player_image_btn = 0x7f0601c6;

		public static final int pp_player_nick = 0x7f0601c7;

		public static final int pp_pmang_signup = 0x7f060080;

		public static final int pp_point = 0x7f0601a4;

		public static final int pp_points = 0x7f060190;

		public static final int pp_post_sns_edit = 0x7f060184;

		public static final int pp_post_sns_over = 0x7f060185;

		public static final int pp_pp_n_user = 0x7f0600d6;

		public static final int pp_rank_frnd = 0x7f060049;

		public static final int pp_rank_frnd_empty = 0x7f06004d;

		public static final int pp_rank_me = 0x7f060044;

		public static final int pp_rank_me_empty = 0x7f060048;

		public static final int pp_rank_not_exist = 0x7f060113;

		public static final int pp_rank_not_exist_tabsonic = 0x7f060114;

		public static final int pp_ranking = 0x7f0601a3;

		public static final int pp_rankingbar_arrow = 0x7f06010e;

		public static final int pp_recommendedfriendlist = 0x7f0600f5;

		public static final int pp_request_friend_guide = 0x7f0600f1;

		public static final int pp_right_button = 0x7f0600d3;

		public static final int pp_row_arrow = 0x7f060194;

		public static final int pp_row_content = 0x7f060195;

		public static final int pp_row_label = 0x7f0601a1;

		public static final int pp_row_loading = 0x7f0601a6;

		public static final int pp_row_loadingimg = 0x7f0601ac;

		public static final int pp_row_message_me_container = 0x7f0601ad;

		public static final int pp_row_more_loading = 0x7f0601af;

		public static final int pp_row_more_tv = 0x7f0601ae;

		public static final int pp_row_notice_description = 0x7f0601b4;

		public static final int pp_row_notice_fold = 0x7f0601b2;

		public static final int pp_row_notice_registered = 0x7f0601b1;

		public static final int pp_row_notice_title = 0x7f0601b0;

		public static final int pp_row_notice_unfold = 0x7f0601b3;

		public static final int pp_row_value = 0x7f0601a2;

		public static final int pp_search_button = 0x7f0600e4;

		public static final int pp_search_text = 0x7f0600e3;

		public static final int pp_second_button = 0x7f060197;

		public static final int pp_select_dist_curr = 0x7f0601b8;

		public static final int pp_select_dist_global = 0x7f0601b9;

		public static final int pp_select_dist_list = 0x7f0601ba;

		public static final int pp_selector = 0x7f060134;

		public static final int pp_send_friend_request_to = 0x7f0600e7;

		public static final int pp_send_message_to = 0x7f0600e6;

		public static final int pp_setting_btn_confirm = 0x7f060156;

		public static final int pp_setting_btn_logout = 0x7f060152;

		public static final int pp_setting_btn_reset_pass = 0x7f060148;

		public static final int pp_setting_check_contacts = 0x7f06014d;

		public static final int pp_setting_contact_phone = 0x7f06014a;

		public static final int pp_setting_contact_txt_mynumber = 0x7f06014b;

		public static final int pp_setting_contacts = 0x7f060149;

		public static final int pp_setting_contacts_recent_refresh = 0x7f06014e;

		public static final int pp_setting_contacts_recent_refresh_btn = 0x7f06014f;

		public static final int pp_setting_contacts_use = 0x7f06014c;

		public static final int pp_setting_input = 0x7f060155;

		public static final int pp_setting_input_warn = 0x7f060157;

		public static final int pp_setting_list_member = 0x7f060145;

		public static final int pp_setting_list_sns = 0x7f060150;

		public static final int pp_setting_login = 0x7f060146;

		public static final int pp_setting_login_btn = 0x7f060147;

		public static final int pp_shared_gamelist = 0x7f0600eb;

		public static final int pp_sharedgames = 0x7f0600ea;

		public static final int pp_signup = 0x7f060034;

		public static final int pp_sns_loading = 0x7f0600dc;

		public static final int pp_sns_loading_prog = 0x7f0600dd;

		public static final int pp_sns_result = 0x7f0600d5;

		public static final int pp_sns_retry = 0x7f0600de;

		public static final int pp_sns_retry_btn = 0x7f0600df;

		public static final int pp_snsfriendlist = 0x7f0600d9;

		public static final int pp_statusbar = 0x7f0601c0;

		public static final int pp_title = 0x7f060038;

		public static final int pp_title_screen_content = 0x7f0601be;

		public static final int pp_title_screen_footer = 0x7f0601bf;

		public static final int pp_title_screen_main = 0x7f0601bd;

		public static final int pp_title_text = 0x7f0600d2;

		public static final int pp_top_status_bar = 0x7f0601c2;

		public static final int pp_top_status_pplogo = 0x7f0601c1;

		public static final int pp_top_status_text = 0x7f0601c3;

		public static final int pp_topstatus_close = 0x7f0601c4;

		public static final int pp_tv_google_chooser_game_name = 0x7f06016e;

		public static final int pp_tv_google_chooser_product_name = 0x7f06016f;

		public static final int pp_tv_google_chooser_product_price = 0x7f060170;

		public static final int pp_txt_banner = 0x7f060141;

		public static final int pp_web_fail_layout = 0x7f060062;

		public static final int pp_web_layout = 0x7f060061;

		public static final int pp_web_retry_btn = 0x7f060063;

		public static final int pp_webview_payment = 0x7f06016b;

		public static final int progress = 0x7f06011d;

		public static final int progress_bar5 = 0x7f060189;

		public static final int pull_to_refresh_image = 0x7f0601ce;

		public static final int pull_to_refresh_progress = 0x7f0601cd;

		public static final int pull_to_refresh_text = 0x7f0601cf;

		public static final int rankingbar = 0x7f06010b;

		public static final int scroll = 0x7f06016c;

		public static final int selectedlocation = 0x7f060122;

		public static final int title = 0x7f0601b6;

		public static final int tv = 0x7f0601bc;

		public static final int tv_copyright = 0x7f060153;

		public static final int webview = 0x7f06011c;
		public static final int pp_diag_optionalinfo_confirmBtn = 0x7f0601d9;
	}
	public static final class layout {
		public static final int pmangplusmain = 0x7f030010;

		public static final int pp_achievement_layout = 0x7f030011;

		public static final int pp_achievement_layout_no_header = 0x7f030012;

		public static final int pp_achievement_layout_upper = 0x7f030013;

		public static final int pp_achievement_main = 0x7f030014;

		public static final int pp_choose_emoticon = 0x7f030015;

		public static final int pp_compare_achv_header = 0x7f030016;

		public static final int pp_compare_friend = 0x7f030017;

		public static final int pp_compare_friend_middle_ranking = 0x7f030018;

		public static final int pp_customer_center = 0x7f030019;

		public static final int pp_diag = 0x7f03001a;

		public static final int pp_diag_adult_approve = 0x7f03001b;

		public static final int pp_diag_adult_approve_btn = 0x7f03001c;

		public static final int pp_diag_check_passwd = 0x7f03001d;

		public static final int pp_diag_check_passwd_btn = 0x7f03001e;

		public static final int pp_diag_edititem = 0x7f03001f;

		public static final int pp_diag_firstrun_check_passwd = 0x7f030020;

		public static final int pp_diag_firstrun_check_passwd_btn = 0x7f030021;

		public static final int pp_diag_loading = 0x7f030022;

		public static final int pp_diag_login = 0x7f030023;

		public static final int pp_diag_login_btn = 0x7f030024;

		public static final int pp_diag_member_merge = 0x7f030025;

		public static final int pp_diag_member_merge_btn = 0x7f030026;

		public static final int pp_diag_member_merge_btn_with_pmang = 0x7f030027;

		public static final int pp_diag_member_merge_confirm = 0x7f030028;

		public static final int pp_diag_member_merge_confirm_btn = 0x7f030029;

		public static final int pp_diag_member_merge_ok = 0x7f03002a;

		public static final int pp_diag_mop_input = 0x7f03002b;

		public static final int pp_diag_mop_input_btn = 0x7f03002c;

		public static final int pp_diag_mop_input_first = 0x7f03002d;

		public static final int pp_diag_mop_input_second = 0x7f03002e;

		public static final int pp_diag_new_reset_password = 0x7f03002f;

		public static final int pp_diag_new_reset_password_btn = 0x7f030030;

		public static final int pp_diag_noti = 0x7f030031;

		public static final int pp_diag_other_login_btn = 0x7f030032;

		public static final int pp_diag_other_login_btn_with_pmang = 0x7f030033;

		public static final int pp_diag_payment_btn = 0x7f030034;

		public static final int pp_diag_payment_id_pay_fail = 0x7f030035;

		public static final int pp_diag_pmang_policy = 0x7f030036;

		public static final int pp_diag_pmang_sign_eula = 0x7f030037;

		public static final int pp_diag_publisher_policy = 0x7f030038;

		public static final int pp_diag_reset_passwd = 0x7f030039;

		public static final int pp_diag_reset_passwd_btn = 0x7f03003a;

		public static final int pp_diag_reset_passwd_exist = 0x7f03003b;

		public static final int pp_diag_sign_eula = 0x7f03003c;

		public static final int pp_diag_signup = 0x7f03003d;

		public static final int pp_diag_signup_btn = 0x7f03003e;

		public static final int pp_diag_signup_btn_with_pmang = 0x7f03003f;

		public static final int pp_diag_signup_ok_btn = 0x7f030040;

		public static final int pp_diag_twt_login = 0x7f030041;

		public static final int pp_diag_twt_login_btn = 0x7f030042;

		public static final int pp_diag_unregister_member_confirm = 0x7f030043;

		public static final int pp_diag_unregister_member_confirm_btn = 0x7f030044;

		public static final int pp_error = 0x7f030045;

		public static final int pp_eula = 0x7f030046;

		public static final int pp_find_facebook_friends = 0x7f030047;

		public static final int pp_find_pp_friends = 0x7f030048;

		public static final int pp_find_pp_friends_top = 0x7f030049;

		public static final int pp_friend_info = 0x7f03004a;

		public static final int pp_friends_friends = 0x7f03004b;

		public static final int pp_gcm_dialog = 0x7f03004c;

		public static final int pp_gcm_notification = 0x7f03004d;

		public static final int pp_incl_game_info = 0x7f03004e;

		public static final int pp_incl_game_info_summary = 0x7f03004f;

		public static final int pp_inlink_webview = 0x7f030050;

		public static final int pp_leader_board = 0x7f030051;

		public static final int pp_leader_board_footer = 0x7f030052;

		public static final int pp_leader_board_main = 0x7f030053;

		public static final int pp_leader_board_period_tab = 0x7f030054;

		public static final int pp_loading = 0x7f030055;

		public static final int pp_main_etc = 0x7f030056;

		public static final int pp_main_friend = 0x7f030057;

		public static final int pp_main_me = 0x7f030058;

		public static final int pp_main_pp = 0x7f030059;

		public static final int pp_main_screen = 0x7f03005a;

		public static final int pp_member_setting = 0x7f03005b;

		public static final int pp_member_setting_input = 0x7f03005c;

		public static final int pp_member_setting_phone_auth = 0x7f03005d;

		public static final int pp_member_setting_phone_auth_confirm = 0x7f03005e;

		public static final int pp_message = 0x7f03005f;

		public static final int pp_message_main = 0x7f030060;

		public static final int pp_noti_welcome = 0x7f030061;

		public static final int pp_noticelist = 0x7f030062;

		public static final int pp_payment = 0x7f030063;

		public static final int pp_payment_google_chooser = 0x7f030064;

		public static final int pp_post_on_sns = 0x7f030065;

		public static final int pp_promotion_banner = 0x7f030066;

		public static final int pp_promotion_bar = 0x7f030067;

		public static final int pp_row_achievement = 0x7f030068;

		public static final int pp_row_border = 0x7f030069;

		public static final int pp_row_common = 0x7f03006a;

		public static final int pp_row_common_2button = 0x7f03006b;

		public static final int pp_row_common_button = 0x7f03006c;

		public static final int pp_row_compare_achv = 0x7f03006d;

		public static final int pp_row_district = 0x7f03006e;

		public static final int pp_row_friend_common = 0x7f03006f;

		public static final int pp_row_label = 0x7f030070;

		public static final int pp_row_label_and_value = 0x7f030071;

		public static final int pp_row_leaderboard = 0x7f030072;

		public static final int pp_row_leaderboard_item = 0x7f030073;

		public static final int pp_row_loading = 0x7f030074;

		public static final int pp_row_message_date = 0x7f030075;

		public static final int pp_row_message_friend = 0x7f030076;

		public static final int pp_row_message_friendlist = 0x7f030077;

		public static final int pp_row_message_loading = 0x7f030078;

		public static final int pp_row_message_me = 0x7f030079;

		public static final int pp_row_more = 0x7f03007a;

		public static final int pp_row_notice = 0x7f03007b;

		public static final int pp_row_yeepay = 0x7f03007c;

		public static final int pp_select_county = 0x7f03007d;

		public static final int pp_select_district = 0x7f03007e;

		public static final int pp_tabwidget = 0x7f03007f;

		public static final int pp_title_screen = 0x7f030080;

		public static final int pp_top_status = 0x7f030081;

		public static final int pp_web_dialog = 0x7f030082;

		public static final int pp_widget_player_info = 0x7f030083;

		public static final int pp_widget_title = 0x7f030084;

		public static final int pull_to_refresh_header = 0x7f030086;
		public static final int pp_diag_optional_info = 0x7f03008a;
		public static final int pp_diag_optionalinfo_btn = 0x7f03008b;
		public static final int pp_diag_adult_approve_black_btn = 0x7f03008c;
	}
	public static final class plurals {
		public static final int pp_exclusivegames = 0x7f0c0000;

		public static final int pp_facebook_n_friends = 0x7f0c0001;

		public static final int pp_friendsoffriends = 0x7f0c0002;

		public static final int pp_gamefriends = 0x7f0c0003;

		public static final int pp_me_own_games = 0x7f0c000c;

		public static final int pp_merge_member = 0x7f0c000d;

		public static final int pp_offriends = 0x7f0c0004;

		public static final int pp_pp_n_user = 0x7f0c0005;

		public static final int pp_rank_frnds_prefix = 0x7f0c0006;

		public static final int pp_rankinginfriends = 0x7f0c0007;

		public static final int pp_rankingintotal = 0x7f0c0008;

		public static final int pp_recommended_friends = 0x7f0c000b;

		public static final int pp_sharedgames = 0x7f0c0009;

		public static final int pp_user = 0x7f0c000a;
	}
	public static final class string {
		public static final int app_name = 0x7f090019;

		public static final int pp_achieved = 0x7f09001d;

		public static final int pp_achievement = 0x7f09001e;

		public static final int pp_achievement_count = 0x7f09002d;

		public static final int pp_achievement_count_postfix = 0x7f0900fc;

		public static final int pp_achievement_ngame = 0x7f0900f7;

		public static final int pp_achv_btn = 0x7f090125;

		public static final int pp_achv_count = 0x7f09001f;

		public static final int pp_achv_gained_total_point = 0x7f0900ce;

		public static final int pp_achv_point_with_format = 0x7f0900b4;

		public static final int pp_achv_regi_compare = 0x7f090124;

		public static final int pp_achv_total_num = 0x7f090077;

		public static final int pp_adult_anony_confirm = 0x7f090197;

		public static final int pp_adult_anony_eula = 0x7f09019b;

		public static final int pp_adult_anony_login = 0x7f090198;

		public static final int pp_adult_anony_login_email = 0x7f09019c;

		public static final int pp_adult_anony_notice = 0x7f090196;

		public static final int pp_adult_anony_title = 0x7f090195;

		public static final int pp_adult_approve = 0x7f090020;

		public static final int pp_adult_approve_url_fail_1 = 0x7f09019d;

		public static final int pp_adult_approve_url_fail_2 = 0x7f09019e;

		public static final int pp_adult_auth_fail = 0x7f0900ae;

		public static final int pp_adult_otherid_login = 0x7f090199;

		public static final int pp_adult_pay_cancel = 0x7f09019a;

		public static final int pp_adult_tryagain = 0x7f0900af;

		public static final int pp_adult_wrong_both = 0x7f0900ab;

		public static final int pp_adult_wrong_name = 0x7f0900ac;

		public static final int pp_adult_wrong_ssn = 0x7f0900ad;

		public static final int pp_agree_and_signup = 0x7f09014e;

		public static final int pp_alert = 0x7f090033;

		public static final int pp_all = 0x7f090023;

		public static final int pp_allow = 0x7f090024;

		public static final int pp_approve = 0x7f090025;

		public static final int pp_blank = 0x7f090121;

		public static final int pp_cancel = 0x7f09002c;

		public static final int pp_change = 0x7f090026;

		public static final int pp_check_gift = 0x7f090032;

		public static final int pp_check_passwd_content_email = 0x7f090115;

		public static final int pp_check_passwd_content_passwd = 0x7f090116;

		public static final int pp_check_passwd_hint = 0x7f090117;

		public static final int pp_check_passwd_wrong_passwd = 0x7f09011b;

		public static final int pp_close = 0x7f090028;

		public static final int pp_compare_msg_achv = 0x7f0900f3;

		public static final int pp_compare_msg_fair = 0x7f0900f6;

		public static final int pp_compare_msg_lose = 0x7f0900f5;

		public static final int pp_compare_msg_rank = 0x7f0900f2;

		public static final int pp_compare_msg_win = 0x7f0900f4;

		public static final int pp_compare_send_msg = 0x7f09007f;

		public static final int pp_complete = 0x7f090029;

		public static final int pp_confirm = 0x7f09002a;

		public static final int pp_confirm2 = 0x7f09002b;

		public static final int pp_copyright = 0x7f09006e;

		public static final int pp_copyright_1line = 0x7f0901ae;

		public static final int pp_deny = 0x7f09002f;

		public static final int pp_diag_check_passwd = 0x7f090080;

		public static final int pp_diag_goto_appstore = 0x7f090103;

		public static final int pp_diag_launch_app = 0x7f090104;

		public static final int pp_diag_member_merge_0 = 0x7f090081;

		public static final int pp_diag_member_merge_1 = 0x7f090082;

		public static final int pp_diag_member_merge_2 = 0x7f090083;

		public static final int pp_district_current_position = 0x7f090084;

		public static final int pp_district_current_position_f = 0x7f090085;

		public static final int pp_district_global = 0x7f090086;

		public static final int pp_district_unknown = 0x7f090087;

		public static final int pp_do_game_pmangid = 0x7f090147;

		public static final int pp_do_game_without_login = 0x7f090141;

		public static final int pp_done = 0x7f0900cd;

		public static final int pp_edit = 0x7f090030;

		public static final int pp_email = 0x7f090031;

		public static final int pp_empty_achv = 0x7f0900da;

		public static final int pp_empty_friend = 0x7f0900d8;

		public static final int pp_empty_friend_sns = 0x7f0900d9;

		public static final int pp_empty_leaderboard = 0x7f0900d6;

		public static final int pp_empty_message = 0x7f0900d7;

		public static final int pp_empty_search_result = 0x7f0900db;

		public static final int pp_err_banner_get_image = 0x7f09013f;

		public static final int pp_err_camera = 0x7f0900bf;

		public static final int pp_err_facebook_conn = 0x7f0900c0;

		public static final int pp_err_find_pp_friend = 0x7f090067;

		public static final int pp_err_format_email = 0x7f0900bc;

		public static final int pp_err_format_nickname = 0x7f0900bb;

		public static final int pp_err_format_password = 0x7f0900bd;

		public static final int pp_err_logout = 0x7f0900f9;

		public static final int pp_err_message_fail = 0x7f0900cb;

		public static final int pp_err_message_fail_non_reg_email = 0x7f090109;

		public static final int pp_err_message_get = 0x7f0900ca;

		public static final int pp_err_message_send = 0x7f0900f8;

		public static final int pp_err_post_on_sns = 0x7f0900c4;

		public static final int pp_err_reg_sns_token_fb = 0x7f0900c1;

		public static final int pp_err_reg_sns_token_twt = 0x7f0900c3;

		public static final int pp_err_ssn_auth_limit_exceed = 0x7f0900d5;

		public static final int pp_err_token_expired = 0x7f0900d4;

		public static final int pp_err_twt_login_wrong = 0x7f0900c2;

		public static final int pp_err_update_member_setting = 0x7f0900c9;

		public static final int pp_err_update_member_sns_token = 0x7f0900c8;

		public static final int pp_err_update_memberinfo = 0x7f0900ba;

		public static final int pp_err_update_memberprofile = 0x7f0900c7;

		public static final int pp_error_exit = 0x7f09009a;

		public static final int pp_error_network = 0x7f090096;

		public static final int pp_error_network_content = 0x7f090097;

		public static final int pp_error_network_diag = 0x7f09010c;

		public static final int pp_error_retry_btn = 0x7f0900cc;

		public static final int pp_error_service = 0x7f090098;

		public static final int pp_error_service_content = 0x7f090099;

		public static final int pp_eula = 0x7f090034;

		public static final int pp_eula_contacts_url = 0x7f09020b;

		public static final int pp_eula_game_service_title = 0x7f090156;

		public static final int pp_eula_loc = 0x7f090038;

		public static final int pp_eula_loc_long = 0x7f090039;

		public static final int pp_eula_loc_url = 0x7f090206;

		public static final int pp_eula_marketing = 0x7f090155;

		public static final int pp_eula_mobile_service = 0x7f090151;

		public static final int pp_eula_mobile_service_url = 0x7f090210;

		public static final int pp_eula_mop_url = 0x7f09020a;

		public static final int pp_eula_operate = 0x7f09003a;

		public static final int pp_eula_operate_url = 0x7f090207;

		public static final int pp_eula_pay_url = 0x7f090209;

		public static final int pp_eula_pmang = 0x7f090153;

		public static final int pp_eula_pmang_dashboard_title = 0x7f090152;

		public static final int pp_eula_pmang_title = 0x7f09014f;

		public static final int pp_eula_privacy = 0x7f090035;

		public static final int pp_eula_privacy_int_summary = 0x7f090037;

		public static final int pp_eula_privacy_int_summary_url = 0x7f09020f;

		public static final int pp_eula_privacy_non_summary = 0x7f090036;

		public static final int pp_eula_privacy_non_summary_url = 0x7f090208;

		public static final int pp_eula_privacy_summary_url = 0x7f09020e;

		public static final int pp_eula_privacy_url = 0x7f090205;

		public static final int pp_eula_publisher_privacy_title = 0x7f090154;

		public static final int pp_eula_publisher_privacy_url = 0x7f09020d;

		public static final int pp_eula_publisher_title = 0x7f090150;

		public static final int pp_eula_publisher_url = 0x7f09020c;

		public static final int pp_eula_url = 0x7f090204;

		public static final int pp_facebook_friends = 0x7f09003c;

		public static final int pp_friend = 0x7f09003d;

		public static final int pp_friend_del = 0x7f09003e;

		public static final int pp_friend_info_friend_request_disable_btn = 0x7f09013a;

		public static final int pp_friend_info_not_friend = 0x7f090139;

		public static final int pp_friend_invite = 0x7f09003f;

		public static final int pp_friend_search = 0x7f090040;

		public static final int pp_friend_search_anony = 0x7f090041;

		public static final int pp_friend_with_format = 0x7f090042;

		public static final int pp_friends = 0x7f09001a;

		public static final int pp_friends_sns_making = 0x7f0900e4;

		public static final int pp_friends_sns_making_fail = 0x7f09010a;

		public static final int pp_game = 0x7f090043;

		public static final int pp_gamefriends_none = 0x7f090044;

		public static final int pp_goto_leaderboard = 0x7f090110;

		public static final int pp_google_extra_credit = 0x7f0901b0;

		public static final int pp_google_extra_google = 0x7f0901b1;

		public static final int pp_google_extra_mop = 0x7f0901af;

		public static final int pp_google_game_name = 0x7f0901b4;

		public static final int pp_google_krw = 0x7f0901b3;

		public static final int pp_google_product_name = 0x7f0901b5;

		public static final int pp_google_product_price = 0x7f0901b6;

		public static final int pp_google_vat = 0x7f0901b2;

		public static final int pp_googleplay_iab_errcode = 0x7f0901b9;

		public static final int pp_googleplay_iab_not_effectuate = 0x7f0901b8;

		public static final int pp_googleplay_iab_unsupported = 0x7f0901b7;

		public static final int pp_label_version = 0x7f09003b;

		public static final int pp_lastplay_ndaysago = 0x7f0900e8;

		public static final int pp_lastplay_today = 0x7f0900e6;

		public static final int pp_lastplay_yesterday = 0x7f0900e7;

		public static final int pp_lastplayed = 0x7f090045;

		public static final int pp_lastplayed_with_game = 0x7f090046;

		public static final int pp_lb_event_date = 0x7f090107;

		public static final int pp_lb_period_ALL = 0x7f0900fe;

		public static final int pp_lb_period_daily = 0x7f0900ff;

		public static final int pp_lb_period_monthly = 0x7f090101;

		public static final int pp_lb_period_weekly = 0x7f090100;

		public static final int pp_lb_period_yearly = 0x7f090102;

		public static final int pp_leaderboard = 0x7f090048;

		public static final int pp_leaderboardname_format = 0x7f090088;

		public static final int pp_list = 0x7f090027;

		public static final int pp_list_counter = 0x7f09010d;

		public static final int pp_loading = 0x7f0900b8;

		public static final int pp_loading_facebook_token_reg = 0x7f0900e5;

		public static final int pp_loading_payment = 0x7f090120;

		public static final int pp_login = 0x7f090049;

		public static final int pp_login_blank = 0x7f0900a6;

		public static final int pp_login_blank_email = 0x7f0900a9;

		public static final int pp_login_blank_password = 0x7f0900a7;

		public static final int pp_login_blank_password_for_warn = 0x7f0900a8;

		public static final int pp_login_btn_forget_password = 0x7f0900aa;

		public static final int pp_login_fail = 0x7f0900a5;

		public static final int pp_login_fail_pmang = 0x7f0900a3;

		public static final int pp_login_fail_brareno = 0x7f0900a4;

		public static final int pp_login_guide_1 = 0x7f090142;

		public static final int pp_login_guide_2 = 0x7f090143;

		public static final int pp_login_guide_adult = 0x7f090144;

		public static final int pp_login_required_passwd = 0x7f090112;

		public static final int pp_login_success = 0x7f09004a;

		public static final int pp_login_with_other_account = 0x7f0900e9;

		public static final int pp_logout = 0x7f09004b;

		public static final int pp_logout_confirm = 0x7f090106;

		public static final int pp_main_achv_point_total = 0x7f0900c6;

		public static final int pp_main_game_my_position = 0x7f090076;

		public static final int pp_main_pp_default_msg = 0x7f09018c;

		public static final int pp_me = 0x7f090089;

		public static final int pp_member_approve = 0x7f090021;

		public static final int pp_member_confirm = 0x7f090022;

		public static final int pp_member_info = 0x7f09004c;

		public static final int pp_member_input_email = 0x7f090192;

		public static final int pp_member_input_nick = 0x7f090193;

		public static final int pp_member_input_pass = 0x7f090194;

		public static final int pp_member_merge_confirm = 0x7f090119;

		public static final int pp_member_merge_confirm_title = 0x7f09011a;

		public static final int pp_member_sns_conn = 0x7f09004d;

		public static final int pp_menu_exit = 0x7f09008a;

		public static final int pp_menu_home = 0x7f09008b;

		public static final int pp_merge_need = 0x7f090130;

		public static final int pp_merge_regardless_device = 0x7f09012f;

		public static final int pp_merge_regi_add_friend = 0x7f090122;

		public static final int pp_merge_regi_to_edit = 0x7f090123;

		public static final int pp_merge_regi_to_pay = 0x7f09012d;

		public static final int pp_merge_register_member = 0x7f09012e;

		public static final int pp_message = 0x7f0900d3;

		public static final int pp_message_error_send = 0x7f0900df;

		public static final int pp_message_format = 0x7f0900dc;

		public static final int pp_message_format_date = 0x7f0900dd;

		public static final int pp_message_format_time = 0x7f0900de;

		public static final int pp_message_send_from = 0x7f090105;

		public static final int pp_messages_none = 0x7f0900be;

		public static final int pp_moppayment_dlg_changepg = 0x7f0901c8;

		public static final int pp_moppayment_dlg_eula = 0x7f0901c3;

		public static final int pp_moppayment_dlg_mopeula = 0x7f0901c4;

		public static final int pp_moppayment_dlg_mopeula_title = 0x7f0901c7;

		public static final int pp_moppayment_dlg_ssn = 0x7f0901c2;

		public static final int pp_moppayment_dlg_ssn_hint1 = 0x7f0901c5;

		public static final int pp_moppayment_dlg_ssn_hint2 = 0x7f0901c6;

		public static final int pp_moppayment_dlg_title = 0x7f0901c1;

		public static final int pp_moppayment_msg_eula = 0x7f0901bd;

		public static final int pp_moppayment_msg_invalid_mopAppId = 0x7f0901c0;

		public static final int pp_moppayment_msg_invalid_product = 0x7f0901bf;

		public static final int pp_moppayment_msg_moperr_1011 = 0x7f0901c9;

		public static final int pp_moppayment_msg_moperr_1012 = 0x7f0901cb;

		public static final int pp_moppayment_msg_moperr_1013 = 0x7f0901cc;

		public static final int pp_moppayment_msg_moperr_1014 = 0x7f0901ca;

		public static final int pp_moppayment_msg_moperr_1015 = 0x7f0901cd;

		public static final int pp_moppayment_msg_moperr_1016 = 0x7f0901ce;

		public static final int pp_moppayment_msg_moperr_1017 = 0x7f0901cf;

		public static final int pp_moppayment_msg_moperr_1018 = 0x7f0901d0;

		public static final int pp_moppayment_msg_moperr_1023 = 0x7f0901d1;

		public static final int pp_moppayment_msg_moperr_1031 = 0x7f0901d2;

		public static final int pp_moppayment_msg_moperr_1032 = 0x7f0901d3;

		public static final int pp_moppayment_msg_moperr_1033 = 0x7f0901d4;

		public static final int pp_moppayment_msg_moperr_1034 = 0x7f0901d5;

		public static final int pp_moppayment_msg_moperr_1036 = 0x7f0901d6;

		public static final int pp_moppayment_msg_moperr_1037 = 0x7f0901d7;

		public static final int pp_moppayment_msg_moperr_1038 = 0x7f0901d8;

		public static final int pp_moppayment_msg_moperr_1039 = 0x7f0901d9;

		public static final int pp_moppayment_msg_moperr_1041 = 0x7f0901da;

		public static final int pp_moppayment_msg_moperr_1048 = 0x7f0901db;

		public static final int pp_moppayment_msg_moperr_1051 = 0x7f0901dc;

		public static final int pp_moppayment_msg_moperr_1052 = 0x7f0901dd;

		public static final int pp_moppayment_msg_moperr_1054 = 0x7f0901de;

		public static final int pp_moppayment_msg_moperr_1058 = 0x7f0901df;

		public static final int pp_moppayment_msg_moperr_1059 = 0x7f0901e0;

		public static final int pp_moppayment_msg_moperr_1099 = 0x7f0901e1;

		public static final int pp_moppayment_msg_moperr_9005 = 0x7f0901e2;

		public static final int pp_moppayment_msg_moperr_9103 = 0x7f0901e3;

		public static final int pp_moppayment_msg_moperr_9201 = 0x7f0901e4;

		public static final int pp_moppayment_msg_moperr_9300 = 0x7f0901e5;

		public static final int pp_moppayment_msg_moperr_9991 = 0x7f0901e6;

		public static final int pp_moppayment_msg_moperr_9992 = 0x7f0901e8;

		public static final int pp_moppayment_msg_moperr_9993 = 0x7f0901e9;

		public static final int pp_moppayment_msg_moperr_9994 = 0x7f0901e7;

		public static final int pp_moppayment_msg_moperr_9998 = 0x7f0901ea;

		public static final int pp_moppayment_msg_moperr_9999 = 0x7f0901eb;

		public static final int pp_moppayment_msg_nousim = 0x7f0901ba;

		public static final int pp_moppayment_msg_ppeula = 0x7f0901be;

		public static final int pp_moppayment_msg_ssn1 = 0x7f0901bb;

		public static final int pp_moppayment_msg_ssn2 = 0x7f0901bc;

		public static final int pp_more = 0x7f09004e;

		public static final int pp_next = 0x7f09002e;

		public static final int pp_nickname = 0x7f09004f;

		public static final int pp_not_found = 0x7f09010f;

		public static final int pp_not_supported_app = 0x7f090113;

		public static final int pp_noti = 0x7f0900b1;

		public static final int pp_noti_achv_post_done = 0x7f0900b6;

		public static final int pp_noti_achv_post_unlock = 0x7f0900b5;

		public static final int pp_noti_btn = 0x7f0900b3;

		public static final int pp_noti_desc = 0x7f0900b2;

		public static final int pp_noti_sns_post_done = 0x7f0900b7;

		public static final int pp_notifications = 0x7f090050;

		public static final int pp_npoints = 0x7f0900fb;

		public static final int pp_optionalinfo_title = 0x7f0900b0;

		public static final int pp_other_paytype = 0x7f09011d;

		public static final int pp_oz_iab_already_have = 0x7f0901f8;

		public static final int pp_oz_iab_developer_error = 0x7f0901f9;

		public static final int pp_oz_iab_device_check = 0x7f0901fb;

		public static final int pp_oz_iab_err_ip = 0x7f0901ec;

		public static final int pp_oz_iab_expire_dueday = 0x7f0901fa;

		public static final int pp_oz_iab_message_check = 0x7f0901fc;

		public static final int pp_oz_iab_money_first = 0x7f0901ef;

		public static final int pp_oz_iab_monthly_pay = 0x7f0901f3;

		public static final int pp_oz_iab_no_product = 0x7f0901f4;

		public static final int pp_oz_iab_no_state = 0x7f0901fd;

		public static final int pp_oz_iab_no_test = 0x7f0901f7;

		public static final int pp_oz_iab_non_consume = 0x7f0901fe;

		public static final int pp_oz_iab_not_lgu_user = 0x7f0901ed;

		public static final int pp_oz_iab_over_month = 0x7f0901f1;

		public static final int pp_oz_iab_over_product = 0x7f0901f2;

		public static final int pp_oz_iab_pause_device = 0x7f0901ee;

		public static final int pp_oz_iab_prevent = 0x7f0901ff;

		public static final int pp_oz_iab_product_finish = 0x7f0901f0;

		public static final int pp_oz_iab_sold_out = 0x7f0901f5;

		public static final int pp_oz_iab_system_test = 0x7f0901f6;

		public static final int pp_oz_iab_unavailable_to_buy = 0x7f090200;

		public static final int pp_oz_iab_unknown_err = 0x7f090201;

		public static final int pp_password = 0x7f090051;

		public static final int pp_payment_check_account = 0x7f090132;

		public static final int pp_payment_check_password = 0x7f090133;

		public static final int pp_payment_check_password_btn = 0x7f090134;

		public static final int pp_payment_deliver_alert_quit = 0x7f090136;

		public static final int pp_payment_deliver_alert_retry = 0x7f090137;

		public static final int pp_payment_deliver_alert_wait = 0x7f090135;

		public static final int pp_payment_error = 0x7f09011e;

		public static final int pp_payment_error_already_have_product = 0x7f09012c;

		public static final int pp_payment_error_limit = 0x7f09012b;

		public static final int pp_payment_error_limit_app = 0x7f09012a;

		public static final int pp_payment_error_limit_member = 0x7f090129;

		public static final int pp_payment_error_retry = 0x7f09011f;

		public static final int pp_payment_fail_title = 0x7f09011c;

		public static final int pp_payment_input_passwd_title = 0x7f090114;

		public static final int pp_payment_other_payinfo = 0x7f090126;

		public static final int pp_payment_payinfo_delete_warn = 0x7f090128;

		public static final int pp_payment_success = 0x7f090127;

		public static final int pp_payment_terms_of_service = 0x7f090131;

		public static final int pp_percent = 0x7f09010e;

		public static final int pp_player_count = 0x7f09001b;

		public static final int pp_player_count_with_format = 0x7f09001c;

		public static final int pp_pmang = 0x7f09019f;

		public static final int pp_pmang_approve = 0x7f0901ab;

		public static final int pp_pmang_cancel = 0x7f0901ac;

		public static final int pp_pmang_confirm = 0x7f0901aa;

		public static final int pp_pmang_content1 = 0x7f0901a1;

		public static final int pp_pmang_content2 = 0x7f0901a2;

		public static final int pp_pmang_content3 = 0x7f0901a3;

		public static final int pp_pmang_content4 = 0x7f0901a4;

		public static final int pp_pmang_content4_1 = 0x7f0901a5;

		public static final int pp_pmang_content5 = 0x7f0901a6;

		public static final int pp_pmang_content6 = 0x7f0901a7;

		public static final int pp_pmang_content7 = 0x7f0901a8;

		public static final int pp_pmang_error = 0x7f0901a9;

		public static final int pp_pmang_error_msg_auth_member = 0x7f09015c;

		public static final int pp_pmang_error_msg_auth_register_require = 0x7f09015b;

		public static final int pp_pmang_error_msg_auto_login_auth_member = 0x7f09015a;

		public static final int pp_pmang_error_msg_block_game_account = 0x7f090163;

		public static final int pp_pmang_error_msg_dup_email = 0x7f090166;

		public static final int pp_pmang_error_msg_extra_password_account = 0x7f090160;

		public static final int pp_pmang_error_msg_fraud_account = 0x7f090162;

		public static final int pp_pmang_error_msg_fraud_child_account = 0x7f090161;

		public static final int pp_pmang_error_msg_illegal_email = 0x7f090167;

		public static final int pp_pmang_error_msg_illegal_email_max = 0x7f090169;

		public static final int pp_pmang_error_msg_illegal_email_min = 0x7f090168;

		public static final int pp_pmang_error_msg_illegal_nickname = 0x7f09016f;

		public static final int pp_pmang_error_msg_illegal_nickname_max = 0x7f090171;

		public static final int pp_pmang_error_msg_illegal_nickname_min = 0x7f090170;

		public static final int pp_pmang_error_msg_illegal_nickname_nnum = 0x7f090172;

		public static final int pp_pmang_error_msg_illegal_nickname_nnumrepeat = 0x7f090173;

		public static final int pp_pmang_error_msg_illegal_nickname_nsonsonant_vowel = 0x7f090174;

		public static final int pp_pmang_error_msg_illegal_password = 0x7f09016a;

		public static final int pp_pmang_error_msg_illegal_password_max = 0x7f09016c;

		public static final int pp_pmang_error_msg_illegal_password_min = 0x7f09016b;

		public static final int pp_pmang_error_msg_illegal_password_nrepeat = 0x7f09016e;

		public static final int pp_pmang_error_msg_illegal_password_nsequence = 0x7f09016d;

		public static final int pp_pmang_error_msg_invalid_nickname = 0x7f090164;

		public static final int pp_pmang_error_msg_nickname_change_exceeded = 0x7f090175;

		public static final int pp_pmang_error_msg_restricted_userid = 0x7f090165;

		public static final int pp_pmang_error_msg_sleep_account = 0x7f09015d;

		public static final int pp_pmang_error_msg_suspended_account = 0x7f09015f;

		public static final int pp_pmang_error_msg_unregister_account = 0x7f09015e;

		public static final int pp_pmang_eula_not_check_msg = 0x7f090158;

		public static final int pp_pmang_eula_not_check_msg_old = 0x7f090157;

		public static final int pp_pmang_login = 0x7f09014b;

		public static final int pp_pmang_not_adult = 0x7f0901ad;

		public static final int pp_pmang_signup = 0x7f09014c;

		public static final int pp_pmang_signup_pass_wrong = 0x7f090159;

		public static final int pp_pmang_title = 0x7f0901a0;

		public static final int pp_pmangid_or_email = 0x7f09014d;

		public static final int pp_position_bottom = 0x7f0900ec;

		public static final int pp_position_top = 0x7f0900eb;

		public static final int pp_post = 0x7f090052;

		public static final int pp_post_sns_lb_lower = 0x7f0900f0;

		public static final int pp_post_sns_lb_upper = 0x7f0900ef;

		public static final int pp_post_sns_title = 0x7f090053;

		public static final int pp_pp_friend = 0x7f090055;

		public static final int pp_pp_friends = 0x7f090056;

		public static final int pp_pp_title = 0x7f090054;

		public static final int pp_process_logout = 0x7f0900fa;

		public static final int pp_profile_change = 0x7f0900c5;

		public static final int pp_profile_image_title = 0x7f090057;

		public static final int pp_progress = 0x7f0900b9;

		public static final int pp_rank = 0x7f090059;

		public static final int pp_rank_and_point_with_format = 0x7f09005c;

		public static final int pp_rank_not_exist = 0x7f09005b;

		public static final int pp_rank_not_exist_compare = 0x7f09005a;

		public static final int pp_rank_total_participants = 0x7f09005d;

		public static final int pp_rank_with_format = 0x7f090058;

		public static final int pp_real_name = 0x7f09005e;

		public static final int pp_real_name_hint = 0x7f09005f;

		public static final int pp_recomm_email_content = 0x7f0900ee;

		public static final int pp_recomm_email_subject = 0x7f0900ed;

		public static final int pp_recommend = 0x7f09007e;

		public static final int pp_refresh = 0x7f09018d;

		public static final int pp_remove_friend_confirm = 0x7f090060;

		public static final int pp_request_feeling = 0x7f090092;

		public static final int pp_request_friend = 0x7f0900d1;

		public static final int pp_request_friend_btn = 0x7f0900d2;

		public static final int pp_request_friend_fail_msg = 0x7f09013d;

		public static final int pp_request_friend_guide = 0x7f09013e;

		public static final int pp_request_friend_result_msg_1 = 0x7f09013b;

		public static final int pp_request_friend_result_msg_2 = 0x7f09013c;

		public static final int pp_required = 0x7f090061;

		public static final int pp_required_email = 0x7f090062;

		public static final int pp_required_min_nickname = 0x7f090063;

		public static final int pp_required_min_password = 0x7f090064;

		public static final int pp_reset_passwd = 0x7f090065;

		public static final int pp_reset_passwd_exist_msg = 0x7f090118;

		public static final int pp_reset_passwd_info1 = 0x7f0900cf;

		public static final int pp_reset_passwd_info2 = 0x7f0900d0;

		public static final int pp_reset_passwd_success = 0x7f090108;

		public static final int pp_reset_password_guide_1 = 0x7f090149;

		public static final int pp_reset_password_guide_2 = 0x7f09014a;

		public static final int pp_retry = 0x7f09010b;

		public static final int pp_row_below_message = 0x7f090047;

		public static final int pp_search_hint = 0x7f090066;

		public static final int pp_select_district = 0x7f090068;

		public static final int pp_send = 0x7f090069;

		public static final int pp_send_auth_code = 0x7f09006a;

		public static final int pp_send_email = 0x7f090148;

		public static final int pp_send_friend_request_to = 0x7f09006c;

		public static final int pp_send_message_to = 0x7f09006b;

		public static final int pp_sendmail = 0x7f0900f1;

		public static final int pp_setting = 0x7f09006d;

		public static final int pp_setting_alert_change_nickname = 0x7f090176;

		public static final int pp_setting_contact_alert_off = 0x7f09017b;

		public static final int pp_setting_contact_err = 0x7f09017c;

		public static final int pp_setting_contact_myphone = 0x7f09017a;

		public static final int pp_setting_contact_refresh_notused = 0x7f09018b;

		public static final int pp_setting_contact_refresh_updated = 0x7f09018a;

		public static final int pp_setting_contacts = 0x7f09018e;

		public static final int pp_setting_contacts_recent_refresh = 0x7f090191;

		public static final int pp_setting_contacts_refresh = 0x7f090190;

		public static final int pp_setting_contacts_use = 0x7f09018f;

		public static final int pp_setting_eula_game = 0x7f090177;

		public static final int pp_setting_eula_mobile_service = 0x7f090178;

		public static final int pp_setting_eula_private = 0x7f090179;

		public static final int pp_setting_myinfo_id = 0x7f09017f;

		public static final int pp_setting_phone_auth_confirm_error_nomatch = 0x7f090187;

		public static final int pp_setting_phone_auth_confirm_guide_1 = 0x7f090186;

		public static final int pp_setting_phone_auth_confirm_sms = 0x7f090188;

		public static final int pp_setting_phone_auth_confirm_sms_retry = 0x7f090189;

		public static final int pp_setting_phone_auth_confirm_title = 0x7f090185;

		public static final int pp_setting_phone_auth_guide_1 = 0x7f090182;

		public static final int pp_setting_phone_auth_phone = 0x7f090183;

		public static final int pp_setting_phone_auth_receive_sms = 0x7f090184;

		public static final int pp_setting_phone_auth_title = 0x7f090181;

		public static final int pp_setting_send_reset_password_email_alert = 0x7f090180;

		public static final int pp_setting_sns_connect = 0x7f09017d;

		public static final int pp_setting_sns_disconnect = 0x7f09017e;

		public static final int pp_share = 0x7f09006f;

		public static final int pp_share_sns_confirm = 0x7f090138;

		public static final int pp_signup = 0x7f090070;

		public static final int pp_signup_email_wrong = 0x7f09009b;

		public static final int pp_signup_email_wrong_already = 0x7f09009c;

		public static final int pp_signup_nick_wrong_already = 0x7f09009e;

		public static final int pp_signup_nick_wrong_already_diag = 0x7f09009f;

		public static final int pp_signup_nick_wrong_length = 0x7f09009d;

		public static final int pp_signup_nick_wrong_ngword = 0x7f0900a0;

		public static final int pp_signup_nick_wrong_ngword_diag = 0x7f0900a1;

		public static final int pp_signup_ok_title = 0x7f09008f;

		public static final int pp_signup_pass_wrong = 0x7f0900a2;

		public static final int pp_signup_title_email = 0x7f090111;

		public static final int pp_signup_welcome = 0x7f090090;

		public static final int pp_sns_fb = 0x7f090071;

		public static final int pp_sns_invite = 0x7f090091;

		public static final int pp_sns_twt = 0x7f090072;

		public static final int pp_ssn_1_hint = 0x7f090073;

		public static final int pp_ssn_2_hint = 0x7f090074;

		public static final int pp_tab_game_achievement = 0x7f090095;

		public static final int pp_tab_game_area = 0x7f090094;

		public static final int pp_tab_game_leaderboard = 0x7f090093;

		public static final int pp_title_choose_emoticon = 0x7f090075;

		public static final int pp_tstorepayment_msg_error_sendBPData = 0x7f090202;

		public static final int pp_tstorepayment_msg_not_deiliver = 0x7f090203;

		public static final int pp_twitter_friends = 0x7f090078;

		public static final int pp_twt_id = 0x7f090079;

		public static final int pp_twt_login = 0x7f09007a;

		public static final int pp_twt_login_blank_id = 0x7f0900fd;

		public static final int pp_twt_signup_pp = 0x7f09007b;

		public static final int pp_twt_passwd = 0x7f09007c;

		public static final int pp_unregister_auto_info = 0x7f09008c;

		public static final int pp_unregister_auto_info_alert = 0x7f09008e;

		public static final int pp_unregister_auto_info_desc = 0x7f09008d;

		public static final int pp_use_other_account = 0x7f0900ea;

		public static final int pp_version = 0x7f090211;

		public static final int pp_view = 0x7f090140;

		public static final int pp_welcome = 0x7f09007d;

		public static final int pp_welcome_pmang_1 = 0x7f090145;

		public static final int pp_welcome_pmang_2 = 0x7f090146;

		public static final int pull_to_refresh_last = 0x7f0900e3;

		public static final int pull_to_refresh_pull_label = 0x7f0900e0;

		public static final int pull_to_refresh_refreshing_label = 0x7f0900e1;

		public static final int pull_to_refresh_release_label = 0x7f0900e2;
	}
	public static final class style {
		public static final int pp_activity = 0x7f0a003b;

		public static final int pp_btn = 0x7f0a0019;

		public static final int pp_btn_arrow = 0x7f0a001f;
		public static final int pp_btn_black = 0x7f0a001e;
		public static final int pp_btn_black_short = 0x7f0a0025;
		public static final int pp_btn_black_short_olympic = 0x7f0a0027;
		public static final int pp_btn_blank = 0x7f0a0029;
		public static final int pp_btn_grey = 0x7f0a001c;
		public static final int pp_btn_grey_panel = 0x7f0a001d;
		public static final int pp_btn_grey_short = 0x7f0a0023;
		public static final int pp_btn_grey_short_light = 0x7f0a0024;
		public static final int pp_btn_msg_send = 0x7f0a0041;

		public static final int pp_btn_red = 0x7f0a001a;
		public static final int pp_btn_red_panel = 0x7f0a001b;
		public static final int pp_btn_red_short = 0x7f0a0026;
		public static final int pp_btn_red_short_dialog = 0x7f0a0028;
		public static final int pp_btn_sns = 0x7f0a0020;
		public static final int pp_btn_sns_with_pmang = 0x7f0a0021;
		public static final int pp_btn_twitter_arrow = 0x7f0a0022;
		public static final int pp_compare_text_large = 0x7f0a003a;
		public static final int pp_copyright_text = 0x7f0a005d;

		public static final int pp_diag_btm_button_long_grey = 0x7f0a0011;

		public static final int pp_diag_btm_button_long_red = 0x7f0a0010;
		public static final int pp_diag_disable_edit_item = 0x7f0a000e;

		public static final int pp_diag_edit_item = 0x7f0a000d;
		public static final int pp_diag_edit_label = 0x7f0a000c;
		public static final int pp_diag_edit_text = 0x7f0a000f;

		public static final int pp_diag_noti_text1 = 0x7f0a0015;
		public static final int pp_diag_noti_text2 = 0x7f0a0016;

		public static final int pp_diag_text_info1 = 0x7f0a0014;
		public static final int pp_diag_text_info1_lightgrey = 0x7f0a0017;

		public static final int pp_diag_text_info2 = 0x7f0a0012;

		public static final int pp_diag_text_info2_medium = 0x7f0a0013;

		public static final int pp_diag_text_warn = 0x7f0a0018;

		public static final int pp_diag_title = 0x7f0a000b;

		public static final int pp_dialog = 0x7f0a0002;
		public static final int pp_dialog_full = 0x7f0a0003;
		public static final int pp_dialog_loading = 0x7f0a0004;

		public static final int pp_empty_text = 0x7f0a0055;
		public static final int pp_error_exit = 0x7f0a0047;
		public static final int pp_error_tv = 0x7f0a0045;
		public static final int pp_error_tv_content = 0x7f0a0046;
		public static final int pp_game_info_title = 0x7f0a0052;

		public static final int pp_img_achv = 0x7f0a0040;
		public static final int pp_img_profile = 0x7f0a003c;
		public static final int pp_img_profile_big = 0x7f0a003e;
		public static final int pp_img_profile_compare = 0x7f0a003f;
		public static final int pp_img_profile_welcome = 0x7f0a003d;
		public static final int pp_lb_footer_image = 0x7f0a0053;
		public static final int pp_lb_footer_score_txt = 0x7f0a0054;
		public static final int pp_leaderboard_period_btn_text = 0x7f0a005b;
		public static final int pp_listview = 0x7f0a0057;
		public static final int pp_listview_sub = 0x7f0a0058;
		public static final int pp_main = 0x7f0a0005;
		public static final int pp_main_game_lastplayed = 0x7f0a002c;
		public static final int pp_main_game_title = 0x7f0a002b;
		public static final int pp_main_nick = 0x7f0a002d;
		public static final int pp_main_notfullscreen = 0x7f0a0006;
		public static final int pp_main_screen = 0x7f0a002a;
		public static final int pp_main_translucent = 0x7f0a0007;
		public static final int pp_message_chat_date = 0x7f0a005a;
		public static final int pp_message_chat_edit_text = 0x7f0a0059;
		public static final int pp_notification = 0x7f0a0009;
		public static final int pp_panel = 0x7f0a0030;
		public static final int pp_panel_subseq = 0x7f0a002f;
		public static final int pp_pull2refresh_text = 0x7f0a0056;
		public static final int pp_row_achv_point = 0x7f0a004f;
		public static final int pp_row_achv_point_check = 0x7f0a0050;
		public static final int pp_row_arrow = 0x7f0a005c;
		public static final int pp_row_friend_image = 0x7f0a0048;
		public static final int pp_row_image = 0x7f0a0049;
		public static final int pp_row_image_container = 0x7f0a004a;
		public static final int pp_row_image_lb = 0x7f0a004b;
		public static final int pp_row_image_message = 0x7f0a004c;
		public static final int pp_row_text_below = 0x7f0a004e;
		public static final int pp_row_text_upper = 0x7f0a004d;
		public static final int pp_statusbar_name = 0x7f0a0051;
		public static final int pp_subtitle = 0x7f0a002e;
		public static final int pp_table_header = 0x7f0a0044;
		public static final int pp_text = 0x7f0a0031;
		public static final int pp_text_grey = 0x7f0a0038;
		public static final int pp_text_grey_small = 0x7f0a0039;
		public static final int pp_text_large = 0x7f0a0034;
		public static final int pp_text_lb_event = 0x7f0a0043;
		public static final int pp_text_notice = 0x7f0a0032;
		public static final int pp_text_red = 0x7f0a0035;
		public static final int pp_text_red_large = 0x7f0a0036;
		public static final int pp_text_red_small = 0x7f0a0037;
		public static final int pp_text_shadow_on_dark = 0x7f0a0008;
		public static final int pp_text_shadow_on_light = 0x7f0a000a;
		public static final int pp_text_small = 0x7f0a0033;
		public static final int pp_text_twt_length_chk = 0x7f0a0042;
	}
}
