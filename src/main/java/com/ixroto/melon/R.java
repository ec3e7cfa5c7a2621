package com.ixroto.melon;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int disappear=0x7f040000;
        public static final int fade_in=0x7f040001;
        public static final int fade_out=0x7f040002;
        public static final int grow_from_bottom=0x7f040003;
        public static final int grow_from_bottomleft_to_topright=0x7f040004;
        public static final int grow_from_bottomright_to_topleft=0x7f040005;
        public static final int grow_from_top=0x7f040006;
        public static final int grow_from_topleft_to_bottomright=0x7f040007;
        public static final int grow_from_topright_to_bottomleft=0x7f040008;
        public static final int minimized_from_top=0x7f040009;
        public static final int pump_bottom=0x7f04000a;
        public static final int pump_top=0x7f04000b;
        public static final int rail=0x7f04000c;
        public static final int shrink_from_bottom=0x7f04000d;
        public static final int shrink_from_bottomleft_to_topright=0x7f04000e;
        public static final int shrink_from_bottomright_to_topleft=0x7f04000f;
        public static final int shrink_from_top=0x7f040010;
        public static final int shrink_from_topleft_to_bottomright=0x7f040011;
        public static final int shrink_from_topright_to_bottomleft=0x7f040012;
        public static final int slide_down_out=0x7f040013;
        public static final int slide_up_in=0x7f040014;
    }
    public static final class array {
        public static final int bit_array=0x7f0a0002;
        public static final int history_array=0x7f0a0003;
        public static final int page_array=0x7f0a0001;
        public static final int promo_max_list=0x7f0a0006;
        public static final int sleep_hour=0x7f0a0004;
        public static final int sleep_minute=0x7f0a0005;
        public static final int types_array=0x7f0a0000;
        public static final int voucher_array=0x7f0a0007;
    }
    public static final class attr {
        public static final int adSize=0x7f01000e;
        public static final int adSizes=0x7f01000f;
        public static final int adUnitId=0x7f010010;
        public static final int cameraBearing=0x7f010012;
        public static final int cameraTargetLat=0x7f010013;
        public static final int cameraTargetLng=0x7f010014;
        public static final int cameraTilt=0x7f010015;
        public static final int cameraZoom=0x7f010016;
        public static final int fit=0x7f010003;
        public static final int image=0x7f010000;
        public static final int imageHeight=0x7f010002;
        public static final int imageWidth=0x7f010001;
        public static final int layout_bottom=0x7f01000d;
        public static final int layout_centerX=0x7f010008;
        public static final int layout_centerY=0x7f010009;
        public static final int layout_height=0x7f010005;
        public static final int layout_left=0x7f01000a;
        public static final int layout_maxHeight=0x7f010007;
        public static final int layout_maxWidth=0x7f010006;
        public static final int layout_right=0x7f01000c;
        public static final int layout_top=0x7f01000b;
        public static final int layout_width=0x7f010004;
        public static final int mapType=0x7f010011;
        public static final int uiCompass=0x7f010017;
        public static final int uiRotateGestures=0x7f010018;
        public static final int uiScrollGestures=0x7f010019;
        public static final int uiTiltGestures=0x7f01001a;
        public static final int uiZoomControls=0x7f01001b;
        public static final int uiZoomGestures=0x7f01001c;
        public static final int useViewLifecycle=0x7f01001d;
        public static final int zOrderOnTop=0x7f01001e;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f090000;
        public static final int ga_reportUncaughtExceptions=0x7f090001;
    }
    public static final class color {
        public static final int album_txt_green=0x7f060011;
        public static final int btn_close_promo_detail_normal=0x7f06001c;
        public static final int btn_close_promo_detail_pressed=0x7f06001d;
        public static final int common_action_bar_splitter=0x7f060009;
        public static final int common_signin_btn_dark_text_default=0x7f060000;
        public static final int common_signin_btn_dark_text_disabled=0x7f060002;
        public static final int common_signin_btn_dark_text_focused=0x7f060003;
        public static final int common_signin_btn_dark_text_pressed=0x7f060001;
        public static final int common_signin_btn_default_background=0x7f060008;
        public static final int common_signin_btn_light_text_default=0x7f060004;
        public static final int common_signin_btn_light_text_disabled=0x7f060006;
        public static final int common_signin_btn_light_text_focused=0x7f060007;
        public static final int common_signin_btn_light_text_pressed=0x7f060005;
        public static final int common_signin_btn_text_dark=0x7f060023;
        public static final int common_signin_btn_text_light=0x7f060024;
        public static final int dark_grey_title_bar=0x7f06000e;
        public static final int dark_splash_background=0x7f060016;
        public static final int green=0x7f060012;
        public static final int green_text_color=0x7f06000c;
        public static final int grey_txt_color=0x7f06000d;
        public static final int grid_menu_text=0x7f060025;
        public static final int grid_text_focused=0x7f06001b;
        public static final int grid_text_normal=0x7f06001a;
        public static final int home_menu_grey_txt_highlight=0x7f06000f;
        public static final int link_text=0x7f060026;
        public static final int link_text1=0x7f060027;
        public static final int list_even=0x7f060017;
        public static final int list_odd=0x7f060018;
        public static final int list_selector_black=0x7f060019;
        public static final int lyric_1=0x7f060014;
        public static final int lyric_2=0x7f060015;
        public static final int melon_green_background=0x7f06000a;
        public static final int melon_light_green_title_background=0x7f06000b;
        public static final int player_album_singer_grey=0x7f060013;
        public static final int singer_album_txt_green=0x7f060010;
        public static final int song_singer=0x7f060021;
        public static final int song_title=0x7f060020;
        public static final int tab_ixroto=0x7f06001e;
        public static final int tab_ixroto2=0x7f06001f;
        public static final int text_ixroto=0x7f060022;
    }
    public static final class dimen {
        public static final int list_height=0x7f0b0000;
    }
    public static final class drawable {
        public static final int action_item_btn=0x7f020000;
        public static final int action_item_selected=0x7f020001;
        public static final int album=0x7f020002;
        public static final int albums=0x7f020003;
        public static final int albums_on=0x7f020004;
        public static final int allsong=0x7f020005;
        public static final int allsong_on=0x7f020006;
        public static final int arrow_down=0x7f020007;
        public static final int arrow_up=0x7f020008;
        public static final int artis=0x7f020009;
        public static final int artists=0x7f02000a;
        public static final int artists_on=0x7f02000b;
        public static final int background=0x7f02000c;
        public static final int background_dark=0x7f02000d;
        public static final int background_login=0x7f02000e;
        public static final int background_player=0x7f02000f;
        public static final int background_service=0x7f020010;
        public static final int backward=0x7f020011;
        public static final int bbplaylist=0x7f020012;
        public static final int bg_btn_close_promo_detail=0x7f020013;
        public static final int bg_dark_repeat=0x7f020014;
        public static final int bg_header=0x7f020015;
        public static final int bg_splash=0x7f020016;
        public static final int bg_splash_repeat=0x7f020017;
        public static final int bg_tab=0x7f020018;
        public static final int bg_tab_ixroto=0x7f020019;
        public static final int bg_tab_normal=0x7f02001a;
        public static final int bg_tab_selected=0x7f02001b;
        public static final int btn_add=0x7f02001c;
        public static final int btn_add_normal=0x7f02001d;
        public static final int btn_add_pressed=0x7f02001e;
        public static final int btn_backward=0x7f02001f;
        public static final int btn_backward_normal=0x7f020020;
        public static final int btn_backward_pressed=0x7f020021;
        public static final int btn_delete=0x7f020022;
        public static final int btn_delete_normal=0x7f020023;
        public static final int btn_delete_pressed=0x7f020024;
        public static final int btn_download=0x7f020025;
        public static final int btn_download_normal=0x7f020026;
        public static final int btn_download_pressed=0x7f020027;
        public static final int btn_facebook=0x7f020028;
        public static final int btn_facebook_normal=0x7f020029;
        public static final int btn_facebook_pressed=0x7f02002a;
        public static final int btn_forward=0x7f02002b;
        public static final int btn_forward_normal=0x7f02002c;
        public static final int btn_forward_pressed=0x7f02002d;
        public static final int btn_grid_menu=0x7f02002e;
        public static final int btn_ixroto_normal=0x7f02002f;
        public static final int btn_ixroto_pressed=0x7f020030;
        public static final int btn_pause=0x7f020031;
        public static final int btn_pause_normal=0x7f020032;
        public static final int btn_pause_pressed=0x7f020033;
        public static final int btn_play=0x7f020034;
        public static final int btn_play2=0x7f020035;
        public static final int btn_play2_normal=0x7f020036;
        public static final int btn_play2_pressed=0x7f020037;
        public static final int btn_play_normal=0x7f020038;
        public static final int btn_play_pressed=0x7f020039;
        public static final int btn_repeat=0x7f02003a;
        public static final int btn_repeat_all=0x7f02003b;
        public static final int btn_repeat_one=0x7f02003c;
        public static final int btn_share=0x7f02003d;
        public static final int btn_share_off=0x7f02003e;
        public static final int btn_share_on=0x7f02003f;
        public static final int btn_shuffle_off=0x7f020040;
        public static final int btn_shuffle_on=0x7f020041;
        public static final int btn_stop_normal=0x7f020042;
        public static final int btn_stop_pressed=0x7f020043;
        public static final int btn_tab_menu_normal=0x7f020044;
        public static final int btn_tab_menu_pressed=0x7f020045;
        public static final int btn_twitter=0x7f020046;
        public static final int btn_twitter_normal=0x7f020047;
        public static final int btn_twitter_pressed=0x7f020048;
        public static final int button_ixroto=0x7f020049;
        public static final int button_playpause=0x7f02004a;
        public static final int button_save=0x7f02004b;
        public static final int button_save_normal=0x7f02004c;
        public static final int button_save_pressed=0x7f02004d;
        public static final int button_tab_menu=0x7f02004e;
        public static final int common_signin_btn_icon_dark=0x7f02004f;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020050;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020051;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020052;
        public static final int common_signin_btn_icon_disabled_light=0x7f020053;
        public static final int common_signin_btn_icon_focus_dark=0x7f020054;
        public static final int common_signin_btn_icon_focus_light=0x7f020055;
        public static final int common_signin_btn_icon_light=0x7f020056;
        public static final int common_signin_btn_icon_normal_dark=0x7f020057;
        public static final int common_signin_btn_icon_normal_light=0x7f020058;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020059;
        public static final int common_signin_btn_icon_pressed_light=0x7f02005a;
        public static final int common_signin_btn_text_dark=0x7f02005b;
        public static final int common_signin_btn_text_disabled_dark=0x7f02005c;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02005d;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02005e;
        public static final int common_signin_btn_text_disabled_light=0x7f02005f;
        public static final int common_signin_btn_text_focus_dark=0x7f020060;
        public static final int common_signin_btn_text_focus_light=0x7f020061;
        public static final int common_signin_btn_text_light=0x7f020062;
        public static final int common_signin_btn_text_normal_dark=0x7f020063;
        public static final int common_signin_btn_text_normal_light=0x7f020064;
        public static final int common_signin_btn_text_pressed_dark=0x7f020065;
        public static final int common_signin_btn_text_pressed_light=0x7f020066;
        public static final int dolby=0x7f020067;
        public static final int download_icon=0x7f020068;
        public static final int facebook_icon=0x7f020069;
        public static final int favorite_normal=0x7f02006a;
        public static final int favorite_pressed=0x7f02006b;
        public static final int footer_bar=0x7f02006c;
        public static final int foreground_selector=0x7f02006d;
        public static final int forward=0x7f02006e;
        public static final int genre=0x7f02006f;
        public static final int genre_on=0x7f020070;
        public static final int genres=0x7f020071;
        public static final int genres_normal=0x7f020072;
        public static final int genres_pressed=0x7f020073;
        public static final int hof=0x7f020074;
        public static final int ic_empty=0x7f020075;
        public static final int ic_error=0x7f020076;
        public static final int ic_favorite=0x7f020077;
        public static final int ic_genres=0x7f020078;
        public static final int ic_library_albums=0x7f020079;
        public static final int ic_library_allsong=0x7f02007a;
        public static final int ic_library_artists=0x7f02007b;
        public static final int ic_library_genre=0x7f02007c;
        public static final int ic_login=0x7f02007d;
        public static final int ic_logout=0x7f02007e;
        public static final int ic_ixroto=0x7f02007f;
        public static final int ic_ixroto_gcm=0x7f020080;
        public static final int ic_mypage=0x7f020081;
        public static final int ic_mypage_downloadque=0x7f020082;
        public static final int ic_mypage_mydownload=0x7f020083;
        public static final int ic_mypage_myinfo=0x7f020084;
        public static final int ic_mypage_topup=0x7f020085;
        public static final int ic_mysong=0x7f020086;
        public static final int ic_newsong=0x7f020087;
        public static final int ic_notif_unread=0x7f020088;
        public static final int ic_notif_unread_count=0x7f020089;
        public static final int ic_playlist=0x7f02008a;
        public static final int ic_plusone_medium_off_client=0x7f02008b;
        public static final int ic_plusone_small_off_client=0x7f02008c;
        public static final int ic_plusone_standard_off_client=0x7f02008d;
        public static final int ic_plusone_tall_off_client=0x7f02008e;
        public static final int ic_product=0x7f02008f;
        public static final int ic_promo=0x7f020090;
        public static final int ic_stub=0x7f020091;
        public static final int ic_tab_home=0x7f020092;
        public static final int ic_tab_home_off=0x7f020093;
        public static final int ic_tab_home_on=0x7f020094;
        public static final int ic_tab_library=0x7f020095;
        public static final int ic_tab_library_off=0x7f020096;
        public static final int ic_tab_library_on=0x7f020097;
        public static final int ic_tab_playing=0x7f020098;
        public static final int ic_tab_playing_off=0x7f020099;
        public static final int ic_tab_playing_on=0x7f02009a;
        public static final int ic_tab_playlist=0x7f02009b;
        public static final int ic_tab_playlist_off=0x7f02009c;
        public static final int ic_tab_playlist_on=0x7f02009d;
        public static final int ic_tab_search=0x7f02009e;
        public static final int ic_tab_search_off=0x7f02009f;
        public static final int ic_tab_search_on=0x7f0200a0;
        public static final int ic_top100=0x7f0200a1;
        public static final int icon_lyric=0x7f0200a2;
        public static final int icon_melon_down_song_dcf=0x7f0200a3;
        public static final int icon_melon_down_song_mp3=0x7f0200a4;
        public static final int icon_no_lyric=0x7f0200a5;
        public static final int icon_sleeptimer=0x7f0200a6;
        public static final int img_post_fb=0x7f0200a7;
        public static final int info=0x7f0200a8;
        public static final int login_normal=0x7f0200a9;
        public static final int login_pressed=0x7f0200aa;
        public static final int login_text_background=0x7f0200ab;
        public static final int logo_header_genre=0x7f0200ac;
        public static final int logo_header_library=0x7f0200ad;
        public static final int logo_header_mysong=0x7f0200ae;
        public static final int logo_header_player=0x7f0200af;
        public static final int logo_header_playlist=0x7f0200b0;
        public static final int logo_header_playlist02=0x7f0200b1;
        public static final int logo_header_top100=0x7f0200b2;
        public static final int logo_ixroto=0x7f0200b3;
        public static final int logo_ixroto_menu=0x7f0200b4;
        public static final int logout_normal=0x7f0200b5;
        public static final int logout_pressed=0x7f0200b6;
        public static final int melon=0x7f0200b7;
        public static final int melon_header_logo=0x7f0200b8;
        public static final int melon_splash_logo=0x7f0200b9;
        public static final int menu_addsong=0x7f0200ba;
        public static final int menu_changegenre=0x7f0200bb;
        public static final int menu_close=0x7f0200bc;
        public static final int menu_createnewlist=0x7f0200bd;
        public static final int menu_fav_normal=0x7f0200be;
        public static final int menu_fav_pressed=0x7f0200bf;
        public static final int menu_genre_normal=0x7f0200c0;
        public static final int menu_genre_pressed=0x7f0200c1;
        public static final int menu_login_normal=0x7f0200c2;
        public static final int menu_login_pressed=0x7f0200c3;
        public static final int menu_logout_normal=0x7f0200c4;
        public static final int menu_logout_pressed=0x7f0200c5;
        public static final int menu_mg=0x7f0200c6;
        public static final int menu_mypage_normal=0x7f0200c7;
        public static final int menu_mypage_pressed=0x7f0200c8;
        public static final int menu_mysong_normal=0x7f0200c9;
        public static final int menu_mysong_pressed=0x7f0200ca;
        public static final int menu_newsong_normal=0x7f0200cb;
        public static final int menu_newsong_pressed=0x7f0200cc;
        public static final int menu_normal=0x7f0200cd;
        public static final int menu_plsylist_normal=0x7f0200ce;
        public static final int menu_plsylist_pressed=0x7f0200cf;
        public static final int menu_pressed=0x7f0200d0;
        public static final int menu_promo_normal=0x7f0200d1;
        public static final int menu_promo_pressed=0x7f0200d2;
        public static final int menu_sleeptimer=0x7f0200d3;
        public static final int menu_top100_normal=0x7f0200d4;
        public static final int menu_top100_pressed=0x7f0200d5;
        public static final int mg_playlists=0x7f0200d6;
        public static final int mostplayed=0x7f0200d7;
        public static final int my=0x7f0200d8;
        public static final int mypage_downloadque=0x7f0200d9;
        public static final int mypage_downloadque_on=0x7f0200da;
        public static final int mypage_mydownload=0x7f0200db;
        public static final int mypage_mydownload_on=0x7f0200dc;
        public static final int mypage_myinfo=0x7f0200dd;
        public static final int mypage_myinfo_on=0x7f0200de;
        public static final int mypage_normal=0x7f0200df;
        public static final int mypage_pressed=0x7f0200e0;
        public static final int mypage_topup=0x7f0200e1;
        public static final int mypage_topup_on=0x7f0200e2;
        public static final int mysong_normal=0x7f0200e3;
        public static final int mysong_pressed=0x7f0200e4;
        public static final int new3=0x7f0200e5;
        public static final int newsong_normal=0x7f0200e6;
        public static final int newsong_pressed=0x7f0200e7;
        public static final int paging_backward_normal=0x7f0200e8;
        public static final int paging_backward_pressed=0x7f0200e9;
        public static final int paging_forward_normal=0x7f0200ea;
        public static final int paging_forward_pressed=0x7f0200eb;
        public static final int playlist_normal=0x7f0200ec;
        public static final int playlist_pressed=0x7f0200ed;
        public static final int popup=0x7f0200ee;
        public static final int powered_melon=0x7f0200ef;
        public static final int product_normal=0x7f0200f0;
        public static final int product_pressed=0x7f0200f1;
        public static final int promo_normal=0x7f0200f2;
        public static final int promo_pressed=0x7f0200f3;
        public static final int recentlyadded=0x7f0200f4;
        public static final int recentlyplayed=0x7f0200f5;
        public static final int scrap=0x7f0200f6;
        public static final int seekbar_background_progress=0x7f0200f7;
        public static final int seekbar_primary_progress=0x7f0200f8;
        public static final int seekbar_progress=0x7f0200f9;
        public static final int seekbar_secondary_background=0x7f0200fa;
        public static final int seekbar_secondary_progress=0x7f0200fb;
        public static final int setting_icon=0x7f0200fc;
        public static final int shared=0x7f0200fd;
        public static final int sharedplaylists=0x7f0200fe;
        public static final int splash=0x7f0200ff;
        public static final int splash_gradient=0x7f020100;
        public static final int stat_sys_download_anim0=0x7f020101;
        public static final int stat_sys_download_anim1=0x7f020102;
        public static final int stat_sys_download_anim2=0x7f020103;
        public static final int stat_sys_download_anim3=0x7f020104;
        public static final int stat_sys_download_anim4=0x7f020105;
        public static final int stat_sys_download_anim5=0x7f020106;
        public static final int stop=0x7f020107;
        public static final int stripe_bg=0x7f020108;
        public static final int thumb_seekbar=0x7f020109;
        public static final int thumb_seekbar_background=0x7f02010a;
        public static final int thumb_seekbar_bg=0x7f02010b;
        public static final int togglemenu_background=0x7f02010c;
        public static final int top100_normal=0x7f02010d;
        public static final int top100_pressed=0x7f02010e;
        public static final int top20=0x7f02010f;
    }
    public static final class id {
        public static final int GridView01=0x7f0500c3;
        public static final int NumberSelection=0x7f050034;
        public static final int OK=0x7f050037;
        public static final int SeekBar01=0x7f050073;
        public static final int TextView01=0x7f0500a1;
        public static final int album=0x7f050059;
        public static final int arrow_down=0x7f05007a;
        public static final int arrow_up=0x7f050079;
        public static final int artist=0x7f050069;
        public static final int auto=0x7f050003;
        public static final int autologin=0x7f05005f;
        public static final int backward=0x7f05006f;
        public static final int bit=0x7f0500b2;
        public static final int both=0x7f050002;
        public static final int btnCancel=0x7f0500a5;
        public static final int btnClose=0x7f050089;
        public static final int btnNo=0x7f0500d3;
        public static final int btnOK=0x7f050032;
        public static final int btnRegis=0x7f050096;
        public static final int btnTopup=0x7f0500ca;
        public static final int btnYes=0x7f0500d2;
        public static final int btn_add=0x7f0500c2;
        public static final int btn_buy=0x7f05003d;
        public static final int btn_download=0x7f0500c1;
        public static final int btn_play2=0x7f0500c0;
        public static final int cancel=0x7f050038;
        public static final int cancelFb=0x7f05007f;
        public static final int cancelTweet=0x7f050082;
        public static final int checkBoxStatic=0x7f050051;
        public static final int checkbox1=0x7f05004a;
        public static final int choice=0x7f0500cf;
        public static final int containerPromo=0x7f05008c;
        public static final int containerSub=0x7f05008e;
        public static final int cover=0x7f050066;
        public static final int ctx_menu_delete_plist=0x7f05001d;
        public static final int ctx_menu_delete_song=0x7f050021;
        public static final int ctx_menu_redownload_song=0x7f050020;
        public static final int ctx_menu_rename_plist=0x7f05001c;
        public static final int ctx_menu_scrap_plist=0x7f05001f;
        public static final int ctx_menu_share_plist=0x7f05001e;
        public static final int currenttime=0x7f050072;
        public static final int cust_serv=0x7f0500aa;
        public static final int date=0x7f05008f;
        public static final int dcf=0x7f050035;
        public static final int descTxt=0x7f050087;
        public static final int detail=0x7f050067;
        public static final int display=0x7f05003e;
        public static final int duration=0x7f05004b;
        public static final int durationCheck=0x7f050052;
        public static final int email=0x7f0500ab;
        public static final int empty=0x7f05008b;
        public static final int empty_product_desc=0x7f05003c;
        public static final int endPeriod=0x7f050057;
        public static final int explanation=0x7f050056;
        public static final int facebook=0x7f050075;
        public static final int fb_album_img=0x7f05007c;
        public static final int forgot_pass=0x7f05005c;
        public static final int forward=0x7f050071;
        public static final int historyButton=0x7f05003a;
        public static final int historyType=0x7f050039;
        public static final int horizontal=0x7f050001;
        public static final int hybrid=0x7f050008;
        public static final int icon_image=0x7f050043;
        public static final int icon_text=0x7f050044;
        public static final int iconsleep=0x7f050065;
        public static final int image=0x7f050045;
        public static final int image_container=0x7f050042;
        public static final int image_layout=0x7f050060;
        public static final int img_genre=0x7f050058;
        public static final int img_genre_all=0x7f050047;
        public static final int iv_icon=0x7f050029;
        public static final int jamsleep=0x7f0500b9;
        public static final int label=0x7f050048;
        public static final int labelService=0x7f050055;
        public static final int layout=0x7f0500b7;
        public static final int layout1=0x7f050046;
        public static final int layout2=0x7f0500ba;
        public static final int layout3=0x7f050054;
        public static final int layout_btn=0x7f0500bf;
        public static final int layout_root=0x7f050033;
        public static final int lblEmail=0x7f05009b;
        public static final int lblJenisKupon=0x7f050099;
        public static final int lblKupon=0x7f0500c8;
        public static final int lblPasswd=0x7f05009d;
        public static final int lblSn=0x7f05009f;
        public static final int list=0x7f05008a;
        public static final int listProduct=0x7f0500cb;
        public static final int listSong=0x7f05003b;
        public static final int loader_container=0x7f050088;
        public static final int loading_spinner=0x7f050086;
        public static final int lyric=0x7f05006c;
        public static final int lyric2=0x7f05006d;
        public static final int masuk=0x7f05005d;
        public static final int max_promo=0x7f0500b6;
        public static final int melon=0x7f0500d1;
        public static final int melon_web=0x7f0500a9;
        public static final int melonpowered=0x7f050041;
        public static final int menitsleep=0x7f0500bc;
        public static final int menu_about=0x7f050015;
        public static final int menu_add_song=0x7f05001a;
        public static final int menu_close=0x7f050016;
        public static final int menu_create_playlist=0x7f050017;
        public static final int menu_fav=0x7f05000a;
        public static final int menu_genre=0x7f05000d;
        public static final int menu_home=0x7f050013;
        public static final int menu_login=0x7f050011;
        public static final int menu_logout=0x7f050012;
        public static final int menu_mypage=0x7f05000f;
        public static final int menu_mysong=0x7f05000e;
        public static final int menu_newsong=0x7f050009;
        public static final int menu_plsylist=0x7f05000c;
        public static final int menu_promo=0x7f050010;
        public static final int menu_scan_sd=0x7f050019;
        public static final int menu_setting=0x7f050014;
        public static final int menu_sleep=0x7f050018;
        public static final int menu_top100=0x7f05000b;
        public static final int menu_unregister_gcm=0x7f05001b;
        public static final int menulabel=0x7f050040;
        public static final int menulogo=0x7f05003f;
        public static final int mp3=0x7f050036;
        public static final int msgFb=0x7f05007b;
        public static final int next=0x7f05002c;
        public static final int none=0x7f050004;
        public static final int normal=0x7f050005;
        public static final int number=0x7f050049;
        public static final int numberimg=0x7f050053;
        public static final int options_clear=0x7f0500d8;
        public static final int options_exit=0x7f0500d9;
        public static final int options_register=0x7f0500d6;
        public static final int options_unregister=0x7f0500d7;
        public static final int page=0x7f0500b0;
        public static final int passwd_input=0x7f05005b;
        public static final int percentProgress=0x7f050050;
        public static final int play=0x7f0500d0;
        public static final int player=0x7f05006e;
        public static final int playlistCancel=0x7f05002f;
        public static final int playlistName=0x7f05002d;
        public static final int playlistOk=0x7f05002e;
        public static final int playlistRename=0x7f0500a6;
        public static final int playpause=0x7f050070;
        public static final int playtime=0x7f050074;
        public static final int postFb=0x7f05007e;
        public static final int postTweet=0x7f050081;
        public static final int prev=0x7f05002b;
        public static final int productName=0x7f0500cc;
        public static final int progressBar=0x7f0500d5;
        public static final int progressBarSub=0x7f05004f;
        public static final int progress_splash_ixroto=0x7f0500c7;
        public static final int promoImg=0x7f050085;
        public static final int promoThumb=0x7f05008d;
        public static final int push_notification_id=0x7f050028;
        public static final int radio0=0x7f050095;
        public static final int radio1=0x7f050094;
        public static final int radio2=0x7f050093;
        public static final int radio3=0x7f050092;
        public static final int radio4=0x7f050091;
        public static final int radioButton1=0x7f0500cd;
        public static final int regChoice=0x7f050090;
        public static final int regis=0x7f05005e;
        public static final int renamePlaylistCancel=0x7f0500a8;
        public static final int renamePlaylistOk=0x7f0500a7;
        public static final int repeat=0x7f05006a;
        public static final int satellite=0x7f050006;
        public static final int scroll=0x7f050098;
        public static final int scroller=0x7f050077;
        public static final int searchButton=0x7f0500c6;
        public static final int searchText=0x7f0500c5;
        public static final int searchType=0x7f0500c4;
        public static final int serviceList=0x7f050063;
        public static final int setting_notification=0x7f0500b4;
        public static final int shuffle=0x7f05006b;
        public static final int singer=0x7f05004e;
        public static final int sleepCancel=0x7f0500be;
        public static final int sleepOk=0x7f0500bd;
        public static final int song=0x7f050068;
        public static final int spinner1=0x7f05009a;
        public static final int statusL=0x7f05004c;
        public static final int stub_empty_service=0x7f050027;
        public static final int stub_myservice_empty_service=0x7f050064;
        public static final int subject=0x7f050084;
        public static final int tab_home_melon=0x7f050022;
        public static final int tab_library_melon=0x7f050023;
        public static final int tab_menu=0x7f050061;
        public static final int tab_playing_melon=0x7f050025;
        public static final int tab_playlist_melon=0x7f050024;
        public static final int tab_search_melon=0x7f050026;
        public static final int tabmenu_toggle=0x7f050062;
        public static final int terrain=0x7f050007;
        public static final int textPostFB=0x7f05007d;
        public static final int textjam=0x7f0500b8;
        public static final int textmenit=0x7f0500bb;
        public static final int title=0x7f050030;
        public static final int titleSingerContainer=0x7f05004d;
        public static final int title_disclaimer=0x7f0500a3;
        public static final int title_list=0x7f050083;
        public static final int totalMp3=0x7f0500ae;
        public static final int totalPlay=0x7f0500ad;
        public static final int tracks=0x7f050078;
        public static final int tv_title=0x7f05002a;
        public static final int tweet=0x7f050080;
        public static final int twitter=0x7f050076;
        public static final int txtBiRate=0x7f0500b1;
        public static final int txtBody=0x7f050031;
        public static final int txtDisclaimer=0x7f0500a4;
        public static final int txtEmail=0x7f05009c;
        public static final int txtKodeKupon=0x7f0500a2;
        public static final int txtKupon=0x7f0500c9;
        public static final int txtNoteDisclaimer=0x7f050097;
        public static final int txtNotificationMax=0x7f0500b5;
        public static final int txtPasswd=0x7f05009e;
        public static final int txtSettingNotif=0x7f0500b3;
        public static final int txtSn=0x7f0500a0;
        public static final int txtSongPerPage=0x7f0500af;
        public static final int updateMsg=0x7f0500ce;
        public static final int username=0x7f05005a;
        public static final int version=0x7f0500ac;
        public static final int vertical=0x7f050000;
        public static final int webview=0x7f0500d4;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int action_item_horizontal=0x7f030000;
        public static final int action_item_vertical=0x7f030001;
        public static final int btn_nextprev=0x7f030002;
        public static final int create_android_playlist=0x7f030003;
        public static final int dialog_alert=0x7f030004;
        public static final int download_dialog=0x7f030005;
        public static final int download_history=0x7f030006;
        public static final int empty_service=0x7f030007;
        public static final int gcm_debug_activity=0x7f030008;
        public static final int header=0x7f030009;
        public static final int horiz_separator=0x7f03000a;
        public static final int icon=0x7f03000b;
        public static final int imageview_activity=0x7f03000c;
        public static final int list_genre=0x7f03000d;
        public static final int list_genre2=0x7f03000e;
        public static final int list_item=0x7f03000f;
        public static final int list_item_loading=0x7f030010;
        public static final int list_item_mysong=0x7f030011;
        public static final int list_playlist=0x7f030012;
        public static final int list_service=0x7f030013;
        public static final int listgenre=0x7f030014;
        public static final int listitem=0x7f030015;
        public static final int listitemload=0x7f030016;
        public static final int login=0x7f030017;
        public static final int main_switch=0x7f030018;
        public static final int mainfb=0x7f030019;
        public static final int melon_tab_menu=0x7f03001a;
        public static final int melon_tab_menu2=0x7f03001b;
        public static final int my_service=0x7f03001c;
        public static final int playsong=0x7f03001d;
        public static final int playsong2=0x7f03001e;
        public static final int playsong2streaming=0x7f03001f;
        public static final int popup_horizontal=0x7f030020;
        public static final int popup_vertical=0x7f030021;
        public static final int post_fb=0x7f030022;
        public static final int post_twitter=0x7f030023;
        public static final int progressdrawable=0x7f030024;
        public static final int promo_detail_activity=0x7f030025;
        public static final int promo_list_activity=0x7f030026;
        public static final int promo_row=0x7f030027;
        public static final int regis_choice=0x7f030028;
        public static final int regis_kupon=0x7f030029;
        public static final int regis_sms_disclaimer=0x7f03002a;
        public static final int rename_playlist=0x7f03002b;
        public static final int screen_about=0x7f03002c;
        public static final int setting=0x7f03002d;
        public static final int sleep=0x7f03002e;
        public static final int songlist=0x7f03002f;
        public static final int songlist_all=0x7f030030;
        public static final int songlist_all2=0x7f030031;
        public static final int songlist_library=0x7f030032;
        public static final int songlist_mysong=0x7f030033;
        public static final int songlist_playlist=0x7f030034;
        public static final int songlist_que=0x7f030035;
        public static final int songlistsearch=0x7f030036;
        public static final int splash=0x7f030037;
        public static final int topup_kupon=0x7f030038;
        public static final int topup_product=0x7f030039;
        public static final int topup_product_item=0x7f03003a;
        public static final int update_popup=0x7f03003b;
        public static final int webview=0x7f03003c;
    }
    public static final class menu {
        public static final int download_context_menu=0x7f0e0000;
        public static final int main_menu=0x7f0e0001;
        public static final int options_menu=0x7f0e0002;
        public static final int playlist_context_menu=0x7f0e0003;
    }
    public static final class plurals {
        public static final int song_selected=0x7f0c0000;
    }
    public static final class string {
        public static final int about=0x7f07007c;
        public static final int add=0x7f0700af;
        public static final int add_song_failed=0x7f0700a2;
        public static final int add_to_playlist=0x7f0700a0;
        public static final int album=0x7f070063;
        public static final int albums=0x7f070064;
        public static final int alert_os_version=0x7f0700df;
        public static final int all_song=0x7f07009c;
        public static final int already_registered=0x7f07012c;
        public static final int android_playlist=0x7f0700ae;
        public static final int app_name=0x7f07001b;
        public static final int artist=0x7f07005b;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int auto_login=0x7f07006a;
        public static final int barrier_cost_note=0x7f07003c;
        public static final int batal=0x7f07003e;
        public static final int beli_paket=0x7f07003d;
        public static final int bit_rate=0x7f070083;
        public static final int buffering=0x7f0700cb;
        public static final int cancel=0x7f070032;
        public static final int checking_sdcard=0x7f0700ce;
        public static final int choose_action=0x7f070103;
        public static final int choose_product=0x7f070049;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int confirmation=0x7f07002f;
        public static final int coupon_code=0x7f070094;
        public static final int coupon_num=0x7f070078;
        public static final int coupon_type=0x7f070074;
        public static final int create=0x7f070055;
        public static final int create_new_playlist=0x7f070052;
        public static final int create_playlist_hint=0x7f070054;
        public static final int cust_serv=0x7f07001e;
        public static final int cust_serv_txt=0x7f07001f;
        public static final int data_not_found=0x7f0700f3;
        public static final int debug=0x7f0700dd;
        public static final int default_duration=0x7f07005a;
        public static final int delete=0x7f0700d8;
        public static final int delete_promo_fail=0x7f0700da;
        public static final int delete_promo_prompt=0x7f0700d9;
        public static final int disclaimer_note=0x7f07003f;
        public static final int download_confirmation=0x7f070098;
        public static final int download_failed=0x7f0700e3;
        public static final int download_limit_over=0x7f0700e1;
        public static final int download_percentage=0x7f070091;
        public static final int download_queue=0x7f07008f;
        public static final int download_queue_empty=0x7f070090;
        public static final int download_still_run_prompt=0x7f0700cc;
        public static final int download_timeout=0x7f0700e2;
        public static final int download_via_melon=0x7f070044;
        public static final int download_via_play=0x7f070043;
        public static final int drm=0x7f07004a;
        public static final int drm_installing_license=0x7f07012a;
        public static final int drm_invalid_device_key=0x7f070126;
        public static final int drm_invalid_file=0x7f070128;
        public static final int drm_invalid_license_domain=0x7f070124;
        public static final int drm_invalid_license_ver=0x7f070123;
        public static final int drm_invalid_term=0x7f070127;
        public static final int drm_invalid_uid=0x7f070125;
        public static final int drm_license_expired=0x7f070122;
        public static final int drm_license_not_match=0x7f070129;
        public static final int drm_login_required=0x7f07011f;
        public static final int drm_no_license=0x7f070121;
        public static final int drm_not_allowed=0x7f070120;
        public static final int email=0x7f070075;
        public static final int empty_playlist_name=0x7f0700a6;
        public static final int empty_playlist_prompt=0x7f0700c9;
        public static final int empty_service_desc=0x7f07004e;
        public static final int empty_song_list=0x7f0700ad;
        public static final int err_con_problem=0x7f0700f0;
        public static final int err_retrieving_data=0x7f0700f1;
        public static final int err_retrieving_song_detail=0x7f0700f2;
        public static final int err_retrieving_user_status=0x7f0700f5;
        public static final int error=0x7f0700e5;
        public static final int error_config=0x7f07012b;
        public static final int error_processing_req=0x7f0700e4;
        public static final int facebook_posting=0x7f07006c;
        public static final int fail_create_playlist=0x7f0700aa;
        public static final int failed_to_delete_song=0x7f0700a3;
        public static final int favorite=0x7f0700c1;
        public static final int fb_text_post=0x7f0700bc;
        public static final int file_not_found=0x7f0700ed;
        public static final int finish_scanning=0x7f0700d1;
        public static final int forgot_pass=0x7f07001c;
        public static final int ga_trackingId=0x7f07001a;
        public static final int gcm_deleted=0x7f070132;
        public static final int gcm_error=0x7f070130;
        public static final int gcm_message=0x7f07012f;
        public static final int gcm_recoverable_error=0x7f070131;
        public static final int gcm_registered=0x7f07012d;
        public static final int gcm_unregistered=0x7f07012e;
        public static final int generic_error=0x7f07013e;
        public static final int generic_server_down=0x7f07013d;
        public static final int genre=0x7f070059;
        public static final int go=0x7f070092;
        public static final int hall_of_fame=0x7f0700b1;
        public static final int hour=0x7f070088;
        public static final int inactive_user=0x7f070039;
        public static final int invalid_coupon_code=0x7f0700e8;
        public static final int invalid_pass_length=0x7f0700e7;
        public static final int invalid_serial_num=0x7f0700e9;
        public static final int library=0x7f07008d;
        public static final int loading=0x7f0700dc;
        public static final int login=0x7f070068;
        public static final int login_error=0x7f0700eb;
        public static final int login_popup_title=0x7f070065;
        public static final int login_required_msg=0x7f07003b;
        public static final int logout_prompt=0x7f07003a;
        public static final int lyric_1=0x7f07006d;
        public static final int lyric_2=0x7f07006e;
        public static final int lyrics=0x7f07008c;
        public static final int media_player_error=0x7f0700ec;
        public static final int melon_download=0x7f07009a;
        public static final int melon_indonesia=0x7f07007d;
        public static final int melon_isat_shortcode=0x7f07010e;
        public static final int melon_link=0x7f07001d;
        public static final int melon_notification=0x7f070099;
        public static final int melon_playlist=0x7f0700b5;
        public static final int melon_shortcode=0x7f07010d;
        public static final int melon_sms_reg_command=0x7f07010f;
        public static final int melon_web=0x7f070051;
        public static final int menu_about=0x7f0700f8;
        public static final int menu_add_song=0x7f0700fd;
        public static final int menu_close=0x7f0700f9;
        public static final int menu_create_playlist=0x7f0700fa;
        public static final int menu_delete_playlist=0x7f070100;
        public static final int menu_delete_song=0x7f070105;
        public static final int menu_home=0x7f0700f6;
        public static final int menu_redownload_song=0x7f070104;
        public static final int menu_rename_playlist=0x7f0700ff;
        public static final int menu_scan_sd=0x7f0700fc;
        public static final int menu_scrap_playlist=0x7f070102;
        public static final int menu_setting=0x7f0700f7;
        public static final int menu_share_playlist=0x7f070101;
        public static final int menu_sleep=0x7f0700fb;
        public static final int minute=0x7f070089;
        public static final int most_played=0x7f0700b7;
        public static final int mp3=0x7f07004b;
        public static final int musik_gaul_2mingguan=0x7f07002c;
        public static final int musik_gaul_4harian=0x7f07002a;
        public static final int musik_gaul_bulanan=0x7f07002d;
        public static final int musik_gaul_harian=0x7f070029;
        public static final int musik_gaul_mingguan=0x7f07002b;
        public static final int my_download_history=0x7f070056;
        public static final int my_page=0x7f0700b4;
        public static final int my_service=0x7f07004d;
        public static final int my_song=0x7f0700ca;
        public static final int new_playlist=0x7f0700b9;
        public static final int new_song=0x7f0700b0;
        public static final int no=0x7f070034;
        public static final int no_=0x7f070058;
        public static final int no_internet=0x7f07013c;
        public static final int no_internet_conn=0x7f0700e0;
        public static final int no_playlist_found=0x7f0700a4;
        public static final int no_prod_avail_voucher=0x7f0700ea;
        public static final int no_promo=0x7f0700d6;
        public static final int notice_melon_success_sms=0x7f070110;
        public static final int notice_melon_success_sms_isat=0x7f070111;
        public static final int notification=0x7f070030;
        public static final int ok=0x7f070031;
        public static final int options_clear=0x7f07013a;
        public static final int options_exit=0x7f07013b;
        public static final int options_register=0x7f070138;
        public static final int options_unregister=0x7f070139;
        public static final int passwd=0x7f070076;
        public static final int password=0x7f070067;
        public static final int payment_prod_end_period=0x7f070061;
        public static final int payment_prod_name=0x7f07005f;
        public static final int payment_prod_period=0x7f070060;
        public static final int percent_progress=0x7f07005e;
        public static final int perform_sd_card_scanning=0x7f0700b2;
        public static final int pilih_produk=0x7f07004f;
        public static final int pkt_2mingguan_disclaimer=0x7f070115;
        public static final int pkt_2mingguan_reg=0x7f07011c;
        public static final int pkt_4harian_disclaimer=0x7f070113;
        public static final int pkt_4harian_reg=0x7f07011a;
        public static final int pkt_alacarte_disclaimer=0x7f070117;
        public static final int pkt_alacarte_reg=0x7f07011e;
        public static final int pkt_bulanan_disclaimer=0x7f070116;
        public static final int pkt_bulanan_reg=0x7f07011d;
        public static final int pkt_harian_disclaimer=0x7f070112;
        public static final int pkt_harian_reg=0x7f070119;
        public static final int pkt_mingguan_disclaimer=0x7f070114;
        public static final int pkt_mingguan_reg=0x7f07011b;
        public static final int play_not_available=0x7f070045;
        public static final int playlist=0x7f0700ba;
        public static final int playlist_action=0x7f0700fe;
        public static final int playlist_created=0x7f0700a7;
        public static final int playlist_deleted=0x7f0700a8;
        public static final int playlist_failed=0x7f0700ac;
        public static final int playlist_name=0x7f070053;
        public static final int playlist_success=0x7f0700ab;
        public static final int playlist_updated=0x7f0700a9;
        public static final int please_check_net_conn=0x7f0700f4;
        public static final int please_wait=0x7f070097;
        public static final int popup_cancel_desc=0x7f07006b;
        public static final int post=0x7f070035;
        public static final int post_facebook_hint=0x7f070071;
        public static final int post_sent=0x7f0700bd;
        public static final int post_to_facebook=0x7f070070;
        public static final int post_to_twitter=0x7f070072;
        public static final int powered=0x7f070047;
        public static final int prepare_download_start=0x7f07009b;
        public static final int preparing=0x7f07006f;
        public static final int product=0x7f0700d4;
        public static final int products=0x7f0700c0;
        public static final int promo_date=0x7f0700d7;
        public static final int promo_detail_close=0x7f0700de;
        public static final int promo_title=0x7f0700d5;
        public static final int purchase=0x7f070046;
        public static final int recently_added=0x7f0700b6;
        public static final int recently_played=0x7f0700b8;
        public static final int regis_pkt_2mingguan=0x7f070027;
        public static final int regis_pkt_4harian=0x7f070025;
        public static final int regis_pkt_alacarte=0x7f07002e;
        public static final int regis_pkt_bulanan=0x7f070028;
        public static final int regis_pkt_harian=0x7f070024;
        public static final int regis_pkt_mingguan=0x7f070026;
        public static final int regis_sms_conf=0x7f070037;
        public static final int regis_type=0x7f070021;
        public static final int regis_via_kupon=0x7f070023;
        public static final int regis_via_sms=0x7f070022;
        public static final int register=0x7f070069;
        public static final int register_coupon=0x7f070073;
        public static final int registration=0x7f070020;
        public static final int registration_disclaimer=0x7f070118;
        public static final int rename=0x7f07007b;
        public static final int rename_playlist=0x7f07007a;
        public static final int rename_playlist_title=0x7f070079;
        public static final int req_choose_prod=0x7f0700c2;
        public static final int retrieving_data=0x7f070096;
        public static final int save_changes_prompt=0x7f0700c6;
        public static final int save_failed=0x7f0700c5;
        public static final int save_success=0x7f0700c4;
        public static final int scan_anytime_info=0x7f0700b3;
        public static final int scan_complete=0x7f0700cf;
        public static final int scan_complete_song_not_found=0x7f0700d0;
        public static final int search=0x7f0700c3;
        public static final int select_song_add_playlist=0x7f0700a5;
        public static final int select_song_to_play=0x7f0700cd;
        public static final int send_support_email=0x7f07007e;
        public static final int serial_num=0x7f070077;
        public static final int server_register_error=0x7f070136;
        public static final int server_registered=0x7f070134;
        public static final int server_registering=0x7f070133;
        public static final int server_unregister_error=0x7f070137;
        public static final int server_unregistered=0x7f070135;
        public static final int service_end_period=0x7f070042;
        public static final int service_product_period=0x7f070041;
        public static final int setting=0x7f070081;
        public static final int setting_gcm_txt=0x7f070086;
        public static final int setting_notification_max=0x7f070085;
        public static final int setting_notification_txt=0x7f070084;
        public static final int shared_playlist=0x7f0700bb;
        public static final int singer=0x7f070062;
        public static final int singer_album=0x7f07005d;
        public static final int sleep=0x7f070087;
        public static final int sms_delivered=0x7f07010b;
        public static final int sms_not_delivered=0x7f07010c;
        public static final int sms_req_sent=0x7f070106;
        public static final int sms_send_failed_generic_failure=0x7f070107;
        public static final int sms_send_failed_no_service=0x7f070108;
        public static final int sms_send_failed_null_pdu=0x7f070109;
        public static final int sms_send_failed_radio_off=0x7f07010a;
        public static final int song_added=0x7f0700a1;
        public static final int song_delete_failed=0x7f07009f;
        public static final int song_delete_prompt=0x7f07009d;
        public static final int song_deleted=0x7f07009e;
        public static final int song_per_page=0x7f070082;
        public static final int song_title=0x7f07005c;
        public static final int spinner_search_type_prompt=0x7f07004c;
        public static final int splash_copyright_footer=0x7f070050;
        public static final int start=0x7f07008a;
        public static final int streaming_error=0x7f0700ef;
        public static final int time=0x7f07008b;
        public static final int title=0x7f070048;
        public static final int top_100=0x7f0700c8;
        public static final int top_20=0x7f0700c7;
        public static final int topup=0x7f070095;
        public static final int topup_coupons=0x7f070093;
        public static final int total_mp3=0x7f070080;
        public static final int total_play_time=0x7f07007f;
        public static final int tweet_sent=0x7f0700bf;
        public static final int tweet_text_post=0x7f0700be;
        public static final int type=0x7f070057;
        public static final int type_=0x7f07008e;
        public static final int uname_pass_not_match=0x7f070038;
        public static final int uname_pass_required=0x7f070036;
        public static final int unknown_error=0x7f0700ee;
        public static final int update_msg=0x7f070040;
        public static final int user_update_failed=0x7f0700d3;
        public static final int user_updated=0x7f0700d2;
        public static final int userid_msisdn=0x7f070066;
        public static final int view=0x7f0700db;
        public static final int wrong_email_format=0x7f0700e6;
        public static final int yes=0x7f070033;
    }
    public static final class style {
        public static final int Animations=0x7f0d0000;
        public static final int Animations_PopDownMenu=0x7f0d0001;
        public static final int Animations_PopDownMenu_Center=0x7f0d0002;
        public static final int Animations_PopDownMenu_Left=0x7f0d0003;
        public static final int Animations_PopDownMenu_Reflect=0x7f0d0005;
        public static final int Animations_PopDownMenu_Right=0x7f0d0004;
        public static final int Animations_PopUpMenu=0x7f0d0006;
        public static final int Animations_PopUpMenu_Center=0x7f0d0007;
        public static final int Animations_PopUpMenu_Left=0x7f0d0008;
        public static final int Animations_PopUpMenu_Reflect=0x7f0d000a;
        public static final int Animations_PopUpMenu_Right=0x7f0d0009;
        public static final int DialogTheme=0x7f0d000b;
        public static final int LoginEditTextIxroTo=0x7f0d000c;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize com.ixroto.melon:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes com.ixroto.melon:adSizes}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId com.ixroto.melon:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs={
            0x7f01000e, 0x7f01000f, 0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#adSize}
          attribute's value can be found.
          @see #AdsAttrs_adSize
         */
        public static final int AdsAttrs_adSize=0;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#adSizes}
          attribute's value can be found.
          @see #AdsAttrs_adSizes
         */
        public static final int AdsAttrs_adSizes=1;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#adUnitId}
          attribute's value can be found.
          @see #AdsAttrs_adUnitId
         */
        public static final int AdsAttrs_adUnitId=2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#gravity}
          attribute's value can be found.
          @see #ImageLayout_android_gravity
         */
        public static final int ImageLayout_android_gravity=0;
        /**  Attributes that can be used with a ImageLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ImageLayout_android_gravity android:gravity}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_fit com.ixroto.melon:fit}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_image com.ixroto.melon:image}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_imageHeight com.ixroto.melon:imageHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_imageWidth com.ixroto.melon:imageWidth}</code></td><td></td></tr>
           </table>
           @see #ImageLayout_android_gravity
           @see #ImageLayout_fit
           @see #ImageLayout_image
           @see #ImageLayout_imageHeight
           @see #ImageLayout_imageWidth
         */
        public static final int[] ImageLayout={
            0x010100af, 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#fit}
           attribute's value can be found.
           @see #ImageLayout_fit
         */
        public static final int ImageLayout_fit=4;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#image}
           attribute's value can be found.
           @see #ImageLayout_image
         */
        public static final int ImageLayout_image=1;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#imageHeight}
           attribute's value can be found.
           @see #ImageLayout_imageHeight
         */
        public static final int ImageLayout_imageHeight=3;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#imageWidth}
           attribute's value can be found.
           @see #ImageLayout_imageWidth
         */
        public static final int ImageLayout_imageWidth=2;
        /**  Attributes that can be used with a ImageLayout_Layout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_bottom com.ixroto.melon:layout_bottom}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_centerX com.ixroto.melon:layout_centerX}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_centerY com.ixroto.melon:layout_centerY}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_height com.ixroto.melon:layout_height}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_left com.ixroto.melon:layout_left}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_maxHeight com.ixroto.melon:layout_maxHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_maxWidth com.ixroto.melon:layout_maxWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_right com.ixroto.melon:layout_right}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_top com.ixroto.melon:layout_top}</code></td><td></td></tr>
           <tr><td><code>{@link #ImageLayout_Layout_layout_width com.ixroto.melon:layout_width}</code></td><td></td></tr>
           </table>
           @see #ImageLayout_Layout_layout_bottom
           @see #ImageLayout_Layout_layout_centerX
           @see #ImageLayout_Layout_layout_centerY
           @see #ImageLayout_Layout_layout_height
           @see #ImageLayout_Layout_layout_left
           @see #ImageLayout_Layout_layout_maxHeight
           @see #ImageLayout_Layout_layout_maxWidth
           @see #ImageLayout_Layout_layout_right
           @see #ImageLayout_Layout_layout_top
           @see #ImageLayout_Layout_layout_width
         */
        public static final int[] ImageLayout_Layout={
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_bottom}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_bottom
         */
        public static final int ImageLayout_Layout_layout_bottom=9;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_centerX}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_centerX
         */
        public static final int ImageLayout_Layout_layout_centerX=4;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_centerY}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_centerY
         */
        public static final int ImageLayout_Layout_layout_centerY=5;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_height}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_height
         */
        public static final int ImageLayout_Layout_layout_height=1;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_left}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_left
         */
        public static final int ImageLayout_Layout_layout_left=6;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_maxHeight}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_maxHeight
         */
        public static final int ImageLayout_Layout_layout_maxHeight=3;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_maxWidth}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_maxWidth
         */
        public static final int ImageLayout_Layout_layout_maxWidth=2;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_right}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_right
         */
        public static final int ImageLayout_Layout_layout_right=8;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_top}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_top
         */
        public static final int ImageLayout_Layout_layout_top=7;
        /**
           <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#layout_width}
           attribute's value can be found.
           @see #ImageLayout_Layout_layout_width
         */
        public static final int ImageLayout_Layout_layout_width=0;
        /** Attributes that can be used with a MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing com.ixroto.melon:cameraBearing}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat com.ixroto.melon:cameraTargetLat}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng com.ixroto.melon:cameraTargetLng}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt com.ixroto.melon:cameraTilt}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom com.ixroto.melon:cameraZoom}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_mapType com.ixroto.melon:mapType}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass com.ixroto.melon:uiCompass}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures com.ixroto.melon:uiRotateGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures com.ixroto.melon:uiScrollGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures com.ixroto.melon:uiTiltGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls com.ixroto.melon:uiZoomControls}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures com.ixroto.melon:uiZoomGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle com.ixroto.melon:useViewLifecycle}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop com.ixroto.melon:zOrderOnTop}</code></td><td></td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs={
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e
        };
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#cameraBearing}
          attribute's value can be found.
          @see #MapAttrs_cameraBearing
         */
        public static final int MapAttrs_cameraBearing=1;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#cameraTargetLat}
          attribute's value can be found.
          @see #MapAttrs_cameraTargetLat
         */
        public static final int MapAttrs_cameraTargetLat=2;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#cameraTargetLng}
          attribute's value can be found.
          @see #MapAttrs_cameraTargetLng
         */
        public static final int MapAttrs_cameraTargetLng=3;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#cameraTilt}
          attribute's value can be found.
          @see #MapAttrs_cameraTilt
         */
        public static final int MapAttrs_cameraTilt=4;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#cameraZoom}
          attribute's value can be found.
          @see #MapAttrs_cameraZoom
         */
        public static final int MapAttrs_cameraZoom=5;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#mapType}
          attribute's value can be found.
          @see #MapAttrs_mapType
         */
        public static final int MapAttrs_mapType=0;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#uiCompass}
          attribute's value can be found.
          @see #MapAttrs_uiCompass
         */
        public static final int MapAttrs_uiCompass=6;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#uiRotateGestures}
          attribute's value can be found.
          @see #MapAttrs_uiRotateGestures
         */
        public static final int MapAttrs_uiRotateGestures=7;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#uiScrollGestures}
          attribute's value can be found.
          @see #MapAttrs_uiScrollGestures
         */
        public static final int MapAttrs_uiScrollGestures=8;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#uiTiltGestures}
          attribute's value can be found.
          @see #MapAttrs_uiTiltGestures
         */
        public static final int MapAttrs_uiTiltGestures=9;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#uiZoomControls}
          attribute's value can be found.
          @see #MapAttrs_uiZoomControls
         */
        public static final int MapAttrs_uiZoomControls=10;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#uiZoomGestures}
          attribute's value can be found.
          @see #MapAttrs_uiZoomGestures
         */
        public static final int MapAttrs_uiZoomGestures=11;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#useViewLifecycle}
          attribute's value can be found.
          @see #MapAttrs_useViewLifecycle
         */
        public static final int MapAttrs_useViewLifecycle=12;
        /**
          <p>This symbol is the offset where the {@link com.ixroto.melon.R.attr#zOrderOnTop}
          attribute's value can be found.
          @see #MapAttrs_zOrderOnTop
         */
        public static final int MapAttrs_zOrderOnTop=13;
    }
}
