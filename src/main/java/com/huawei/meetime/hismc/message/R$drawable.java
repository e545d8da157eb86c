package com.huawei.meetime.hismc.message;

/**
 * Drawable resource id constants.
 */
public final class R$drawable {
  /**
   * Each value is an Android resource id laid out as 0xPPTTEEEE: a package byte, a type byte and a
   * 16-bit entry index. For example, 0x7f080270 splits into package 0x7f, type 0x08 and entry
   * 0x0270, which is 624. Every id in this class shares the 0x7f08 prefix, so only the low 16 bits
   * tell the drawables apart.
   */
  public static final int dial_num_7_blk_press                     = 0x7f080270;
  /**
   * These are static final int fields with constant initializers, so javac copies the number into
   * every class that reads them. If a value here changes, any class compiled against the old value
   * keeps using the old number until it is recompiled too.
   */
  public static final int dial_num_8                               = 0x7f080271;
  public static final int dial_num_8_blk                           = 0x7f080272;
  public static final int dial_num_8_blk_press                     = 0x7f080273;
  /**
   * Every value here is positive because the top byte 0x7f is below 0x80. None is 0, which Android
   * treats as "no resource", so a caller can use 0 to mean "unset" without clashing with any id in
   * this class.
   */
  public static final int dial_num_9                               = 0x7f080274;
  public static final int dial_num_9_blk                           = 0x7f080275;
  public static final int dial_num_9_blk_press                     = 0x7f080276;
  public static final int dial_num_bakground                       = 0x7f080277;
  public static final int dial_num_pound                           = 0x7f080278;
  public static final int dial_num_star                            = 0x7f080279;
  public static final int dial_single_button_back                  = 0x7f08027a;
  public static final int dial_single_button_disable               = 0x7f08027b;
  public static final int dial_single_button_hd_back               = 0x7f08027c;
  public static final int dial_single_button_hd_disable            = 0x7f08027d;
  public static final int dial_single_button_hd_normal             = 0x7f08027e;
  public static final int dial_single_button_hd_pressed            = 0x7f08027f;
  public static final int dial_single_button_normal                = 0x7f080280;
  public static final int dial_single_button_pressed               = 0x7f080281;
  public static final int dial_single_button_volte_back            = 0x7f080282;
  public static final int dial_single_button_volte_disable         = 0x7f080283;
  public static final int dial_single_button_volte_normal          = 0x7f080284;
  public static final int dial_single_button_volte_pressed         = 0x7f080285;
  public static final int dial_single_button_vowifi_back           = 0x7f080286;
  public static final int dial_single_button_vowifi_disable        = 0x7f080287;
  public static final int dial_single_button_vowifi_normal         = 0x7f080288;
  public static final int dial_single_button_vowifi_pressed        = 0x7f080289;
  public static final int dialer_clipborad_seletor                 = 0x7f08028a;
  public static final int dialer_cursor                            = 0x7f08028b;
  public static final int dialpad_background_drawable              = 0x7f08028c;
  public static final int dialpad_button_press_state               = 0x7f08028d;
  public static final int dialpad_contacts_hicall_video            = 0x7f08028e;
  public static final int dialpad_contacts_hicall_voice            = 0x7f08028f;
  public static final int dialpad_left_hand_mode                   = 0x7f080290;
  public static final int dialpad_right_hand_mode                  = 0x7f080291;
  public static final int direction_angle_blue;
  public static final int direction_angle_green;
  public static final int direction_down                           = 0x7f080294;
  public static final int direction_up                             = 0x7f080295;
  public static final int discacheckbox_emui_ignore                = 0x7f080296;
  public static final int discacheckbox_emui_ignore_app_switch     = 0x7f080297;
  public static final int discacheckbox_on_disable_ignore          = 0x7f080298;
  public static final int discacheckbox_on_ignore                  = 0x7f080299;
  public static final int discacheckbox_on_ignore_for_app_switch   = 0x7f08029a;
  public static final int discaradio_select                        = 0x7f08029b;
  /**
   * Ids rise down the listing in the same order as the names, but they are not one apart. For
   * example, divider is 0x7f08029c and the next constant is 0x7f0802a0. An id therefore cannot be
   * worked out from a name's position in this list.
   */
  public static final int divider                                  = 0x7f08029c;
  public static final int divider_horizontal_gray_emui             = 0x7f0802a0;
  public static final int divider_horizontal_gray_menu_emui        = 0x7f0802a1;
  public static final int drag_text_background                     = 0x7f0802a3;
  public static final int drawable_swipe_pressed_bg                = 0x7f0802a4;
  public static final int edit_text_bubble_emui                    = 0x7f0802a6;
  public static final int edit_text_linear_emui                    = 0x7f0802a7;
  public static final int em_add_new_image                         = 0x7f0802a8;
  public static final int em_add_new_image_press                   = 0x7f0802a9;
  public static final int em_audio_emoji_close                     = 0x7f0802aa;
  public static final int em_audio_emoji_item_click_bg             = 0x7f0802ab;
  public static final int em_audio_emoji_item_click_bg_dark        = 0x7f0802ac;
  public static final int em_audio_emoji_item_preview_bg           = 0x7f0802ad;
  public static final int em_audio_emoji_item_preview_bg_dark      = 0x7f0802ae;
  public static final int em_audio_emoji_item_preview_bg_only_dark = 0x7f0802af;
  public static final int em_emoji_icon_del                        = 0x7f0802b0;
  public static final int em_emoji_icon_del_dark                   = 0x7f0802b1;
  public static final int em_emoji_icon_del_float_btn              = 0x7f0802b2;
  public static final int em_favorite_add_btn                      = 0x7f0802b3;
  public static final int em_favorite_add_icon_bg                  = 0x7f0802b4;
  public static final int em_favorite_add_icon_bg_dark             = 0x7f0802b5;
  public static final int em_favorite_image_bg                     = 0x7f0802b6;
  public static final int em_favorite_image_bg_dark                = 0x7f0802b7;
  public static final int em_icon_add                              = 0x7f0802b8;
  public static final int em_icon_audio_emoji                      = 0x7f0802b9;
  public static final int em_icon_audio_emoji_bg                   = 0x7f0802ba;
  public static final int em_icon_audio_emoji_bg_dark              = 0x7f0802bb;
  public static final int em_icon_download_failed                  = 0x7f0802bc;
  public static final int em_icon_favorite                         = 0x7f0802bd;
  public static final int em_icon_favorite_selected                = 0x7f0802be;
  public static final int em_icon_smile                            = 0x7f0802bf;
  /**
   * A _dark name is its own constant with its own id and is not derived from the light one. Here
   * em_icon_smile_bg is 0x7f0802c0 and em_icon_smile_bg_dark is 0x7f0802c1. Nothing in this class
   * links the two, so each must be chosen by its own constant.
   */
  public static final int em_icon_smile_bg                         = 0x7f0802c0;
  public static final int em_icon_smile_bg_dark                    = 0x7f0802c1;
  public static final int em_icon_smile_selected                   = 0x7f0802c2;
  /**
   * The em_sports_ ids run from 0x7f0802c3 to 0x7f0802e0 without a break, which is 30 entries.
   * Adding or removing a drawable whose name sorts into or before this block can shift all of
   * them. Code must not compute an id as the first id plus an index; it should use the named
   * constants.
   */
  public static final int em_sports_archery                        = 0x7f0802c3;
  public static final int em_sports_badminton                      = 0x7f0802c4;
  public static final int em_sports_baseball                       = 0x7f0802c5;
  public static final int em_sports_biathlon                       = 0x7f0802c6;
  public static final int em_sports_bobsleigh                      = 0x7f0802c7;
  public static final int em_sports_boxing                         = 0x7f0802c8;
  public static final int em_sports_canoeing                       = 0x7f0802c9;
  public static final int em_sports_curling                        = 0x7f0802ca;
  public static final int em_sports_cycling                        = 0x7f0802cb;
  public static final int em_sports_dribble                        = 0x7f0802cc;
  public static final int em_sports_equestrian                     = 0x7f0802cd;
  public static final int em_sports_esports                        = 0x7f0802ce;
  public static final int em_sports_fencing                        = 0x7f0802cf;
  public static final int em_sports_freestyle                      = 0x7f0802d0;
  public static final int em_sports_golf                           = 0x7f0802d1;
  public static final int em_sports_gymnastics                     = 0x7f0802d2;
  public static final int em_sports_hockey                         = 0x7f0802d3;
  public static final int em_sports_hurdles                        = 0x7f0802d4;
  public static final int em_sports_ice_hockey                     = 0x7f0802d5;
  public static final int em_sports_luge                           = 0x7f0802d6;
  public static final int em_sports_pole_vault                     = 0x7f0802d7;
  public static final int em_sports_rhythmic_gymnastics            = 0x7f0802d8;
  public static final int em_sports_skating                        = 0x7f0802d9;
  public static final int em_sports_skiing                         = 0x7f0802da;
  public static final int em_sports_soccer                         = 0x7f0802db;
  public static final int em_sports_table_tennis                   = 0x7f0802dc;
  public static final int em_sports_taekwondo                      = 0x7f0802dd;
  public static final int em_sports_tennis                         = 0x7f0802de;
  public static final int em_sports_volleyball                     = 0x7f0802df;
  public static final int em_sports_weightlifting                  = 0x7f0802e0;
  /**
   * The em_standard_ ids run from 0x7f0802e1 to 0x7f080387, which is 0xa6 + 1 = 167 entries in one
   * unbroken block. Resource ids can change whenever the app is rebuilt with resources added or
   * removed. A value saved to storage or sent in a message could later point to a different
   * drawable, so these ids should only be used within one running build.
   */
  public static final int em_standard_100                          = 0x7f0802e1;
  public static final int em_standard_666                          = 0x7f0802e2;
  public static final int em_standard_all_right                    = 0x7f0802e3;
  public static final int em_standard_angry                        = 0x7f0802e4;
  public static final int em_standard_angry_face_with_horns        = 0x7f0802e5;
  public static final int em_standard_arrogance                    = 0x7f0802e6;
  public static final int em_standard_asleep                       = 0x7f0802e7;
  public static final int em_standard_astonished                   = 0x7f0802e8;
  public static final int em_standard_balloon                      = 0x7f0802e9;
  public static final int em_standard_basketball                   = 0x7f0802ea;
  public static final int em_standard_beer                         = 0x7f0802eb;
  public static final int em_standard_begging                      = 0x7f0802ec;
  public static final int em_standard_bitter                       = 0x7f0802ed;
  public static final int em_standard_blush                        = 0x7f0802ee;
  public static final int em_standard_book                         = 0x7f0802ef;
  public static final int em_standard_break_heart                  = 0x7f0802f0;
  public static final int em_standard_bubble_tea                   = 0x7f0802f1;
  public static final int em_standard_bulb                         = 0x7f0802f2;
  public static final int em_standard_burger                       = 0x7f0802f3;
  public static final int em_standard_bye                          = 0x7f0802f4;
  public static final int em_standard_cake                         = 0x7f0802f5;
  public static final int em_standard_camera                       = 0x7f0802f6;
  public static final int em_standard_candle                       = 0x7f0802f7;
  public static final int em_standard_car                          = 0x7f0802f8;
  public static final int em_standard_celebrate                    = 0x7f0802f9;
  public static final int em_standard_cheers                       = 0x7f0802fa;
  public static final int em_standard_chuckle                      = 0x7f0802fb;
  public static final int em_standard_clap                         = 0x7f0802fc;
  public static final int em_standard_clap_hands                   = 0x7f0802fd;
  public static final int em_standard_coffee                       = 0x7f0802fe;
  public static final int em_standard_cold_face                    = 0x7f0802ff;
  public static final int em_standard_collision                    = 0x7f080300;
  public static final int em_standard_confident                    = 0x7f080301;
  public static final int em_standard_confused                     = 0x7f080302;
  public static final int em_standard_cool                         = 0x7f080303;
  public static final int em_standard_cowboy_hat_face              = 0x7f080304;
  public static final int em_standard_crafty                       = 0x7f080305;
  public static final int em_standard_crazy                        = 0x7f080306;
  public static final int em_standard_cry                          = 0x7f080307;
  public static final int em_standard_decline                      = 0x7f080308;
  public static final int em_standard_despise                      = 0x7f080309;
  public static final int em_standard_disappointment               = 0x7f08030a;
  public static final int em_standard_disguised_face               = 0x7f08030b;
  public static final int em_standard_dissatisfaction              = 0x7f08030c;
  public static final int em_standard_doge                         = 0x7f08030d;
  public static final int em_standard_doubt                        = 0x7f08030e;
  public static final int em_standard_drooling_face                = 0x7f08030f;
  public static final int em_standard_embarrassment                = 0x7f080310;
  public static final int em_standard_emm                          = 0x7f080311;
  public static final int em_standard_exclamation                  = 0x7f080312;
  public static final int em_standard_exhausted                    = 0x7f080313;
  public static final int em_standard_eyes                         = 0x7f080314;
  public static final int em_standard_face_with_head_bandage       = 0x7f080315;
  public static final int em_standard_face_with_thermometer        = 0x7f080316;
  public static final int em_standard_facepalm                     = 0x7f080317;
  public static final int em_standard_fear                         = 0x7f080318;
  public static final int em_standard_fighting                     = 0x7f080319;
  public static final int em_standard_fine                         = 0x7f08031a;
  public static final int em_standard_finger_heart                 = 0x7f08031b;
  public static final int em_standard_fire                         = 0x7f08031c;
  public static final int em_standard_flower                       = 0x7f08031d;
  public static final int em_standard_frown                        = 0x7f08031e;
  public static final int em_standard_game                         = 0x7f08031f;
  public static final int em_standard_gift                         = 0x7f080320;
  public static final int em_standard_going_to_cry                 = 0x7f080321;
  public static final int em_standard_gosh                         = 0x7f080322;
  public static final int em_standard_grin                         = 0x7f080323;
  public static final int em_standard_grunt                        = 0x7f080324;
  public static final int em_standard_handsharke                   = 0x7f080325;
  public static final int em_standard_heart                        = 0x7f080326;
  public static final int em_standard_heartbreak                   = 0x7f080327;
  public static final int em_standard_hey                          = 0x7f080328;
  public static final int em_standard_icecream                     = 0x7f080329;
  public static final int em_standard_internet                     = 0x7f08032a;
  public static final int em_standard_kiss                         = 0x7f08032b;
  public static final int em_standard_knock                        = 0x7f08032c;
  public static final int em_standard_laptop                       = 0x7f08032d;
  public static final int em_standard_laugh                        = 0x7f08032e;
  public static final int em_standard_lemon                        = 0x7f08032f;
  public static final int em_standard_lightning                    = 0x7f080330;
  public static final int em_standard_like                         = 0x7f080331;
  public static final int em_standard_lips                         = 0x7f080332;
  public static final int em_standard_lol                          = 0x7f080333;
  public static final int em_standard_love                         = 0x7f080334;
  public static final int em_standard_lying_face                   = 0x7f080335;
  public static final int em_standard_mask                         = 0x7f080336;
  public static final int em_standard_meetime                      = 0x7f080337;
  public static final int em_standard_meh                          = 0x7f080338;
  public static final int em_standard_melting_face                 = 0x7f080339;
  public static final int em_standard_mindblown                    = 0x7f08033a;
  public static final int em_standard_moon                         = 0x7f08033b;
  public static final int em_standard_music                        = 0x7f08033c;
  public static final int em_standard_muted                        = 0x7f08033d;
  public static final int em_standard_nerd_face                    = 0x7f08033e;
  public static final int em_standard_no_battery                   = 0x7f08033f;
  public static final int em_standard_no_signal                    = 0x7f080340;
  public static final int em_standard_ok                           = 0x7f080341;
  public static final int em_standard_panics                       = 0x7f080342;
  public static final int em_standard_party                        = 0x7f080343;
  public static final int em_standard_pick_nose                    = 0x7f080344;
  public static final int em_standard_pig                          = 0x7f080345;
  public static final int em_standard_pill                         = 0x7f080346;
  public static final int em_standard_plane                        = 0x7f080347;
  public static final int em_standard_playful                      = 0x7f080348;
  public static final int em_standard_pleading                     = 0x7f080349;
  public static final int em_standard_poultry_leg                  = 0x7f08034a;
  public static final int em_standard_pray                         = 0x7f08034b;
  public static final int em_standard_punch                        = 0x7f08034c;
  public static final int em_standard_rainbow                      = 0x7f08034d;
  public static final int em_standard_ramen                        = 0x7f08034e;
  public static final int em_standard_red_pocket                   = 0x7f08034f;
  public static final int em_standard_relieved                     = 0x7f080350;
  public static final int em_standard_respect                      = 0x7f080351;
  public static final int em_standard_rocket                       = 0x7f080352;
  public static final int em_standard_roll_eyes                    = 0x7f080353;
  public static final int em_standard_run                          = 0x7f080354;
  public static final int em_standard_sad                          = 0x7f080355;
  public static final int em_standard_saluting_face                = 0x7f080356;
  public static final int em_standard_scream                       = 0x7f080357;
  public static final int em_standard_shaking_face                 = 0x7f080358;
  public static final int em_standard_shame                        = 0x7f080359;
  public static final int em_standard_shh                          = 0x7f08035a;
  public static final int em_standard_shocked                      = 0x7f08035b;
  public static final int em_standard_shout                        = 0x7f08035c;
  public static final int em_standard_shut_up                      = 0x7f08035d;
  public static final int em_standard_shy                          = 0x7f08035e;
  public static final int em_standard_sigh                         = 0x7f08035f;
  public static final int em_standard_simper                       = 0x7f080360;
  public static final int em_standard_skeleton                     = 0x7f080361;
  public static final int em_standard_smile                        = 0x7f080362;
  public static final int em_standard_smiling_face_with_halo       = 0x7f080363;
  public static final int em_standard_smiling_face_with_horns      = 0x7f080364;
  public static final int em_standard_smirk                        = 0x7f080365;
  public static final int em_standard_snicker                      = 0x7f080366;
  public static final int em_standard_soccerball                   = 0x7f080367;
  public static final int em_standard_society                      = 0x7f080368;
  public static final int em_standard_speaker                      = 0x7f080369;
  public static final int em_standard_speechless                   = 0x7f08036a;
  public static final int em_standard_spit                         = 0x7f08036b;
  public static final int em_standard_star                         = 0x7f08036c;
  public static final int em_standard_star_eyes                    = 0x7f08036d;
  public static final int em_standard_strong                       = 0x7f08036e;
  public static final int em_standard_sun                          = 0x7f08036f;
  public static final int em_standard_sweat                        = 0x7f080370;
  public static final int em_standard_swim                         = 0x7f080371;
  public static final int em_standard_take_a_look                  = 0x7f080372;
  public static final int em_standard_tears                        = 0x7f080373;
  public static final int em_standard_thinking                     = 0x7f080374;
  public static final int em_standard_thumb                        = 0x7f080375;
  public static final int em_standard_tv                           = 0x7f080376;
  public static final int em_standard_ugh                          = 0x7f080377;
  public static final int em_standard_upset                        = 0x7f080378;
  public static final int em_standard_vacation                     = 0x7f080379;
  public static final int em_standard_victory                      = 0x7f08037a;
  public static final int em_standard_watermelon                   = 0x7f08037b;
  public static final int em_standard_waving                       = 0x7f08037c;
  public static final int em_standard_well                         = 0x7f08037d;
  public static final int em_standard_what                         = 0x7f08037e;
  public static final int em_standard_wink                         = 0x7f08037f;
  public static final int em_standard_wipe_sweat                   = 0x7f080380;
  public static final int em_standard_witty                        = 0x7f080381;
  public static final int em_standard_woah                         = 0x7f080382;
  public static final int em_standard_work                         = 0x7f080383;
  public static final int em_standard_wow                          = 0x7f080384;
  public static final int em_standard_yawning_face                 = 0x7f080385;
  public static final int em_standard_yeah                         = 0x7f080386;
  public static final int em_standard_yummy                        = 0x7f080387;
  /**
   * em_triangle_cursor, em_triangle_cursor_dark and em_triangle_cursor_only_dark are three
   * separate ids, 0x7f080388 to 0x7f08038a. Each one refers only to its own drawable, and none is
   * chosen automatically from another.
   */
  public static final int em_triangle_cursor                       = 0x7f080388;
  public static final int em_triangle_cursor_dark                  = 0x7f080389;
  public static final int em_triangle_cursor_only_dark             = 0x7f08038a;
  public static final int emptypage_noimage;
  public static final int emptypage_notxt;
  public static final int emptypage_novoice;
  /**
   * The emptypage_ constants above end before 0x7f08038e. The ids from here on continue the same
   * ascending sequence, so inserting a drawable whose name sorts earlier renumbers everything
   * after it when the package is rebuilt.
   */
  public static final int emui_divider_horizontal                  = 0x7f08038e;
  public static final int emui_horizontal_bolded_divider           = 0x7f08038f;
  public static final int emui_horizontal_bolded_divider_dark      = 0x7f080390;
  public static final int emui_horizontal_bolded_divider_no_padding = 0x7f080391;
  public static final int emui_horizontal_bolded_divider_no_padding_dark = 0x7f080392;
  public static final int emui_horizontal_divider                  = 0x7f080393;
  public static final int emui_horizontal_divider_dark             = 0x7f080394;
  public static final int emui_horizontal_divider_nopadding        = 0x7f080395;
  public static final int emui_horizontal_divider_nopadding_dark   = 0x7f080396;
  public static final int error_dialog_icon                        = 0x7f080397;
  /**
   * The entry jumps from error_dialog_icon at 0x7f080397 to 0x7f08039b here. This again shows that
   * neighbouring names need not have neighbouring ids.
   */
  public static final int faq_base_sdk_photo_back                  = 0x7f08039b;
  public static final int faq_base_sdk_photo_ok                    = 0x7f08039c;
  public static final int fastapp_download_bg                      = 0x7f08039d;
  public static final int fastscroll_familyname_normal             = 0x7f08039e;
  public static final int fastscroll_label_phonebook_emui_icon     = 0x7f08039f;
  public static final int fastscroll_label_phonebook_emui_null_icon = 0x7f0803a0;
  public static final int feedback_common_toggle_4_corner_normal_bg = 0x7f0803a1;
  public static final int feedback_common_toggle_4_corner_press_bg = 0x7f0803a2;
  public static final int feedback_common_toggle_4_corner_selector = 0x7f0803a3;
  public static final int feedback_ic_smile_gray                   = 0x7f0803a4;
  public static final int feedback_icon_feedback_history           = 0x7f0803a5;
  public static final int feedback_icon_notice                     = 0x7f0803a6;
  public static final int feedback_icon_pic                        = 0x7f0803a7;
  public static final int feedback_icon_picture_disable            = 0x7f0803a8;
  public static final int feedback_icon_picture_disable_small      = 0x7f0803a9;
  public static final int feedback_icon_video                      = 0x7f0803aa;
  public static final int feedback_sdk_anim_progress               = 0x7f0803ab;
  public static final int feedback_sdk_bg_question_from            = 0x7f0803ac;
  public static final int feedback_sdk_bg_question_to              = 0x7f0803ad;
  public static final int feedback_sdk_checkbox_selector           = 0x7f0803ae;
  public static final int feedback_sdk_cs_arrow_right              = 0x7f0803af;
  public static final int feedback_sdk_dialog_bg_shape             = 0x7f0803b0;
  public static final int feedback_sdk_ic_back_public              = 0x7f0803b1;
  public static final int feedback_sdk_ic_check_white_24dp         = 0x7f0803b2;
  public static final int feedback_sdk_ic_close_white_24dp         = 0x7f0803b3;
  public static final int feedback_sdk_ic_comment_useful           = 0x7f0803b4;
  public static final int feedback_sdk_ic_comment_useful_gray      = 0x7f0803b5;
  public static final int feedback_sdk_ic_comment_useless          = 0x7f0803b6;
  public static final int feedback_sdk_ic_comment_useless_gray     = 0x7f0803b7;
  public static final int feedback_sdk_ic_editor                   = 0x7f0803b8;
  public static final int feedback_sdk_ic_gif                      = 0x7f0803b9;
  public static final int feedback_sdk_ic_no_pic_disable           = 0x7f0803ba;
  public static final int feedback_sdk_ic_no_search_result         = 0x7f0803bb;
  public static final int feedback_sdk_ic_no_wifi_disable          = 0x7f0803bc;
  public static final int feedback_sdk_ic_progress                 = 0x7f0803bd;
  public static final int feedback_sdk_ic_radio_normal             = 0x7f0803be;
  public static final int feedback_sdk_ic_radio_selected           = 0x7f0803bf;
  public static final int feedback_sdk_ic_shadow_bg                = 0x7f0803c0;
  public static final int feedback_sdk_icon_add_feedback           = 0x7f0803c1;
  public static final int feedback_sdk_icon_delete_or_back         = 0x7f0803c2;
  public static final int feedback_sdk_icon_label_star             = 0x7f0803c3;
  public static final int feedback_sdk_icon_sure_button            = 0x7f0803c4;
  public static final int feedback_sdk_icon_sure_disable           = 0x7f0803c5;
  public static final int feedback_sdk_icon_sure_enable            = 0x7f0803c6;
  public static final int feedback_sdk_icon_video_play             = 0x7f0803c7;
  public static final int feedback_sdk_list_dialog_cancel_bg       = 0x7f0803c8;
  public static final int feedback_sdk_list_dialog_cancel_selector = 0x7f0803c9;
  public static final int feedback_sdk_list_divider_color_drawable = 0x7f0803ca;
  public static final int feedback_sdk_me_head_icon_def            = 0x7f0803cb;
  public static final int feedback_sdk_media_bg                    = 0x7f0803cc;
  public static final int feedback_sdk_menu_click_selector         = 0x7f0803cd;
  public static final int feedback_sdk_menu_click_shape            = 0x7f0803ce;
  public static final int feedback_sdk_permission_dialog_bg_shape  = 0x7f0803cf;
  /**
   * The extra space before the equals sign only affects alignment; the value is an ordinary int
   * constant like the others.
   */
  public static final int feedback_sdk_permission_warning           = 0x7f0803d0;
  public static final int feedback_sdk_problem_history             = 0x7f0803d2;
  public static final int feedback_sdk_problem_max_num_rectangle_bg = 0x7f0803d3;
  public static final int feedback_sdk_problem_photo_rectangle     = 0x7f0803d4;
  public static final int feedback_sdk_problem_rectangle_bg        = 0x7f0803d5;
  public static final int feedback_sdk_problem_suggest_bg          = 0x7f0803d6;
  public static final int feedback_sdk_question_list_tip           = 0x7f0803d7;
  public static final int feedback_sdk_serviceavatar               = 0x7f0803d8;
  public static final int feedback_sr_number_bg                    = 0x7f0803d9;
  public static final int float_button_gray                        = 0x7f0803da;
  public static final int float_button_press_selector              = 0x7f0803db;
  public static final int float_window_text_view_bg                = 0x7f0803dd;
  /**
   * group_slide_btn is 0x7f0803ee while the constant above it is 0x7f0803dd. Code should not check
   * whether a drawable belongs to a group by testing whether its id falls in a numeric range.
   */
  public static final int group_slide_btn                          = 0x7f0803ee;
  public static final int group_slide_left                         = 0x7f0803ef;
  public static final int header_background4                       = 0x7f0803f3;
  public static final int hi_bg_menu_icon_selector                 = 0x7f0803f4;
  /**
   * The hi_contact_ ids are consecutive, from 0x7f080400 to 0x7f080403, but that is only a result
   * of how the names sort. A new hi_contact_ drawable would be placed by name and could shift the
   * ones after it.
   */
  public static final int hi_contact_edit_cursor                   = 0x7f080400;
  public static final int hi_contact_radio_btn_select_off          = 0x7f080401;
  public static final int hi_contact_radio_btn_select_on           = 0x7f080402;
  public static final int hi_contact_radio_btn_selector            = 0x7f080403;
  /**
   * hi_hwswitch_checked_bg and hi_hwswitch_checked_disabled are separate ids, 0x7f080406 and
   * 0x7f080407. Each must be passed by its own constant wherever a drawable is chosen for a switch
   * state.
   */
  public static final int hi_hwswitch_checked_bg                   = 0x7f080406;
  public static final int hi_hwswitch_checked_disabled             = 0x7f080407;
}
