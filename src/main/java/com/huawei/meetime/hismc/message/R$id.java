package com.huawei.meetime.hismc.message;

/**
 * 存放所有控件的id
 */
public final class R$id {
    /**
     * R.id.Guide_Web_View.
     */
    public static final int Guide_Web_View;

    /**
     * R.id.AudioPlayWaveView_play_wave.
     */
    public static final int AudioPlayWaveView_play_wave = 2131361793;

    /**
     * R.id.BOTTOM_END.
     */
    public static final int BOTTOM_END = 2131361794;

    /**
     * R.id.BOTTOM_START.
     */
    public static final int BOTTOM_START = 2131361795;

    /**
     * R.id.CURSOR_DATA.
     */
    public static final int CURSOR_DATA = 2131361797;

    /**
     * R.id.CURSOR_POSITION.
     */
    public static final int CURSOR_POSITION = 2131361798;

    /**
     * R.id.Calibrate_view.
     */
    public static final int Calibrate_view = 2131361799;

    /**
     * R.id.NO_DEBUG.
     */
    public static final int NO_DEBUG = 2131361803;

    /**
     * R.id.NameLayout.
     */
    public static final int NameLayout = 2131361804;

    /**
     * R.id.Oval.
     */
    public static final int Oval = 2131361805;

    /**
     * R.id.Rectangle.
     */
    public static final int Rectangle = 2131361806;

    /**
     * R.id.SHOW_ALL.
     */
    public static final int SHOW_ALL = 2131361808;

    /**
     * R.id.SHOW_PATH.
     */
    public static final int SHOW_PATH = 2131361809;

    /**
     * R.id.SHOW_PROGRESS.
     */
    public static final int SHOW_PROGRESS = 2131361810;

    /**
     * R.id.TOP_END.
     */
    public static final int TOP_END = 2131361813;

    /**
     * R.id.TOP_START.
     */
    public static final int TOP_START = 2131361814;

    /**
     * R.id.about_group_notice_container.
     */
    public static final int about_group_notice_container = 2131361815;

    /**
     * R.id.about_group_notice_header_decoration.
     */
    public static final int about_group_notice_header_decoration = 2131361816;

    /**
     * R.id.accelerate.
     */
    public static final int accelerate = 2131361818;

    /**
     * R.id.accept_button.
     */
    public static final int accept_button = 2131361819;

    /**
     * R.id.accept_button_container.
     */
    public static final int accept_button_container = 2131361820;

    /**
     * R.id.accept_text.
     */
    public static final int accept_text = 2131361821;

    /**
     * R.id.accessibility_action_clickable_span.
     */
    public static final int accessibility_action_clickable_span = 2131361822;

    /**
     * R.id.accessibility_custom_action_0.
     */
    public static final int accessibility_custom_action_0 = 2131361823;

    /**
     * R.id.accessibility_custom_action_1.
     */
    public static final int accessibility_custom_action_1 = 2131361824;

    /**
     * R.id.accessibility_custom_action_10.
     */
    public static final int accessibility_custom_action_10 = 2131361825;

    /**
     * R.id.accessibility_custom_action_11.
     */
    public static final int accessibility_custom_action_11 = 2131361826;

    /**
     * R.id.accessibility_custom_action_12.
     */
    public static final int accessibility_custom_action_12 = 2131361827;

    /**
     * R.id.accessibility_custom_action_13.
     */
    public static final int accessibility_custom_action_13 = 2131361828;

    /**
     * R.id.accessibility_custom_action_14.
     */
    public static final int accessibility_custom_action_14 = 2131361829;

    /**
     * R.id.accessibility_custom_action_15.
     */
    public static final int accessibility_custom_action_15 = 2131361830;

    /**
     * R.id.accessibility_custom_action_16.
     */
    public static final int accessibility_custom_action_16 = 2131361831;

    /**
     * R.id.accessibility_custom_action_17.
     */
    public static final int accessibility_custom_action_17 = 2131361832;

    /**
     * R.id.accessibility_custom_action_18.
     */
    public static final int accessibility_custom_action_18 = 2131361833;

    /**
     * R.id.accessibility_custom_action_19.
     */
    public static final int accessibility_custom_action_19 = 2131361834;

    /**
     * R.id.accessibility_custom_action_2.
     */
    public static final int accessibility_custom_action_2 = 2131361835;

    /**
     * R.id.accessibility_custom_action_20.
     */
    public static final int accessibility_custom_action_20 = 2131361836;

    /**
     * R.id.accessibility_custom_action_21.
     */
    public static final int accessibility_custom_action_21 = 2131361837;

    /**
     * R.id.accessibility_custom_action_22.
     */
    public static final int accessibility_custom_action_22 = 2131361838;

    /**
     * R.id.accessibility_custom_action_23.
     */
    public static final int accessibility_custom_action_23 = 2131361839;

    /**
     * R.id.accessibility_custom_action_24.
     */
    public static final int accessibility_custom_action_24 = 2131361840;

    /**
     * R.id.accessibility_custom_action_25.
     */
    public static final int accessibility_custom_action_25 = 2131361841;

    /**
     * R.id.accessibility_custom_action_26.
     */
    public static final int accessibility_custom_action_26 = 2131361842;

    /**
     * R.id.accessibility_custom_action_27.
     */
    public static final int accessibility_custom_action_27 = 2131361843;

    /**
     * R.id.accessibility_custom_action_28.
     */
    public static final int accessibility_custom_action_28 = 2131361844;

    /**
     * R.id.accessibility_custom_action_29.
     */
    public static final int accessibility_custom_action_29 = 2131361845;

    /**
     * R.id.accessibility_custom_action_3.
     */
    public static final int accessibility_custom_action_3 = 2131361846;

    /**
     * R.id.accessibility_custom_action_30.
     */
    public static final int accessibility_custom_action_30 = 2131361847;

    /**
     * R.id.accessibility_custom_action_31.
     */
    public static final int accessibility_custom_action_31 = 2131361848;

    /**
     * R.id.accessibility_custom_action_4.
     */
    public static final int accessibility_custom_action_4 = 2131361849;

    /**
     * R.id.accessibility_custom_action_5.
     */
    public static final int accessibility_custom_action_5 = 2131361850;

    /**
     * R.id.accessibility_custom_action_6.
     */
    public static final int accessibility_custom_action_6 = 2131361851;

    /**
     * R.id.accessibility_custom_action_7.
     */
    public static final int accessibility_custom_action_7 = 2131361852;

    /**
     * R.id.accessibility_custom_action_8.
     */
    public static final int accessibility_custom_action_8 = 2131361853;

    /**
     * R.id.accessibility_custom_action_9.
     */
    public static final int accessibility_custom_action_9 = 2131361854;

    /**
     * R.id.accountName.
     */
    public static final int accountName = 2131361857;

    /**
     * R.id.accountType.
     */
    public static final int accountType = 2131361858;

    /**
     * R.id.account_arrow.
     */
    public static final int account_arrow = 2131361862;

    /**
     * R.id.account_container.
     */
    public static final int account_container = 2131361863;

    /**
     * R.id.account_list.
     */
    public static final int account_list = 2131361864;

    /**
     * R.id.account_name.
     */
    public static final int account_name = 2131361865;

    /**
     * R.id.account_type.
     */
    public static final int account_type = 2131361871;

    /**
     * R.id.accounts_container.
     */
    public static final int accounts_container = 2131361872;

    /**
     * R.id.accounts_hint.
     */
    public static final int accounts_hint = 2131361873;

    /**
     * R.id.accout_selector_content.
     */
    public static final int accout_selector_content = 2131361874;

    /**
     * R.id.action.
     */
    public static final int action = 2131361875;

    /**
     * R.id.actionDown.
     */
    public static final int actionDown = 2131361876;

    /**
     * R.id.actionDownUp.
     */
    public static final int actionDownUp = 2131361877;

    /**
     * R.id.actionUp.
     */
    public static final int actionUp = 2131361878;

    /**
     * R.id.action_add.
     */
    public static final int action_add = 2131361879;

    /**
     * R.id.action_bar.
     */
    public static final int action_bar = 2131361880;

    /**
     * R.id.action_bar_activity_content.
     */
    public static final int action_bar_activity_content = 2131361881;

    /**
     * R.id.action_bar_container.
     */
    public static final int action_bar_container = 2131361882;

    /**
     * R.id.action_bar_root.
     */
    public static final int action_bar_root = 2131361883;

    /**
     * R.id.action_bar_search_view.
     */
    public static final int action_bar_search_view = 2131361884;

    /**
     * R.id.action_bar_spinner.
     */
    public static final int action_bar_spinner = 2131361885;

    /**
     * R.id.action_bar_subtitle.
     */
    public static final int action_bar_subtitle = 2131361886;

    /**
     * R.id.action_bar_title.
     */
    public static final int action_bar_title = 2131361887;

    /**
     * R.id.action_container.
     */
    public static final int action_container = 2131361888;

    /**
     * R.id.action_context_bar.
     */
    public static final int action_context_bar = 2131361889;

    /**
     * R.id.action_divider.
     */
    public static final int action_divider = 2131361890;

    /**
     * R.id.action_icon.
     */
    public static final int action_icon = 2131361891;

    /**
     * R.id.action_icon_container.
     */
    public static final int action_icon_container = 2131361892;

    /**
     * R.id.action_image.
     */
    public static final int action_image = 2131361893;

    /**
     * R.id.action_img.
     */
    public static final int action_img = 2131361894;

    /**
     * R.id.action_layout.
     */
    public static final int action_layout = 2131361895;

    /**
     * R.id.action_layout_stub.
     */
    public static final int action_layout_stub = 2131361896;

    /**
     * R.id.action_menu_divider.
     */
    public static final int action_menu_divider = 2131361897;

    /**
     * R.id.action_menu_presenter.
     */
    public static final int action_menu_presenter = 2131361898;

    /**
     * R.id.action_mode_bar.
     */
    public static final int action_mode_bar = 2131361899;

    /**
     * R.id.action_mode_bar_stub.
     */
    public static final int action_mode_bar_stub = 2131361900;

    /**
     * R.id.action_mode_close_button.
     */
    public static final int action_mode_close_button = 2131361901;

    /**
     * R.id.action_name.
     */
    public static final int action_name = 2131361902;

    /**
     * R.id.action_text.
     */
    public static final int action_text = 2131361904;

    /**
     * R.id.actions.
     */
    public static final int actions = 2131361905;

    /**
     * R.id.actions_view_container.
     */
    public static final int actions_view_container = 2131361906;

    /**
     * R.id.activity.
     */
    public static final int activity = 2131361908;

    /**
     * R.id.activity_chooser_view_content.
     */
    public static final int activity_chooser_view_content = 2131361909;

    /**
     * R.id.ad_download.
     */
    public static final int ad_download = 2131361910;

    /**
     * R.id.ad_img.
     */
    public static final int ad_img = 2131361911;

    /**
     * R.id.ad_root_layout.
     */
    public static final int ad_root_layout = 2131361912;

    /**
     * R.id.ad_source.
     */
    public static final int ad_source = 2131361913;

    /**
     * R.id.ad_source_and_time.
     */
    public static final int ad_source_and_time = 2131361914;

    /**
     * R.id.ad_title.
     */
    public static final int ad_title = 2131361915;

    /**
     * R.id.ad_video.
     */
    public static final int ad_video = 2131361916;

    /**
     * R.id.add.
     */
    public static final int add = 2131361917;

    /**
     * R.id.add_badge_view.
     */
    public static final int add_badge_view = 2131361918;

    /**
     * R.id.add_button.
     */
    public static final int add_button = 2131361919;

    /**
     * R.id.add_contact.
     */
    public static final int add_contact = 2131361920;

    /**
     * R.id.add_contacts.
     */
    public static final int add_contacts;

    /**
     * R.id.add_exist_contact.
     */
    public static final int add_exist_contact = 2131361923;

    /**
     * R.id.add_item_button.
     */
    public static final int add_item_button = 2131361924;

    /**
     * R.id.add_item_name.
     */
    public static final int add_item_name = 2131361925;

    /**
     * R.id.add_more.
     */
    public static final int add_more = 2131361927;

    /**
     * R.id.add_to_block_list.
     */
    public static final int add_to_block_list = 2131361933;

    /**
     * R.id.add_to_contacts.
     */
    public static final int add_to_contacts = 2131361934;

    /**
     * R.id.addicon.
     */
    public static final int addicon = 2131361935;

    /**
     * R.id.address_snippet.
     */
    public static final int address_snippet = 2131361937;

    /**
     * R.id.address_subtitle.
     */
    public static final int address_subtitle = 2131361938;

    /**
     * R.id.address_title.
     */
    public static final int address_title = 2131361939;

    /**
     * R.id.adjustview_parent.
     */
    public static final int adjustview_parent = 2131361941;

    /**
     * R.id.ads_detail_head.
     */
    public static final int ads_detail_head = 2131361942;

    /**
     * R.id.ads_flag.
     */
    public static final int ads_flag = 2131361943;

    /**
     * R.id.ads_flag_container.
     */
    public static final int ads_flag_container = 2131361944;

    /**
     * R.id.ads_icon.
     */
    public static final int ads_icon = 2131361945;

    /**
     * R.id.ads_item_more.
     */
    public static final int ads_item_more = 2131361946;

    /**
     * R.id.ads_item_more_container.
     */
    public static final int ads_item_more_container = 2131361947;

    /**
     * R.id.ads_operation_container.
     */
    public static final int ads_operation_container = 2131361948;

    /**
     * R.id.ads_publish_time.
     */
    public static final int ads_publish_time = 2131361949;

    /**
     * R.id.ads_show_container.
     */
    public static final int ads_show_container = 2131361950;

    /**
     * R.id.aggregation_suggestion_data.
     */
    public static final int aggregation_suggestion_data = 2131361951;

    /**
     * R.id.aggregation_suggestion_name.
     */
    public static final int aggregation_suggestion_name = 2131361952;

    /**
     * R.id.aggregation_suggestion_photo.
     */
    public static final int aggregation_suggestion_photo = 2131361953;

    /**
     * R.id.agree_protocol_change_scrollview.
     */
    public static final int agree_protocol_change_scrollview = 2131361957;

    /**
     * R.id.alertTitle.
     */
    public static final int alertTitle = 2131361959;

    /**
     * R.id.alert_dialog_content.
     */
    public static final int alert_dialog_content = 2131361960;

    /**
     * R.id.alert_dialog_subtitle.
     */
    public static final int alert_dialog_subtitle = 2131361961;

    /**
     * R.id.alias_arrow.
     */
    public static final int alias_arrow = 2131361964;

    /**
     * R.id.alias_content.
     */
    public static final int alias_content = 2131361965;

    /**
     * R.id.alias_item.
     */
    public static final int alias_item = 2131361966;

    /**
     * R.id.alias_title.
     */
    public static final int alias_title = 2131361967;

    /**
     * R.id.aligned.
     */
    public static final int aligned = 2131361973;

    /**
     * R.id.allStates.
     */
    public static final int allStates = 2131361975;

    /**
     * R.id.all_contact_list_scrollbar.
     */
    public static final int all_contact_list_scrollbar = 2131361976;

    /**
     * R.id.all_empty_layout.
     */
    public static final int all_empty_layout = 2131361977;

    /**
     * R.id.all_list_container.
     */
    public static final int all_list_container = 2131361978;

    /**
     * R.id.allsize_textview.
     */
    public static final int allsize_textview = 2131361979;

    /**
     * R.id.always.
     */
    public static final int always = 2131361980;

    /**
     * R.id.anchor_view.
     */
    public static final int anchor_view = 2131361981;

    /**
     * R.id.anchored.
     */
    public static final int anchored = 2131361982;

    /**
     * R.id.anim_drawable_iv.
     */
    public static final int anim_drawable_iv = 2131361983;

    /**
     * R.id.animateToEnd.
     */
    public static final int animateToEnd = 2131361985;

    /**
     * R.id.animateToStart.
     */
    public static final int animateToStart = 2131361986;

    /**
     * R.id.animate_bg_view.
     */
    public static final int animate_bg_view = 2131361987;

    /**
     * R.id.animation_bottom_panel_layer.
     */
    public static final int animation_bottom_panel_layer = 2131361988;

    /**
     * R.id.animation_layer.
     */
    public static final int animation_layer = 2131361989;

    /**
     * R.id.anonymous_message_bg.
     */
    public static final int anonymous_message_bg = 2131361990;

    /**
     * R.id.antiClockwise.
     */
    public static final int antiClockwise = 2131361994;

    /**
     * R.id.anticipate.
     */
    public static final int anticipate = 2131361995;

    /**
     * R.id.appbar_container.
     */
    public static final int appbar_container = 2131362001;

    /**
     * R.id.appbar_right_container.
     */
    public static final int appbar_right_container = 2131362002;

    /**
     * R.id.apply_message.
     */
    public static final int apply_message = 2131362004;

    /**
     * R.id.appsize_textview.
     */
    public static final int appsize_textview = 2131362005;

    /**
     * R.id.arc.
     */
    public static final int arc = 2131362006;

    /**
     * R.id.arrow.
     */
    public static final int arrow = 2131362007;

    /**
     * R.id.asConfigured.
     */
    public static final int asConfigured = 2131362009;

    /**
     * R.id.async.
     */
    public static final int async = 2131362010;

    /**
     * R.id.atomic_form_content_layout.
     */
    public static final int atomic_form_content_layout = 2131362011;

    /**
     * R.id.atomic_form_inner_img.
     */
    public static final int atomic_form_inner_img = 2131362012;

    /**
     * R.id.atomic_service_content_layout.
     */
    public static final int atomic_service_content_layout = 2131362013;

    /**
     * R.id.audio_bluetooth_play_container.
     */
    public static final int audio_bluetooth_play_container = 2131362018;

    /**
     * R.id.audio_bluetooth_play_img.
     */
    public static final int audio_bluetooth_play_img = 2131362019;

    /**
     * R.id.audio_change_to_earpiece_play_container.
     */
    public static final int audio_change_to_earpiece_play_container = 2131362020;

    /**
     * R.id.audio_change_to_earpiece_play_image.
     */
    public static final int audio_change_to_earpiece_play_image = 2131362021;

    /**
     * R.id.audio_change_to_speaker_play_container.
     */
    public static final int audio_change_to_speaker_play_container = 2131362022;

    /**
     * R.id.audio_change_to_speaker_play_image.
     */
    public static final int audio_change_to_speaker_play_image = 2131362023;

    /**
     * R.id.audio_earpiece_play_container.
     */
    public static final int audio_earpiece_play_container = 2131362025;

    /**
     * R.id.audio_earpiece_play_image.
     */
    public static final int audio_earpiece_play_image = 2131362026;

    /**
     * R.id.audio_emoji.
     */
    public static final int audio_emoji = 2131362027;

    /**
     * R.id.audio_emoji_close.
     */
    public static final int audio_emoji_close = 2131362028;

    /**
     * R.id.audio_emoji_loading_progress.
     */
    public static final int audio_emoji_loading_progress = 2131362030;

    /**
     * R.id.audio_emoji_preview_layout.
     */
    public static final int audio_emoji_preview_layout = 2131362032;

    /**
     * R.id.audio_play_mode_hint_layout.
     */
    public static final int audio_play_mode_hint_layout = 2131362039;

    /**
     * R.id.audio_play_mode_view.
     */
    public static final int audio_play_mode_view = 2131362040;

    /**
     * R.id.audio_speaker_play.
     */
    public static final int audio_speaker_play = 2131362042;

    /**
     * R.id.audio_volume_small_container.
     */
    public static final int audio_volume_small_container = 2131362043;

    /**
     * R.id.audio_volume_small_img.
     */
    public static final int audio_volume_small_img = 2131362044;

    /**
     * R.id.auto.
     */
    public static final int auto = 2131362046;

    /**
     * R.id.autoComplete.
     */
    public static final int autoComplete = 2131362047;

    /**
     * R.id.autoCompleteToEnd.
     */
    public static final int autoCompleteToEnd = 2131362048;

    /**
     * R.id.autoCompleteToStart.
     */
    public static final int autoCompleteToStart = 2131362049;

    /**
     * R.id.auto_focus.
     */
    public static final int auto_focus = 2131362051;

    /**
     * R.id.automatic.
     */
    public static final int automatic = 2131362052;

    /**
     * R.id.avatar.
     */
    public static final int avatar;

    /**
     * R.id.avatar_badgeview_framelayout.
     */
    public static final int avatar_badgeview_framelayout = 2131362055;

    /**
     * R.id.avatar_image.
     */
    public static final int avatar_image = 2131362056;

    /**
     * R.id.avatar_info_container.
     */
    public static final int avatar_info_container = 2131362057;

    /**
     * R.id.avatar_layout.
     */
    public static final int avatar_layout = 2131362058;

    /**
     * R.id.avatar_story_image.
     */
    public static final int avatar_story_image = 2131362059;

    /**
     * R.id.avatar_view.
     */
    public static final int avatar_view = 2131362060;

    /**
     * R.id.avatar_view_device_type_badge.
     */
    public static final int avatar_view_device_type_badge = 2131362061;

    /**
     * R.id.avatar_view_layout.
     */
    public static final int avatar_view_layout = 2131362062;

    /**
     * R.id.back.
     */
    public static final int back = 2131362063;

    /**
     * R.id.backImg.
     */
    public static final int backImg = 2131362064;

    /**
     * R.id.backImg_container.
     */
    public static final int backImg_container = 2131362065;

    /**
     * R.id.back_btn.
     */
    public static final int back_btn = 2131362066;

    /**
     * R.id.back_button.
     */
    public static final int back_button = 2131362067;

    /**
     * R.id.back_img.
     */
    public static final int back_img = 2131362068;

    /**
     * R.id.back_img_in.
     */
    public static final int back_img_in = 2131362069;

    /**
     * R.id.back_layout.
     */
    public static final int back_layout = 2131362070;

    /**
     * R.id.back_layout_landscape.
     */
    public static final int back_layout_landscape = 2131362071;

    /**
     * R.id.back_to_previous.
     */
    public static final int back_to_previous = 2131362073;

    /**
     * R.id.background.
     */
    public static final int background = 2131362074;

    /**
     * R.id.background_and_beauty.
     */
    public static final int background_and_beauty = 2131362075;

    /**
     * R.id.background_img.
     */
    public static final int background_img = 2131362076;

    /**
     * R.id.badge_layout.
     */
    public static final int badge_layout = 2131362079;

    /**
     * R.id.banner_title.
     */
    public static final int banner_title = 2131362083;

    /**
     * R.id.barcode_button.
     */
    public static final int barcode_button = 2131362084;

    /**
     * R.id.barrier.
     */
    public static final int barrier = 2131362085;

    /**
     * R.id.barrier_image.
     */
    public static final int barrier_image = 2131362086;

    /**
     * R.id.base_avatar.
     */
    public static final int base_avatar = 2131362087;

    /**
     * R.id.base_device_type_badge.
     */
    public static final int base_device_type_badge = 2131362088;

    /**
     * R.id.base_group_setting_layout.
     */
    public static final int base_group_setting_layout = 2131362089;

    /**
     * R.id.base_layout.
     */
    public static final int base_layout = 2131362090;

    /**
     * R.id.base_search_cover.
     */
    public static final int base_search_cover = 2131362091;

    /**
     * R.id.base_select_alpha_margin_end.
     */
    public static final int base_select_alpha_margin_end = 2131362092;

    /**
     * R.id.base_select_alphaindexer.
     */
    public static final int base_select_alphaindexer = 2131362093;

    /**
     * R.id.base_select_alphaindexer_container.
     */
    public static final int base_select_alphaindexer_container = 2131362094;

    /**
     * R.id.base_select_area.
     */
    public static final int base_select_area = 2131362095;

    /**
     * R.id.base_select_avatar.
     */
    public static final int base_select_avatar = 2131362096;

    /**
     * R.id.base_select_avatar_layout.
     */
    public static final int base_select_avatar_layout = 2131362097;

    /**
     * R.id.base_select_checkbox.
     */
    public static final int base_select_checkbox = 2131362098;

    /**
     * R.id.base_select_checkbox_container.
     */
    public static final int base_select_checkbox_container = 2131362099;

    /**
     * R.id.base_select_content.
     */
    public static final int base_select_content = 2131362100;

    /**
     * R.id.base_select_content_container.
     */
    public static final int base_select_content_container = 2131362101;

    /**
     * R.id.base_select_device_type_badge.
     */
    public static final int base_select_device_type_badge = 2131362102;

    /**
     * R.id.base_select_device_type_badge_layout.
     */
    public static final int base_select_device_type_badge_layout = 2131362103;

    /**
     * R.id.base_select_empty_container.
     */
    public static final int base_select_empty_container = 2131362104;

    /**
     * R.id.base_select_empty_layout.
     */
    public static final int base_select_empty_layout = 2131362105;

    /**
     * R.id.base_select_label_header.
     */
    public static final int base_select_label_header = 2131362106;

    /**
     * R.id.base_select_list.
     */
    public static final int base_select_list = 2131362107;

    /**
     * R.id.base_select_meetime_icon.
     */
    public static final int base_select_meetime_icon = 2131362108;

    /**
     * R.id.base_select_over_scroll_layout.
     */
    public static final int base_select_over_scroll_layout = 2131362109;

    /**
     * R.id.base_select_progress_container.
     */
    public static final int base_select_progress_container = 2131362110;

    /**
     * R.id.base_select_radio.
     */
    public static final int base_select_radio = 2131362111;

    /**
     * R.id.base_select_search_edit_text.
     */
    public static final int base_select_search_edit_text = 2131362112;

    /**
     * R.id.base_select_single_margin_end.
     */
    public static final int base_select_single_margin_end = 2131362113;

    /**
     * R.id.base_selected_avatar.
     */
    public static final int base_selected_avatar = 2131362114;

    /**
     * R.id.base_selected_avatar_divider.
     */
    public static final int base_selected_avatar_divider = 2131362115;

    /**
     * R.id.base_selected_avatar_layout.
     */
    public static final int base_selected_avatar_layout = 2131362116;

    /**
     * R.id.base_selected_device_type_badge.
     */
    public static final int base_selected_device_type_badge = 2131362117;

    /**
     * R.id.base_selected_name.
     */
    public static final int base_selected_name = 2131362118;

    /**
     * R.id.base_separate_select_search_bar.
     */
    public static final int base_separate_select_search_bar = 2131362119;

    /**
     * R.id.base_separate_select_search_container.
     */
    public static final int base_separate_select_search_container = 2131362120;

    /**
     * R.id.base_single_chat_setting_layout.
     */
    public static final int base_single_chat_setting_layout = 2131362121;

    /**
     * R.id.baseline.
     */
    public static final int baseline = 2131362122;

    /**
     * R.id.batch_delete_thread_bottom_all_text.
     */
    public static final int batch_delete_thread_bottom_all_text = 2131362123;

    /**
     * R.id.bestChoice.
     */
    public static final int bestChoice = 2131362128;

    /**
     * R.id.bg_dismiss.
     */
    public static final int bg_dismiss = 2131362135;

    /**
     * R.id.bg_view_before_open.
     */
    public static final int bg_view_before_open = 2131362136;

    /**
     * R.id.big_image_ad_root_layout.
     */
    public static final int big_image_ad_root_layout = 2131362147;

    /**
     * R.id.big_photo.
     */
    public static final int big_photo = 2131362148;

    /**
     * R.id.birthday_title.
     */
    public static final int birthday_title = 2131362161;

    /**
     * R.id.black_layer.
     */
    public static final int black_layer = 2131362162;

    /**
     * R.id.black_list_add_all.
     */
    public static final int black_list_add_all = 2131362163;

    /**
     * R.id.black_list_no_contacts_tips.
     */
    public static final int black_list_no_contacts_tips = 2131362164;

    /**
     * R.id.black_list_no_data.
     */
    public static final int black_list_no_data = 2131362165;

    /**
     * R.id.black_list_no_data_ll_icon.
     */
    public static final int black_list_no_data_ll_icon = 2131362166;

    /**
     * R.id.black_list_remove.
     */
    public static final int black_list_remove = 2131362167;

    /**
     * R.id.black_list_scrollbar.
     */
    public static final int black_list_scrollbar = 2131362168;

    /**
     * R.id.black_list_select_frag.
     */
    public static final int black_list_select_frag = 2131362169;

    /**
     * R.id.black_top_back_bt.
     */
    public static final int black_top_back_bt = 2131362170;

    /**
     * R.id.black_top_back_tv.
     */
    public static final int black_top_back_tv = 2131362171;

    /**
     * R.id.black_top_header_layout.
     */
    public static final int black_top_header_layout = 2131362172;

    /**
     * R.id.black_top_more_bt.
     */
    public static final int black_top_more_bt = 2131362173;

    /**
     * R.id.black_top_more_bt_image.
     */
    public static final int black_top_more_bt_image = 2131362174;

    /**
     * R.id.black_top_x_bt.
     */
    public static final int black_top_x_bt = 2131362175;

    /**
     * R.id.blank_layout.
     */
    public static final int blank_layout = 2131362176;

    /**
     * R.id.blank_name_margin.
     */
    public static final int blank_name_margin = 2131362177;

    /**
     * R.id.blank_public_name_margin.
     */
    public static final int blank_public_name_margin = 2131362178;

    /**
     * R.id.blocking.
     */
    public static final int blocking = 2131362179;

    /**
     * R.id.boarder_imageview.
     */
    public static final int boarder_imageview = 2131362181;

    /**
     * R.id.body.
     */
    public static final int body = 2131362182;

    /**
     * R.id.bodyLayout.
     */
    public static final int bodyLayout = 2131362183;

    /**
     * R.id.body_divider.
     */
    public static final int body_divider = 2131362184;

    /**
     * R.id.body_spacer.
     */
    public static final int body_spacer = 2131362185;

    /**
     * R.id.body_spacer_zero.
     */
    public static final int body_spacer_zero = 2131362186;

    /**
     * R.id.bottom.
     */
    public static final int bottom = 2131362188;

    /**
     * R.id.bottomMenuLayout.
     */
    public static final int bottomMenuLayout = 2131362191;

    /**
     * R.id.bottom_advertiser_iv.
     */
    public static final int bottom_advertiser_iv = 2131362192;

    /**
     * R.id.bottom_advertiser_ll.
     */
    public static final int bottom_advertiser_ll = 2131362193;

    /**
     * R.id.bottom_advertiser_view.
     */
    public static final int bottom_advertiser_view = 2131362194;

    /**
     * R.id.bottom_bar_container.
     */
    public static final int bottom_bar_container = 2131362197;

    /**
     * R.id.bottom_compliance_iv.
     */
    public static final int bottom_compliance_iv = 2131362198;

    /**
     * R.id.bottom_compliance_ll.
     */
    public static final int bottom_compliance_ll = 2131362199;

    /**
     * R.id.bottom_compliance_view.
     */
    public static final int bottom_compliance_view = 2131362200;

    /**
     * R.id.bottom_divider.
     */
    public static final int bottom_divider = 2131362201;

    /**
     * R.id.bottom_feedback_iv.
     */
    public static final int bottom_feedback_iv = 2131362203;

    /**
     * R.id.bottom_feedback_ll.
     */
    public static final int bottom_feedback_ll = 2131362204;

    /**
     * R.id.bottom_feedback_view.
     */
    public static final int bottom_feedback_view = 2131362205;

    /**
     * R.id.bottom_floating_bar.
     */
    public static final int bottom_floating_bar = 2131362206;

    /**
     * R.id.bottom_item.
     */
    public static final int bottom_item = 2131362207;

    /**
     * R.id.bottom_items.
     */
    public static final int bottom_items = 2131362208;

    /**
     * R.id.bottom_layout.
     */
    public static final int bottom_layout = 2131362209;

    /**
     * R.id.bottom_menu_view.
     */
    public static final int bottom_menu_view = 2131362213;

    /**
     * R.id.bottom_navgation.
     */
    public static final int bottom_navgation = 2131362216;

    /**
     * R.id.bottom_navigation_view.
     */
    public static final int bottom_navigation_view = 2131362217;

    /**
     * R.id.bottom_pager_relative_layout.
     */
    public static final int bottom_pager_relative_layout = 2131362218;

    /**
     * R.id.bottom_text_container.
     */
    public static final int bottom_text_container = 2131362225;

    /**
     * R.id.bottom_tip_detail.
     */
    public static final int bottom_tip_detail = 2131362226;

    /**
     * R.id.bottom_turn_on.
     */
    public static final int bottom_turn_on = 2131362227;

    /**
     * R.id.bottomsheet_root_layout.
     */
    public static final int bottomsheet_root_layout = 2131362228;

    /**
     * R.id.bounce.
     */
    public static final int bounce = 2131362229;

    /**
     * R.id.browse_complete_btn.
     */
    public static final int browse_complete_btn = 2131362233;

    /**
     * R.id.browse_footer.
     */
    public static final int browse_footer = 2131362234;

    /**
     * R.id.browse_footer_contents.
     */
    public static final int browse_footer_contents = 2131362235;

    /**
     * R.id.browse_loading_bar.
     */
    public static final int browse_loading_bar = 2131362236;

    /**
     * R.id.browse_loading_container.
     */
    public static final int browse_loading_container = 2131362237;

    /**
     * R.id.browse_loading_text.
     */
    public static final int browse_loading_text = 2131362238;

    /**
     * R.id.browse_video_icon.
     */
    public static final int browse_video_icon = 2131362239;

    /**
     * R.id.browser_item_image.
     */
    public static final int browser_item_image = 2131362240;

    /**
     * R.id.browser_num_tv.
     */
    public static final int browser_num_tv = 2131362241;

    /**
     * R.id.browser_selected_item_image.
     */
    public static final int browser_selected_item_image = 2131362242;

    /**
     * R.id.bt_back.
     */
    public static final int bt_back = 2131362245;

    /**
     * R.id.bt_cancel.
     */
    public static final int bt_cancel = 2131362246;

    /**
     * R.id.bt_des.
     */
    public static final int bt_des = 2131362247;

    /**
     * R.id.bt_img.
     */
    public static final int bt_img = 2131362249;

    /**
     * R.id.bt_more.
     */
    public static final int bt_more = 2131362252;

    /**
     * R.id.bt_ok.
     */
    public static final int bt_ok = 2131362254;

    /**
     * R.id.btnClose.
     */
    public static final int btnClose = 2131362256;

    /**
     * R.id.btnNo.
     */
    public static final int btnNo = 2131362257;

    /**
     * R.id.btnQRcode.
     */
    public static final int btnQRcode = 2131362258;

    /**
     * R.id.btnYes.
     */
    public static final int btnYes = 2131362259;

    /**
     * R.id.btn_add_contact.
     */
    public static final int btn_add_contact = 2131362260;

    /**
     * R.id.btn_add_contact_layout.
     */
    public static final int btn_add_contact_layout = 2131362261;

    /**
     * R.id.btn_cancellation_text.
     */
    public static final int btn_cancellation_text;

    /**
     * R.id.btn_end.
     */
    public static final int btn_end = 2131362267;

    /**
     * R.id.btn_join.
     */
    public static final int btn_join = 2131362268;

    /**
     * R.id.btn_left.
     */
    public static final int btn_left = 2131362269;

    /**
     * R.id.btn_menu.
     */
    public static final int btn_menu = 2131362271;

    /**
     * R.id.btn_menu_icon.
     */
    public static final int btn_menu_icon = 2131362272;

    /**
     * R.id.btn_middle.
     */
    public static final int btn_middle = 2131362273;

    /**
     * R.id.btn_migrate.
     */
    public static final int btn_migrate = 2131362274;

    /**
     * R.id.btn_ok_text.
     */
    public static final int btn_ok_text;

    /**
     * R.id.btn_picture_send_preview_dialog_close.
     */
    public static final int btn_picture_send_preview_dialog_close;

    /**
     * R.id.btn_picture_send_preview_dialog_confirm.
     */
    public static final int btn_picture_send_preview_dialog_confirm;

    /**
     * R.id.btn_picture_send_preview_dialog_resend.
     */
    public static final int btn_picture_send_preview_dialog_resend;

    /**
     * R.id.btn_right.
     */
    public static final int btn_right = 2131362282;

    /**
     * R.id.btn_send_to_group_from_share.
     */
    public static final int btn_send_to_group_from_share = 2131362283;

    /**
     * R.id.btn_space.
     */
    public static final int btn_space = 2131362285;

    /**
     * R.id.btn_start.
     */
    public static final int btn_start = 2131362286;

    /**
     * R.id.btn_status_group_parent_stub.
     */
    public static final int btn_status_group_parent_stub = 2131362287;

    /**
     * R.id.btn_submit.
     */
    public static final int btn_submit = 2131362288;

    /**
     * R.id.btn_submit_host.
     */
    public static final int btn_submit_host = 2131362289;

    /**
     * R.id.btn_unbinding_device.
     */
    public static final int btn_unbinding_device = 2131362291;

    /**
     * R.id.btn_unbinding_device_layout.
     */
    public static final int btn_unbinding_device_layout = 2131362292;

    /**
     * R.id.btn_voice_send_preview_dialog_close.
     */
    public static final int btn_voice_send_preview_dialog_close;

    /**
     * R.id.bubble.
     */
    public static final int bubble = 2131362294;

    /**
     * R.id.bubble_type.
     */
    public static final int bubble_type = 2131362296;

    /**
     * R.id.burning_description_tv.
     */
    public static final int burning_description_tv = 2131362297;

    /**
     * R.id.burning_info_content.
     */
    public static final int burning_info_content = 2131362298;

    /**
     * R.id.button.
     */
    public static final int button = 2131362299;

    /**
     * R.id.buttonPanel.
     */
    public static final int buttonPanel = 2131362300;

    /**
     * R.id.button_cancel.
     */
    public static final int button_cancel = 2131362301;

    /**
     * R.id.button_container.
     */
    public static final int button_container = 2131362302;

    /**
     * R.id.button_edit_externally.
     */
    public static final int button_edit_externally = 2131362303;

    /**
     * R.id.button_error_cancel.
     */
    public static final int button_error_cancel = 2131362304;

    /**
     * R.id.button_error_confirm.
     */
    public static final int button_error_confirm = 2131362305;

    /**
     * R.id.button_image.
     */
    public static final int button_image = 2131362306;

    /**
     * R.id.button_image_switcher.
     */
    public static final int button_image_switcher = 2131362307;

    /**
     * R.id.button_join_group.
     */
    public static final int button_join_group = 2131362308;

    /**
     * R.id.button_open.
     */
    public static final int button_open = 2131362310;

    /**
     * R.id.button_text.
     */
    public static final int button_text = 2131362312;

    /**
     * R.id.button_text_spn.
     */
    public static final int button_text_spn = 2131362313;

    /**
     * R.id.button_text_spn_switcher.
     */
    public static final int button_text_spn_switcher = 2131362314;

    /**
     * R.id.button_text_switcher.
     */
    public static final int button_text_switcher = 2131362315;

    /**
     * R.id.button_type.
     */
    public static final int button_type = 2131362316;

    /**
     * R.id.calibrate_8.
     */
    public static final int calibrate_8 = 2131362329;

    /**
     * R.id.calibrate_8_parent.
     */
    public static final int calibrate_8_parent;

    /**
     * R.id.calibrate_8_progress.
     */
    public static final int calibrate_8_progress;

    /**
     * R.id.calibrate_animation.
     */
    public static final int calibrate_animation;

    /**
     * R.id.calibrate_cancel.
     */
    public static final int calibrate_cancel;

    /**
     * R.id.calibrate_cancel_pad.
     */
    public static final int calibrate_cancel_pad;

    /**
     * R.id.calibrate_circle_parent.
     */
    public static final int calibrate_circle_parent;

    /**
     * R.id.calibrate_dial.
     */
    public static final int calibrate_dial;

    /**
     * R.id.calibrate_doeag_view.
     */
    public static final int calibrate_doeag_view;

    /**
     * R.id.call.
     */
    public static final int call = 2131362338;

    /**
     * R.id.callMeasure.
     */
    public static final int callMeasure = 2131362340;

    /**
     * R.id.call_buttons_container.
     */
    public static final int call_buttons_container = 2131362352;

    /**
     * R.id.call_count.
     */
    public static final int call_count = 2131362355;

    /**
     * R.id.call_detail_divider.
     */
    public static final int call_detail_divider = 2131362356;

    /**
     * R.id.call_device_sync_settings_layout.
     */
    public static final int call_device_sync_settings_layout = 2131362357;

    /**
     * R.id.call_divider.
     */
    public static final int call_divider = 2131362358;

    /**
     * R.id.call_espace_text.
     */
    public static final int call_espace_text = 2131362362;

    /**
     * R.id.call_icon.
     */
    public static final int call_icon = 2131362363;

    /**
     * R.id.call_item_container.
     */
    public static final int call_item_container = 2131362365;

    /**
     * R.id.call_log_animation_tag_id.
     */
    public static final int call_log_animation_tag_id = 2131362366;

    /**
     * R.id.call_log_detail_container.
     */
    public static final int call_log_detail_container = 2131362367;

    /**
     * R.id.call_log_divider.
     */
    public static final int call_log_divider = 2131362368;

    /**
     * R.id.call_log_empty_text.
     */
    public static final int call_log_empty_text = 2131362369;

    /**
     * R.id.call_log_empty_text_parent_view.
     */
    public static final int call_log_empty_text_parent_view = 2131362370;

    /**
     * R.id.call_log_empty_viewstub.
     */
    public static final int call_log_empty_viewstub = 2131362371;

    /**
     * R.id.call_log_entry_actions.
     */
    public static final int call_log_entry_actions = 2131362372;

    /**
     * R.id.call_log_entry_actions_stub.
     */
    public static final int call_log_entry_actions_stub = 2131362373;

    /**
     * R.id.call_log_filter_container.
     */
    public static final int call_log_filter_container = 2131362374;

    /**
     * R.id.call_log_first_line.
     */
    public static final int call_log_first_line = 2131362375;

    /**
     * R.id.call_log_first_line_name_view.
     */
    public static final int call_log_first_line_name_view = 2131362376;

    /**
     * R.id.call_log_hd_icon.
     */
    public static final int call_log_hd_icon = 2131362377;

    /**
     * R.id.call_log_header.
     */
    public static final int call_log_header = 2131362378;

    /**
     * R.id.call_log_info.
     */
    public static final int call_log_info = 2131362379;

    /**
     * R.id.call_log_list_item_time_axis_child_content.
     */
    public static final int call_log_list_item_time_axis_child_content = 2131362380;

    /**
     * R.id.call_log_list_layout.
     */
    public static final int call_log_list_layout = 2131362381;

    /**
     * R.id.call_log_loading_view.
     */
    public static final int call_log_loading_view = 2131362382;

    /**
     * R.id.call_log_multi_checkbox.
     */
    public static final int call_log_multi_checkbox = 2131362383;

    /**
     * R.id.call_log_scrollbar.
     */
    public static final int call_log_scrollbar = 2131362384;

    /**
     * R.id.call_log_title_layout.
     */
    public static final int call_log_title_layout = 2131362385;

    /**
     * R.id.call_migrate_bar.
     */
    public static final int call_migrate_bar = 2131362393;

    /**
     * R.id.call_mode_image.
     */
    public static final int call_mode_image = 2131362394;

    /**
     * R.id.call_mode_list.
     */
    public static final int call_mode_list = 2131362395;

    /**
     * R.id.call_mode_text.
     */
    public static final int call_mode_text = 2131362396;

    /**
     * R.id.call_mpc_state_text.
     */
    public static final int call_mpc_state_text = 2131362397;

    /**
     * R.id.call_number_text.
     */
    public static final int call_number_text = 2131362400;

    /**
     * R.id.call_record.
     */
    public static final int call_record = 2131362401;

    /**
     * R.id.call_record_button.
     */
    public static final int call_record_button = 2131362402;

    /**
     * R.id.call_reminder_arrow.
     */
    public static final int call_reminder_arrow = 2131362403;

    /**
     * R.id.call_reminder_card_view.
     */
    public static final int call_reminder_card_view = 2131362404;

    /**
     * R.id.call_reminder_content.
     */
    public static final int call_reminder_content = 2131362405;

    /**
     * R.id.call_reminder_devices_layout.
     */
    public static final int call_reminder_devices_layout = 2131362406;

    /**
     * R.id.call_reminder_empty.
     */
    public static final int call_reminder_empty = 2131362407;

    /**
     * R.id.call_reminder_event_badge.
     */
    public static final int call_reminder_event_badge = 2131362408;

    /**
     * R.id.call_reminder_icon.
     */
    public static final int call_reminder_icon = 2131362409;

    /**
     * R.id.call_reminder_log_list.
     */
    public static final int call_reminder_log_list = 2131362410;

    /**
     * R.id.call_reminder_time.
     */
    public static final int call_reminder_time = 2131362411;

    /**
     * R.id.call_reminder_title.
     */
    public static final int call_reminder_title = 2131362412;

    /**
     * R.id.call_reminder_type.
     */
    public static final int call_reminder_type = 2131362413;

    /**
     * R.id.call_state_layout.
     */
    public static final int call_state_layout = 2131362414;

    /**
     * R.id.call_type.
     */
    public static final int call_type = 2131362419;

    /**
     * R.id.call_type_icon.
     */
    public static final int call_type_icon = 2131362420;

    /**
     * R.id.call_type_image.
     */
    public static final int call_type_image = 2131362421;

    /**
     * R.id.call_type_text.
     */
    public static final int call_type_text = 2131362422;

    /**
     * R.id.calllog_clean.
     */
    public static final int calllog_clean = 2131362427;

    /**
     * R.id.calllog_detail_header_divider_slender.
     */
    public static final int calllog_detail_header_divider_slender = 2131362428;

    /**
     * R.id.calllog_fragment.
     */
    public static final int calllog_fragment = 2131362429;

    /**
     * R.id.calllog_fragment_ui_root.
     */
    public static final int calllog_fragment_ui_root = 2131362430;

    /**
     * R.id.calllog_history.
     */
    public static final int calllog_history = 2131362431;

    /**
     * R.id.calllog_left_container.
     */
    public static final int calllog_left_container = 2131362432;

    /**
     * R.id.calllog_list.
     */
    public static final int calllog_list = 2131362433;

    /**
     * R.id.calllog_list_container.
     */
    public static final int calllog_list_container = 2131362434;

    /**
     * R.id.calllog_multi_list.
     */
    public static final int calllog_multi_list = 2131362435;

    /**
     * R.id.calllog_right_container.
     */
    public static final int calllog_right_container = 2131362436;

    /**
     * R.id.calllog_subtabwidget.
     */
    public static final int calllog_subtabwidget = 2131362437;

    /**
     * R.id.calllog_swipe_layout.
     */
    public static final int calllog_swipe_layout = 2131362438;

    /**
     * R.id.calllog_tab_container_root.
     */
    public static final int calllog_tab_container_root = 2131362439;

    /**
     * R.id.calllog_title.
     */
    public static final int calllog_title = 2131362440;

    /**
     * R.id.calllog_type_spinner.
     */
    public static final int calllog_type_spinner = 2131362441;

    /**
     * R.id.camera_toggle_container.
     */
    public static final int camera_toggle_container = 2131362443;

    /**
     * R.id.camera_view.
     */
    public static final int camera_view = 2131362444;
}
