package com.obnemex.android.eyeprotection;

public final class R {
	public static final class color {
		public static final int action_bar_right_text_bg=0x7f010000;
		public static final int black=0x7f010001;
		public static final int blue=0x7f010002;
		public static final int comment_btn_submit=0x7f010003;
		public static final int comment_tag_bg_function_strong=0x7f010004;
		public static final int comment_tag_bg_good_use=0x7f010005;
		public static final int comment_tag_bg_helpful=0x7f010006;
		public static final int comment_tag_bg_need_improve=0x7f010007;
		public static final int grey=0x7f010008;
		public static final int item_progress_button_border_color=0x7f010009;
		public static final int item_progress_button_progress_color=0x7f01000a;
		public static final int item_progress_button_text_color=0x7f01000b;
		public static final int main_banner_indicator=0x7f01000c;
		public static final int main_banner_indicator_selected=0x7f01000d;
		public static final int main_bg_first_level=0x7f01000e;
		public static final int main_top_color_bg=0x7f01000f;
		public static final int main_top_tab_text_color=0x7f010010;
		public static final int main_top_tab_text_color_select=0x7f010011;
		public static final int red=0x7f010012;
		public static final int transparent=0x7f010013;
		public static final int white=0x7f010014;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f020000;
		public static final int activity_vertical_margin=0x7f020001;
		public static final int main_top_tab_height=0x7f020002;
		public static final int main_top_tab_text_padding_left_right=0x7f020003;
		public static final int main_top_tab_text_padding_top_bottom=0x7f020004;
		public static final int main_top_tab_text_size=0x7f020005;
		public static final int main_top_tab_text_span=0x7f020006;
	}
	public static final class drawable {
		public static final int eye_protector_icon=0x7f030000;
		public static final int ic_launcher_white=0x7f030001;
		public static final int ic_status_bar_minus_white=0x7f030002;
		public static final int ic_status_bar_plus_white=0x7f030003;
		public static final int iconfont_close_red=0x7f030004;
		public static final int look_far=0x7f030005;
		public static final int selector_btn_normal_bg=0x7f030006;
		public static final int shape_grey_round_corner_bg=0x7f030007;
		public static final int shape_white_round_corner_bg=0x7f030008;
		public static final int student_launch_bg=0x7f030009;
	}
	public static final class id {
		public static final int copyright=0x7f040000;
		public static final int imgView_close=0x7f040001;
		public static final int imgView_icon=0x7f040002;
		public static final int imgView_minus=0x7f040003;
		public static final int imgView_plus=0x7f040004;
		public static final int linearLayout=0x7f040005;
		public static final int radiobtn_color_black=0x7f040006;
		public static final int radiobtn_color_default=0x7f040007;
		public static final int radiobtn_color_green=0x7f040008;
		public static final int radiobtn_color_yellow=0x7f040009;
		public static final int radiobtn_reddish_brown=0x7f04000a;
		public static final int radiogroup_colors=0x7f04000b;
		public static final int seekBar_light=0x7f04000c;
		public static final int title=0x7f04000d;
		public static final int tlt_alpha=0x7f04000e;
		public static final int tlt_effect_black_txt=0x7f04000f;
		public static final int tlt_effect_white_txt=0x7f040010;
		public static final int tlt_green=0x7f040011;
		public static final int tlt_more=0x7f040012;
		public static final int tlt_sleep_prompt=0x7f040013;
		public static final int txtView_click_2_set=0x7f040014;
		public static final int txtView_title=0x7f040015;
	}
	public static final class layout {
		public static final int activity_copyright=0x7f050000;
		public static final int activity_index=0x7f050001;
		public static final int activity_lookfar=0x7f050002;
		public static final int notification=0x7f050003;
		public static final int shape_grey_round_corner_bg=0x7f050004;
		public static final int shape_white_round_corner_bg=0x7f050005;
		public static final int shut_down=0x7f050006;
	}
	public static final class string {
		public static final int adjust=0x7f060000;
		public static final int app_name=0x7f060001;
		public static final int black=0x7f060002;
		public static final int black_paper_black_white_effect=0x7f060003;
		public static final int change_world_color=0x7f060004;
		public static final int click_to_set=0x7f060005;
		public static final int default_color=0x7f060006;
		public static final int eye_protector_is_protecting=0x7f060007;
		public static final int green=0x7f060008;
		public static final int look_far=0x7f060009;
		public static final int prompt_to_sleep=0x7f06000a;
		public static final int reddishBrown=0x7f06000b;
		public static final int white_paper_black_text_effect=0x7f06000c;
		public static final int yellow=0x7f06000d;
	}
	public static final class style {
		public static final int AppTheme=0x7f070000;
		public static final int AppThemeNoActionBar=0x7f070001;
		public static final int my_actionbar_style=0x7f070002;
		public static final int my_actionbar_title_style=0x7f070003;
	}
}
