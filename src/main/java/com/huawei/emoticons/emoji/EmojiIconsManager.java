/*
 * Keeps the emoji catalogue as a process-wide singleton. Drawable and talkback resource arrays
 * line up by index with English and Chinese name tables. buildEmojiMap turns the names for the
 * current locale into a name-to-drawable map plus standard and sports lists. A locale-change
 * receiver rebuilds these structures and translates the recent-emoji list, which is persisted as
 * one semicolon-joined name string. Audio emoji packages are held for the current user, read from
 * local JSON, saved back after downloads and linked to standard emoji through a mapping keyed by
 * English name. Item requests wait in a pending callback list until AudioEmojiDownloadListener
 * delivers them or reports failure.
 */
package com.huawei.emoticons.emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.R;
import com.huawei.emoticons.data.RecentEmojiDataManager;
import com.huawei.emoticons.download.EmoticonsDownloadManager;
import com.huawei.emoticons.download.EmoticonsDownloadManager.OnDownloadCallbackListener;
import com.huawei.emoticons.entity.AudioEmojiBean;
import com.huawei.emoticons.entity.EmojiItemBean;
import com.huawei.emoticons.entity.EmojiToAudioEmojiMappingItemBean;
import com.huawei.emoticons.util.EmoticonsUtils;
import com.huawei.hiuikit.utils.HiSharedPreferencesUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * emoji icon 管理类
 */
public class EmojiIconsManager {
    /**
     * 存储最新的表情版本号
     */
    public static final String EMOJI_VERSION = "standard_emoji_version";
    /**
     * 第一次更新标记
     */
    private static final String FIRST_UPDATE = "first_update";

    /**
     * 当前标准表情版本号
     */
    public static final int CURRENT_STANDARD_EMOJI_VERSION = 3;
    private static final String TAG = "EmojiIconsManager";

    /**
     * Guards creation of the singleton in getInstance and nothing else.
     */
    private static final Object LOCK = new Object();

    /**
     * Guards the name tables, the icon map, the emoji lists and the receiver field. The rebuild
     * paths, getImgByName and getTalkBackIdByIdx hold it, so a locale rebuild is not observed
     * halfway through by those callers.
     */
    private static final Object DATA_LOCK = new Object();

    /**
     * Sports icons follow the standard ones in both resource arrays, so buildEmojiMap gives the
     * sports list the indices from 166 up to, but not including, 196.
     */
    private static final int SPORTS_EMOJI_COUNT = 30;

    /**
     * The first this-many entries of the resource and name arrays form the standard list, with
     * indices 0 through 165.
     */
    private static final int STANDARD_EMOJI_COUNT = 166;

    /**
     * checkEmojiVersion compares the download manager's current version against this value and
     * starts an audio package download when they are equal.
     */
    private static final int LATEST_VERSION = 0;

    /**
     * Type code of the audio emoji package used by the automatic download checks. The same value
     * also appears as a literal 101 in getAudioEmojiByEmoji and reDownload.
     */
    private static final int AUDIO_EMOJI_TYPE = 101;

    /**
     * 表情偏好配置参数
     */
    private static final String PREFERENCE_NAME = "EMOJI_RECENT";

    /**
     * 所有的icon id数组
     */
    private static final int[] ICONS_ID_ARRAY = {
            // 标准emoji
            R.drawable.em_standard_smile,
            R.drawable.em_standard_relieved,
            R.drawable.em_standard_grin,
            R.drawable.em_standard_playful,
            R.drawable.em_standard_yummy,
            R.drawable.em_standard_shy,
            R.drawable.em_standard_wink,
            R.drawable.em_standard_laugh,
            R.drawable.em_standard_simper,
            R.drawable.em_standard_snicker,
            R.drawable.em_standard_crafty,
            R.drawable.em_standard_kiss,
            R.drawable.em_standard_like,
            R.drawable.em_standard_love,
            R.drawable.em_standard_bitter,
            R.drawable.em_standard_going_to_cry,
            R.drawable.em_standard_spit,
            R.drawable.em_standard_lol,
            R.drawable.em_standard_facepalm,
            R.drawable.em_standard_tears,
            R.drawable.em_standard_cry,
            R.drawable.em_standard_confident,
            R.drawable.em_standard_blush,
            R.drawable.em_standard_ugh,
            R.drawable.em_standard_upset,
            R.drawable.em_standard_pleading,
            R.drawable.em_standard_sad,
            R.drawable.em_standard_sweat,
            R.drawable.em_standard_shame,
            R.drawable.em_standard_speechless,
            R.drawable.em_standard_frown,
            R.drawable.em_standard_disappointment,
            R.drawable.em_standard_sigh,
            R.drawable.em_standard_emm,
            R.drawable.em_standard_grunt,
            R.drawable.em_standard_roll_eyes,
            R.drawable.em_standard_astonished,
            R.drawable.em_standard_arrogance,
            R.drawable.em_standard_dissatisfaction,
            R.drawable.em_standard_embarrassment,
            R.drawable.em_standard_panics,
            R.drawable.em_standard_break_heart,
            R.drawable.em_standard_chuckle,
            R.drawable.em_standard_shh,
            R.drawable.em_standard_thinking,
            R.drawable.em_standard_bye,
            R.drawable.em_standard_fine,
            R.drawable.em_standard_yeah,
            R.drawable.em_standard_hey,
            R.drawable.em_standard_wipe_sweat,
            R.drawable.em_standard_pick_nose,
            R.drawable.em_standard_society,
            R.drawable.em_standard_internet,
            R.drawable.em_standard_gosh,
            R.drawable.em_standard_crazy,
            R.drawable.em_standard_666,
            R.drawable.em_standard_all_right,
            R.drawable.em_standard_clap_hands,
            R.drawable.em_standard_despise,
            R.drawable.em_standard_take_a_look,
            R.drawable.em_standard_witty,
            R.drawable.em_standard_wow,
            R.drawable.em_standard_punch,
            R.drawable.em_standard_cool,
            R.drawable.em_standard_smirk,
            R.drawable.em_standard_exhausted,
            R.drawable.em_standard_doubt,
            R.drawable.em_standard_meh,
            R.drawable.em_standard_shout,
            R.drawable.em_standard_angry,
            R.drawable.em_standard_what,
            R.drawable.em_standard_asleep,
            R.drawable.em_standard_mindblown,
            R.drawable.em_standard_party,
            R.drawable.em_standard_fighting,
            R.drawable.em_standard_star_eyes,
            R.drawable.em_standard_shut_up,
            R.drawable.em_standard_mask,
            R.drawable.em_standard_fear,
            R.drawable.em_standard_shocked,
            R.drawable.em_standard_scream,
            R.drawable.em_standard_knock,
            R.drawable.em_standard_decline,
            R.drawable.em_standard_skeleton,
            R.drawable.em_standard_confused,
            R.drawable.em_standard_well,
            R.drawable.em_standard_yawning_face,
            R.drawable.em_standard_smiling_face_with_horns,
            R.drawable.em_standard_face_with_thermometer,
            R.drawable.em_standard_cold_face,
            R.drawable.em_standard_drooling_face,
            R.drawable.em_standard_cowboy_hat_face,
            R.drawable.em_standard_begging,
            R.drawable.em_standard_melting_face,
            R.drawable.em_standard_angry_face_with_horns,
            R.drawable.em_standard_face_with_head_bandage,
            R.drawable.em_standard_nerd_face,
            R.drawable.em_standard_lying_face,
            R.drawable.em_standard_smiling_face_with_halo,
            R.drawable.em_standard_disguised_face,
            R.drawable.em_standard_shaking_face,
            R.drawable.em_standard_saluting_face,
            R.drawable.em_standard_ok,
            R.drawable.em_standard_thumb,
            R.drawable.em_standard_victory,
            R.drawable.em_standard_finger_heart,
            R.drawable.em_standard_waving,
            R.drawable.em_standard_clap,
            R.drawable.em_standard_handsharke,
            R.drawable.em_standard_respect,
            R.drawable.em_standard_pray,
            R.drawable.em_standard_strong,
            R.drawable.em_standard_lips,
            R.drawable.em_standard_heart,
            R.drawable.em_standard_heartbreak,
            R.drawable.em_standard_eyes,
            R.drawable.em_standard_balloon,
            R.drawable.em_standard_celebrate,
            R.drawable.em_standard_rainbow,
            R.drawable.em_standard_sun,
            R.drawable.em_standard_moon,
            R.drawable.em_standard_doge,
            R.drawable.em_standard_pig,
            R.drawable.em_standard_book,
            R.drawable.em_standard_laptop,
            R.drawable.em_standard_tv,
            R.drawable.em_standard_camera,
            R.drawable.em_standard_game,
            R.drawable.em_standard_work,
            R.drawable.em_standard_speaker,
            R.drawable.em_standard_car,
            R.drawable.em_standard_plane,
            R.drawable.em_standard_rocket,
            R.drawable.em_standard_basketball,
            R.drawable.em_standard_soccerball,
            R.drawable.em_standard_run,
            R.drawable.em_standard_swim,
            R.drawable.em_standard_vacation,
            R.drawable.em_standard_flower,
            R.drawable.em_standard_lemon,
            R.drawable.em_standard_watermelon,
            R.drawable.em_standard_icecream,
            R.drawable.em_standard_cake,
            R.drawable.em_standard_bubble_tea,
            R.drawable.em_standard_coffee,
            R.drawable.em_standard_cheers,
            R.drawable.em_standard_beer,
            R.drawable.em_standard_ramen,
            R.drawable.em_standard_burger,
            R.drawable.em_standard_poultry_leg,
            R.drawable.em_standard_pill,
            R.drawable.em_standard_star,
            R.drawable.em_standard_lightning,
            R.drawable.em_standard_fire,
            R.drawable.em_standard_collision,
            R.drawable.em_standard_no_battery,
            R.drawable.em_standard_no_signal,
            R.drawable.em_standard_muted,
            R.drawable.em_standard_exclamation,
            R.drawable.em_standard_100,
            R.drawable.em_standard_music,
            R.drawable.em_standard_bulb,
            R.drawable.em_standard_candle,
            R.drawable.em_standard_gift,
            R.drawable.em_standard_red_pocket,
            R.drawable.em_standard_meetime,
            // 体育emoji
            R.drawable.em_sports_bobsleigh,
            R.drawable.em_sports_curling,
            R.drawable.em_sports_skiing,
            R.drawable.em_sports_skating,
            R.drawable.em_sports_ice_hockey,
            R.drawable.em_sports_luge,
            R.drawable.em_sports_biathlon,
            R.drawable.em_sports_esports,
            R.drawable.em_sports_tennis,
            R.drawable.em_sports_equestrian,
            R.drawable.em_sports_rhythmic_gymnastics,
            R.drawable.em_sports_hockey,
            R.drawable.em_sports_badminton,
            R.drawable.em_sports_boxing,
            R.drawable.em_sports_dribble,
            R.drawable.em_sports_weightlifting,
            R.drawable.em_sports_soccer,
            R.drawable.em_sports_archery,
            R.drawable.em_sports_cycling,
            R.drawable.em_sports_taekwondo,
            R.drawable.em_sports_gymnastics,
            R.drawable.em_sports_hurdles,
            R.drawable.em_sports_fencing,
            R.drawable.em_sports_freestyle,
            R.drawable.em_sports_pole_vault,
            R.drawable.em_sports_table_tennis,
            R.drawable.em_sports_golf,
            R.drawable.em_sports_volleyball,
            R.drawable.em_sports_canoeing,
            R.drawable.em_sports_baseball
    };

    /**
     * 所有的icon content desc id数组
     */
    private static final int[] ICONS_CONTENT_DESC_ID_ARRAY = {
            // 标准emoji
            R.string.emoji_icon_smmile_talkback,
            R.string.emoji_icon_relieved_talkback,
            R.string.emoji_icon_grin_talkback,
            R.string.emoji_icon_playful_talkback,
            R.string.emoji_icon_yummy_talkback,
            R.string.emoji_icon_shy_talkback,
            R.string.emoji_icon_wink_talkback,
            R.string.emoji_icon_laugh_talkback,
            R.string.emoji_icon_simper_talkback,
            R.string.emoji_icon_snicker_talkback,
            R.string.emoji_icon_crafty_talkback,
            R.string.emoji_icon_kiss_talkback,
            R.string.emoji_icon_like_talkback,
            R.string.emoji_icon_love_talkback,
            R.string.emoji_icon_bitter_talkback,
            R.string.emoji_icon_going_to_cry_talkback,
            R.string.emoji_icon_spit_talkback,
            R.string.emoji_icon_lol_talkback,
            R.string.emoji_icon_facepalm_talkback,
            R.string.emoji_icon_tears_talkback,
            R.string.emoji_icon_cry_talkback,
            R.string.emoji_icon_confident_talkback,
            R.string.emoji_icon_blush_talkback,
            R.string.emoji_icon_ugh_talkback,
            R.string.emoji_icon_upset_talkback,
            R.string.emoji_icon_pleading_talkback,
            R.string.emoji_icon_sad_talkback,
            R.string.emoji_icon_sweat_talkback,
            R.string.emoji_icon_shame_talkback,
            R.string.emoji_icon_speechless_talkback,
            R.string.emoji_icon_frown_talkback,
            R.string.emoji_icon_disappointment_talkback,
            R.string.emoji_icon_sigh_talkback,
            R.string.emoji_icon_emm_talkback,
            R.string.emoji_icon_grunt_talkback,
            R.string.emoji_icon_roll_eyes_talkback,
            R.string.emoji_icon_astonished_talkback,
            R.string.emoji_icon_arrogance_talkback,
            R.string.emoji_icon_dissatisfaction_talkback,
            R.string.emoji_icon_embarrassment_talkback,
            R.string.emoji_icon_panics_talkback,
            R.string.emoji_icon_break_heart_talkback,
            R.string.emoji_icon_chuckle_talkback,
            R.string.emoji_icon_shh_talkback,
            R.string.emoji_icon_thinking_talkback,
            R.string.emoji_icon_bye_talkback,
            R.string.emoji_icon_fine_talkback,
            R.string.emoji_icon_yeah_talkback,
            R.string.emoji_icon_hey_talkback,
            R.string.emoji_icon_wipe_sweat_talkback,
            R.string.emoji_icon_pick_nose_talkback,
            R.string.emoji_icon_society_talkback,
            R.string.emoji_icon_internet_talkback,
            R.string.emoji_icon_gosh_talkback,
            R.string.emoji_icon_crazy_talkback,
            R.string.emoji_icon_666_talkback,
            R.string.emoji_icon_all_right_talkback,
            R.string.emoji_icon_clap_hands_talkback,
            R.string.emoji_icon_despise_talkback,
            R.string.emoji_icon_take_a_look_talkback,
            R.string.emoji_icon_witty_talkback,
            R.string.emoji_icon_wow_talkback,
            R.string.emoji_icon_punch_talkback,
            R.string.emoji_icon_cool_talkback,
            R.string.emoji_icon_smirk_talkback,
            R.string.emoji_icon_exhausted_talkback,
            R.string.emoji_icon_doubt_talkback,
            R.string.emoji_icon_meh_talkback,
            R.string.emoji_icon_shout_talkback,
            R.string.emoji_icon_angry_talkback,
            R.string.emoji_icon_what_talkback,
            R.string.emoji_icon_asleep_talkback,
            R.string.emoji_icon_mindblown_talkback,
            R.string.emoji_icon_party_talkback,
            R.string.emoji_icon_fighting_talkback,
            R.string.emoji_icon_star_eyes_talkback,
            R.string.emoji_icon_shut_up_talkback,
            R.string.emoji_icon_mask_talkback,
            R.string.emoji_icon_fear_talkback,
            R.string.emoji_icon_shocked_talkback,
            R.string.emoji_icon_scream_talkback,
            R.string.emoji_icon_knock_talkback,
            R.string.emoji_icon_decline_talkback,
            R.string.emoji_icon_skeleton_talkback,
            R.string.emoji_icon_confused_talkback,
            R.string.emoji_icon_well_talkback,
            R.string.emoji_icon_yawning_face,
            R.string.emoji_icon_smiling_face_with_horns,
            R.string.emoji_icon_face_with_thermometer,
            R.string.emoji_icon_cold_face,
            R.string.emoji_icon_drooling_face,
            R.string.emoji_icon_cowboy_hat_face,
            R.string.emoji_icon_begging,
            R.string.emoji_icon_melting_face,
            R.string.emoji_icon_angry_face_with_horns,
            R.string.emoji_icon_face_with_head_bandage,
            R.string.emoji_icon_nerd_face,
            R.string.emoji_icon_lying_face,
            R.string.emoji_icon_smiling_face_with_halo,
            R.string.emoji_icon_disguised_face,
            R.string.emoji_icon_shaking_face,
            R.string.emoji_icon_saluting_face,
            R.string.emoji_icon_ok_talkback,
            R.string.emoji_icon_thumb_talkback,
            R.string.emoji_icon_victory_talkback,
            R.string.emoji_icon_fingerheart_talkback,
            R.string.emoji_icon_waving_talkback,
            R.string.emoji_icon_clap_talkback,
            R.string.emoji_icon_handshake_talkback,
            R.string.emoji_icon_repect_talkback,
            R.string.emoji_icon_pray_talkback,
            R.string.emoji_icon_strong_talkback,
            R.string.emoji_icon_lips_talkback,
            R.string.emoji_icon_heart_talkback,
            R.string.emoji_icon_heartbreak_talkback,
            R.string.emoji_icon_eyes_talkback,
            R.string.emoji_icon_balloon_talkback,
            R.string.emoji_icon_celebrate_talkback,
            R.string.emoji_icon_rainbow_talkback,
            R.string.emoji_icon_sun_talkback,
            R.string.emoji_icon_moon_talkback,
            R.string.emoji_icon_doge_talkback,
            R.string.emoji_icon_pig_talkback,
            R.string.emoji_icon_book_talkback,
            R.string.emoji_icon_laptop_talkback,
            R.string.emoji_icon_tv_talkback,
            R.string.emoji_icon_camera_talkback,
            R.string.emoji_icon_game_talkback,
            R.string.emoji_icon_work_talkback,
            R.string.emoji_icon_speaker_talkback,
            R.string.emoji_icon_car_talkback,
            R.string.emoji_icon_plane_talkback,
            R.string.emoji_icon_rocket_talkback,
            R.string.emoji_icon_basketball_talkback,
            R.string.emoji_icon_soccer_ball_talkback,
            R.string.emoji_icon_run_talkback,
            R.string.emoji_icon_swim_talkback,
            R.string.emoji_icon_vacation_talkback,
            R.string.emoji_icon_flower_talkback,
            R.string.emoji_icon_lemon_talkback,
            R.string.emoji_icon_watermelon_talkback,
            R.string.emoji_icon_ice_cream_talkback,
            R.string.emoji_icon_cake_talkback,
            R.string.emoji_icon_bubble_tea_talkback,
            R.string.emoji_icon_coffee_talkback,
            R.string.emoji_icon_cheers_talkback,
            R.string.emoji_icon_beer_talkback,
            R.string.emoji_icon_ramen_talkback,
            R.string.emoji_icon_burger_talkback,
            R.string.emoji_icon_poultry_leg_talkback,
            R.string.emoji_icon_pill_talkback,
            R.string.emoji_icon_star_talkback,
            R.string.emoji_icon_lightning_talkback,
            R.string.emoji_icon_fire_talkback,
            R.string.emoji_icon_collision_talkback,
            R.string.emoji_icon_no_battery_talkback,
            R.string.emoji_icon_no_signal_talkback,
            R.string.emoji_icon_muted_talkback,
            R.string.emoji_icon_exclamation_talkback,
            R.string.emoji_icon_100_talkback,
            R.string.emoji_icon_music_talkback,
            R.string.emoji_icon_bulb_talkback,
            R.string.emoji_icon_candle_talkback,
            R.string.emoji_icon_gift_talkback,
            R.string.emoji_icon_red_pocket_talkback,
            R.string.emoji_icon_meetime_talkback,
            // 体育emoji
            R.string.emoji_icon_Snow_car_talkback,
            R.string.emoji_icon_Curling_talkback,
            R.string.emoji_icon_Ski_talkback,
            R.string.emoji_icon_Skating_talkback,
            R.string.emoji_icon_Ice_hockey_talkback,
            R.string.emoji_icon_Sledding_talkback,
            R.string.emoji_icon_Biathlon_talkback,
            R.string.emoji_icon_ESports_talkback,
            R.string.emoji_icon_Tennis_talkback,
            R.string.emoji_icon_Equestrian_talkback,
            R.string.emoji_icon_Rhythmic_gymnastics_talkback,
            R.string.emoji_icon_Hockey_talkback,
            R.string.emoji_icon_Badminton_talkback,
            R.string.emoji_icon_Boxing_talkback,
            R.string.emoji_icon_Basketball_game_talkback,
            R.string.emoji_icon_Weightlifting_talkback,
            R.string.emoji_icon_Football_match_talkback,
            R.string.emoji_icon_Archery_talkback,
            R.string.emoji_icon_Bike_talkback,
            R.string.emoji_icon_Taekwondo_talkback,
            R.string.emoji_icon_Gymnastics_talkback,
            R.string.emoji_icon_Hurdle_talkback,
            R.string.emoji_icon_Fencing_talkback,
            R.string.emoji_icon_Freestyle_talkback,
            R.string.emoji_icon_Pole_vault_talkback,
            R.string.emoji_icon_Table_tennis_talkback,
            R.string.emoji_icon_Golf_talkback,
            R.string.emoji_icon_Volleyball_talkback,
            R.string.emoji_icon_Kayaking_talkback,
            R.string.emoji_icon_Baseball_talkback
    };

    /**
     * "最近使用"最大可记录条目
     */
    private static final int RECENT_MAX_ITEMS = 14;

    /**
     * 表情列表保存时使用
     */
    private static final String RECENT_EMOJI = "recent_emoji";

    /**
     * 多表情之间的分割符号
     */
    private static final String RECENT_IDS_DIAMETER = ";";

    /**
     * Initial capacity shared by the three linked maps, which are filled with one entry per icon
     * or mapping row.
     */
    private static final int INIT_MAP_DIMEN = 256;

    /**
     * Returned by the index searches when a name or resource id is absent. Callers compare results
     * against this value or against the valid index range.
     */
    private static final int INVALID_INDEX = -1;

    private static EmojiIconsManager sInstance;

    /**
     * English names keyed 0..n-1 in the order the names helper returns them. Key i pairs with
     * ICONS_ID_ARRAY[i] and ICONS_CONTENT_DESC_ID_ARRAY[i], and because the keys are contiguous,
     * get(i) also works as positional access.
     */
    private SparseArray<String> mIconsEnNames = new SparseArray<>();

    /**
     * Chinese names with the same index layout as the English table, so a shared index translates
     * a name from one language to the other.
     */
    private SparseArray<String> mIconsZhNames = new SparseArray<>();

    /**
     * Maps each name in the current locale's language to its drawable id, in index order.
     * refreshData clears and refills it on a locale change, and getAllData hands out this same
     * object.
     */
    private LinkedHashMap<String, Integer> mIconsMap = new LinkedHashMap<>(INIT_MAP_DIMEN);

    /**
     * User whose audio emoji data is loaded. It is null until loadLocalEmojiInfo sets it and again
     * after resetAudioEmojiData. Download requests and local JSON reads and writes are all keyed
     * on it.
     */
    private String mCurrentUserId;

    /**
     * Opened on first use by initRecentData; updateRecentToPref writes through this field.
     */
    private SharedPreferences mPrefs;

    /**
     * Audio packages per user id. Only mCurrentUserId is ever stored, so the map holds at most one
     * entry. It also serves as the lock for every read and write of this map and of mCurrentUserId
     * in the load, save and reset paths.
     */
    private final Map<String, List<AudioEmojiBean>> mCurrentUserAudioEmojiInfoMap = new HashMap<>();

    /**
     * English emoji name mapped to audio emoji name, filled from the mapping config.
     * getAudioEmojiByEmoji treats an empty map as not yet loaded and reads the config file when it
     * finds it empty.
     */
    private LinkedHashMap<String, String> mEmojiToAudioEmojiMap = new LinkedHashMap<>(INIT_MAP_DIMEN);

    /**
     * Audio emoji name mapped to its full mapping row, filled together with mEmojiToAudioEmojiMap.
     * A later row with the same audio name replaces the earlier one.
     */
    private LinkedHashMap<String, EmojiToAudioEmojiMappingItemBean> mAudioEmojiMap = new LinkedHashMap<>(INIT_MAP_DIMEN);

    /**
     * Requests waiting for a download result, matched by type and thumb name. Every access
     * synchronizes on the list itself.
     */
    private final List<ObtainAudioEmojiCallback> mDownloadAudioEmojiCallbackList = new ArrayList<>();

    /**
     * The one listener instance that resolves pending requests; getAudioEmojiDownloadListener
     * hands it out, and onDownloadComplete passes it back into follow-up downloads.
     */
    private AudioEmojiDownloadListener mAudioEmojiDownloadListener = new AudioEmojiDownloadListener();
    /**
     * 最近使用emoji列表
     */
    private List<EmojiItemBean> mRecentEmojiList = new ArrayList<>(RECENT_MAX_ITEMS);
    /**
     * 标准emoji列表
     */
    private CopyOnWriteArrayList<EmojiItemBean> mStandardEmojiList = new CopyOnWriteArrayList<>();
    /**
     * 体育emoji列表
     */
    private CopyOnWriteArrayList<EmojiItemBean> mSportsEmojiList = new CopyOnWriteArrayList<>();
    /**
     * Holds the locale receiver while it is registered; reset sets it back to null.
     */
    private EmojiLocalReceiver mLocaleReciver;
    private EmoticonsDownloadManager mDownloadManager;
    private RecentEmojiDataManager mRecentEmojiManager;

    /**
     * Held weakly, so a registered screen can be garbage-collected without unregistering; once the
     * reference is cleared, notifications are skipped.
     */
    private WeakReference<OnUpdateEmojiInfoListener> mWeakOnUpdateEmojiInfoListener;

    /**
     * Creates the download manager reference and the recent-data holder. The name tables stay
     * empty until checkAndInitData runs.
     */
    private EmojiIconsManager() {
        mDownloadManager = EmoticonsDownloadManager.getInstance();
        mRecentEmojiManager = new RecentEmojiDataManager();
    }

    /**
     * Picks the name table that matches the default locale's language. Each name is mapped to the
     * drawable at the same index, and the standard and sports lists are then cut from that table.
     * put only overwrites equal keys, so refreshData clears mIconsMap before calling this to stop
     * names from the other language lingering. Example: with English names, the name at index 0
     * maps to ICONS_ID_ARRAY[0] and becomes the first standard bean, with idx 0.
     */
    private void buildEmojiMap() {
        Context context = AppHolder.getInstance().getContext();
        // Without an application context, the map and lists are left untouched.
        if (context == null) {
            return;
        }

        // Only the language code is compared, so any zh locale, including zh_TW, selects the
        // Chinese table; every other language uses the English one.
        boolean isChinese = Locale.CHINA.getLanguage().equals(Locale.getDefault().getLanguage());
        SparseArray<String> iconsNames = isChinese ? mIconsZhNames : mIconsEnNames;
        for (int i = 0; i < iconsNames.size(); i++) {
            mIconsMap.put(iconsNames.get(i), ICONS_ID_ARRAY[i]);
        }

        // 初始化标准emoji列表
        initEmojiList(mStandardEmojiList, iconsNames, 0, STANDARD_EMOJI_COUNT);

        // 初始化体育emoji列表
        initEmojiList(mSportsEmojiList, iconsNames, STANDARD_EMOJI_COUNT,
                STANDARD_EMOJI_COUNT + SPORTS_EMOJI_COUNT);
    }

    /**
     * Adds rows without clearing first. saveMappingInfo clears both maps before calling this, and
     * getAudioEmojiByEmoji calls it only when the forward map is empty. The emoji name goes
     * through String.valueOf, so a null name is stored under the key "null".
     */
    private void buildMappingMap(List<EmojiToAudioEmojiMappingItemBean> emojiToAudioMappingArray) {
        for (EmojiToAudioEmojiMappingItemBean emojiToAudioEmojiMappingItemBean : emojiToAudioMappingArray) {
            mEmojiToAudioEmojiMap.put(String.valueOf(emojiToAudioEmojiMappingItemBean.getEmojiName()),
                    emojiToAudioEmojiMappingItemBean.getAudioEmojiName());
            mAudioEmojiMap.put(emojiToAudioEmojiMappingItemBean.getAudioEmojiName(), emojiToAudioEmojiMappingItemBean);
        }

        LogUtils.info(TAG, "mEmojiToAudioEmojiMap size:" + mEmojiToAudioEmojiMap.size()
                + " mAudioEmojiMap size: " + mAudioEmojiMap.size());
    }

    private void checkAndInitData() {
        // Loads both name tables and builds the map. The emptiness check repeats the load whenever
        // either table is still empty, for example when no context existed on the first attempt.
        // Reloading writes to the same keys 0..n-1, so repeated runs overwrite entries rather than
        // append.
        synchronized (DATA_LOCK) {
            // 未初始化完成重试
            if (mIconsZhNames.size() == 0 || mIconsEnNames.size() == 0) {
                LogUtils.info(TAG, "init icons names");
                initIconsEnName();
                initIconsZhName();
                buildEmojiMap();
            }
        }
    }

    /**
     * Requests the audio package (type 101, version 0, no listener) when the user has no stored
     * list, or when no bean in the list has the audio type. Null beans are skipped. Example: a
     * list holding only a bean of some other type triggers the download.
     */
    private void checkAudioEmojiNeedDownload(List<AudioEmojiBean> currentUserAudioEmojiInfoList) {
        if (currentUserAudioEmojiInfoList == null) {
            downloadEmojiIconsInfo(AUDIO_EMOJI_TYPE, 0, null);
        } else {
            boolean isHaveAudioEmoji = false;
            for (AudioEmojiBean emojiInfoBean : currentUserAudioEmojiInfoList) {
                if (emojiInfoBean == null) {
                    continue;
                }

                if (emojiInfoBean.getType() == AUDIO_EMOJI_TYPE) {
                    isHaveAudioEmoji = true;
                    break;
                }
            }

            if (!isHaveAudioEmoji) {
                downloadEmojiIconsInfo(AUDIO_EMOJI_TYPE, 0, null);
            }
        }
    }

    /**
     * Registers the callback as pending before sending the request, so a result that arrives on
     * another thread can find it. When isDownloadThumb is true, the package index is requested.
     * Otherwise the single item is requested, using the version of the locally stored package. A
     * callback without a thumb name is dropped without any loading or failure call, and nothing is
     * registered when there is no download manager.
     */
    private void downloadEmojiInfo(boolean isDownloadThumb, ObtainAudioEmojiCallback obtainAudioEmojiCallback) {
        if (obtainAudioEmojiCallback == null || TextUtils.isEmpty(obtainAudioEmojiCallback.getThumbName())) {
            return;
        }

        if (mDownloadManager != null) {
            synchronized (mDownloadAudioEmojiCallbackList) {
                mDownloadAudioEmojiCallbackList.add(obtainAudioEmojiCallback);
            }

            if (isDownloadThumb) {
                mDownloadManager.downloadAudioEmojiIconsInfo(mCurrentUserId, obtainAudioEmojiCallback.getType(), 0, null);
            } else {
                AudioEmojiBean audioEmojiBean = getLocalEmoji(obtainAudioEmojiCallback.getType());
                // getLocalEmoji never returns null, so the version is read even when no package is
                // stored; in that case it comes from a fresh empty bean.
                int versionId = audioEmojiBean.getVersion();
                mDownloadManager.downloadAudioEmojiInfo(mCurrentUserId, obtainAudioEmojiCallback.getType(),
                        obtainAudioEmojiCallback.getThumbName(), null, versionId);
            }
        }
    }

    /**
     * Linear scan of ICONS_ID_ARRAY that returns the first matching position. A drawable id that
     * is not in the array gives INVALID_INDEX.
     */
    private int getIndexByResId(int resId) {
        for (int i = 0; i < ICONS_ID_ARRAY.length; i++) {
            if (resId == ICONS_ID_ARRAY[i]) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Compares the name with equals against each English entry in index order. It returns
     * INVALID_INDEX when the name is absent or the table has not been loaded yet.
     */
    private int getIndexFromEnNames(String name) {
        int size = mIconsEnNames.size();
        for (int i = 0; i < size; i++) {
            if (mIconsEnNames.get(i).equals(name)) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Same search over the Chinese table. A null name simply finds no match, because equals is
     * called on the stored entry rather than on the argument.
     */
    private int getIndexFromZhNames(String name) {
        int size = mIconsZhNames.size();
        for (int i = 0; i < size; i++) {
            if (mIconsZhNames.get(i).equals(name)) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Creates the single instance on first call. The check and the creation both happen under
     * LOCK, so two threads cannot each create one.
     */
    public static EmojiIconsManager getInstance() {
        synchronized (LOCK) {
            if (null == sInstance) {
                sInstance = new EmojiIconsManager();
            }
            return sInstance;
        }
    }

    /**
     * get the id of talkback content desc hint
     *
     * @param index the emoji index.
     * @return talk back content desc id.
     */
    public static int getTalkBackIdByIdx(int index) {
        synchronized (DATA_LOCK) {
            // Uses the same index layout as ICONS_ID_ARRAY, so an EmojiItemBean idx maps directly
            // to its talkback string. An out-of-range index logs and returns 0 instead of
            // throwing.
            if (index < 0 || index >= ICONS_CONTENT_DESC_ID_ARRAY.length) {
                LogUtils.error(TAG, "not found for " + index);
                return 0;
            }
            return ICONS_CONTENT_DESC_ID_ARRAY[index];
        }
    }

    /**
     * Treats the name as Chinese first and returns the English name at the same index. If the
     * Chinese table has no match, it treats the name as English and returns the Chinese name
     * instead. Empty or unknown names give an empty string. Example: the Chinese name stored at
     * index 3 returns mIconsEnNames.get(3).
     */
    private String getTranslateName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // 中文转英文
        int idx = getIndexFromZhNames(name);
        // The upper-bound check also covers an English table that is shorter than the Chinese one.
        if (idx < 0 || idx >= mIconsEnNames.size()) {
            // 英文转中文
            idx = getIndexFromEnNames(name);
            if (idx < 0 || idx >= mIconsZhNames.size()) {
                return "";
            }

            return mIconsZhNames.get(idx);
        }
        return mIconsEnNames.get(idx);
    }

    /**
     * Fills the list with beans for indices start through end-1, and stops early if the name table
     * is shorter. Each bean carries the global index i rather than its position in the list, so
     * the first sports bean has idx 166. Drawable ids are looked up in mIconsMap, which
     * buildEmojiMap fills before calling this.
     */
    private void initEmojiList(List<EmojiItemBean> list, SparseArray<String> names, int start, int end) {

        // Cleared first, so a rebuild replaces the previous entries instead of appending to them.
        list.clear();
        for (int i = start; i < names.size() && i < end; i++) {
            String tempName = names.get(i);
            list.add(new EmojiItemBean(tempName, mIconsMap.get(tempName), i));
        }
    }

    /**
     * Leaves the English table empty when there is no context or no names, which makes
     * checkAndInitData try again on its next call.
     */
    private void initIconsEnName() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        String[] enNames = EmojiIconsNamesHelper.initEnNames(context);
        if (enNames.length == 0) {
            LogUtils.error(TAG, "can not get english names");
            return;
        }
        for (int i = 0; i < enNames.length; i++) {
            mIconsEnNames.put(i, enNames[i]);
        }
    }

    /**
     * Same as the English loader. Either table staying empty makes checkAndInitData reload both
     * tables next time.
     */
    private void initIconsZhName() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }

        String[] zhNames = EmojiIconsNamesHelper.initZhNames(context);
        if (zhNames.length == 0) {
            LogUtils.error(TAG, "can not get chinese names");
            return;
        }
        for (int i = 0; i < zhNames.length; i++) {
            mIconsZhNames.put(i, zhNames[i]);
        }
    }

    private void initLocalReceiver(Context ct) {
        // A null context skips registration, and a later init call can still register.
        if (ct == null) {
            return;
        }
        synchronized (DATA_LOCK) {
            // The receiver is registered at most once until reset. reset unregisters it and
            // clears the field, so init registers it again after a reset.
            if (mLocaleReciver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                mLocaleReciver = new EmojiLocalReceiver();
                ct.registerReceiver(mLocaleReciver, filter);
            }
        }
    }

    /**
     * Rebuilds mRecentEmojiList from the persisted string. The string is split on ';', only names
     * present in mIconsMap are kept, and each kept name gets its drawable id and index. Names in
     * the other language, or names no longer in the table, are dropped with a warning, so the map
     * must already be built for the current locale. Example: "a;zz" where only a is known yields
     * one bean. An empty stored value returns early and leaves the in-memory list and the data
     * manager unchanged.
     */
    private void initRecentData(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "context is null");
            return;
        }
        // The prefs are opened once and reused; updateRecentToPref depends on this field having
        // been set.
        if (mPrefs == null) {
            mPrefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        String savedEmojis = mPrefs.getString(RECENT_EMOJI, "");
        if (TextUtils.isEmpty(savedEmojis)) {
            return;
        }
        // 更新"最近使用"列表
        String[] emojiIdArray = savedEmojis.split(RECENT_IDS_DIAMETER);
        mRecentEmojiList.clear();
        for (int i = 0; i < emojiIdArray.length; i++) {
            int id;
            // 判断标准emoji是否有改名，有的话就跳过该emoji
            if (mIconsMap.containsKey(emojiIdArray[i])) {
                // The index is found from the drawable id rather than the name, so it is the same
                // whichever language the name is in.
                id = mIconsMap.get(emojiIdArray[i]);
                mRecentEmojiList.add(
                    new EmojiItemBean(emojiIdArray[i], mIconsMap.get(emojiIdArray[i]), getIndexByResId(id)));
            } else {
                LogUtils.warn(TAG, "recent record can not find: " + emojiIdArray[i]);
            }

        }
        mRecentEmojiManager.updateEmojiList(mRecentEmojiList);
    }

    private void notifyRecentEmojiChanged() {
        mRecentEmojiManager.updateEmojiList(mRecentEmojiList);
    }

    private void notifyRefreshData(boolean isDownloadThumb, int type, String name) {
        // Listeners are reached only through the weak reference, and nothing happens if none is
        // set or it has been cleared.
        if (mWeakOnUpdateEmojiInfoListener != null) {
            OnUpdateEmojiInfoListener l = mWeakOnUpdateEmojiInfoListener.get();
            if (l != null) {
                l.onRefresh(isDownloadThumb, type, name);
            }
        }
    }

    /**
     * Runs from the locale receiver. It first makes sure the name tables exist, then under
     * DATA_LOCK translates and saves the recent list before rebuilding the map for the new
     * language. Translation uses the name tables, not mIconsMap, so clearing the map afterwards
     * does not affect the translated names.
     */
    private void refreshData() {
        checkAndInitData();
        synchronized (DATA_LOCK) {
            refreshRecentEmojiData();
            // 由于中英文切换，不知道当前语言为啥 先把map清空掉
            mIconsMap.clear();
            buildEmojiMap();
        }
    }

    /**
     * refresh recent used emoji data according to the language environment
     */
    private void refreshRecentEmojiData() {
        // A name's language is judged by whether it appears in the Chinese table. Entries whose
        // language differs from the locale are renamed to the translation. A name found in neither
        // table becomes an empty string, which updateRecentEmoji later removes.
        boolean isChinese = Locale.CHINA.getLanguage().equals(Locale.getDefault().getLanguage());
        for (EmojiItemBean entity : mRecentEmojiList) {
            boolean isZhName = getIndexFromZhNames(entity.getName()) != INVALID_INDEX;
            if (isZhName != isChinese) {
                entity.setName(getTranslateName(entity.getName()));
            }
        }
        // 更新本地记录
        updateRecentToPref();
    }

    private void updateRecentToPref() {
        // Joins the names with ';' and strips the trailing separator, for example [a, b] gives
        // "a;b;" and then "a;b". Null beans are skipped. When nothing was appended, the stored
        // value is left as it was rather than cleared.
        StringBuilder recentSetId = new StringBuilder();
        for (EmojiItemBean recentEmoji : mRecentEmojiList) {
            if (null == recentEmoji) {
                LogUtils.error(TAG, "updateRecentToPref null bean");
                continue;
            }
            recentSetId.append(recentEmoji.getName()).append(RECENT_IDS_DIAMETER);
        }
        if (recentSetId.length() > 0) {
            recentSetId = new StringBuilder(recentSetId.substring(0, recentSetId.length() - 1));
            mPrefs.edit().putString(RECENT_EMOJI, recentSetId.toString()).apply();
        }
    }

    /**
     * 查看表情版本，如果版本号为0则尝试下载新表情
     */
    public void checkEmojiVersion() {
        // A download of the audio package starts only when the manager reports LATEST_VERSION (0).
        // The download then runs on ThreadExecutor rather than on the calling thread.
        int curVersion = EmoticonsDownloadManager.getInstance().getCurVersion();
        LogUtils.info(TAG, "CurVersion emojiversion: " + curVersion);
        if (curVersion == LATEST_VERSION) {
            ThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 尝试下载新表情
                    EmojiIconsManager.getInstance().downloadEmojiIconsInfo(AUDIO_EMOJI_TYPE, 0, null);
                    LogUtils.info(TAG, "start to downloadEmojiIconsInfo.");
                }
            });
        }
    }

    public void checkUserId(final String userId) {
        // Skips the reload when the id equals the current user; otherwise the new user's data is
        // loaded asynchronously. The comparison runs before the task does, so two quick calls with
        // a new id can both schedule a load. The second load then finds the same user and takes
        // the cached path if the list is non-empty.
        if (TextUtils.equals(userId, mCurrentUserId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            loadLocalEmojiInfo(AppHolder.getInstance().getContext(), userId);
        });
    }

    public void downloadEmojiInfo(int type, @NonNull String thumbName,
            @NonNull OnDownloadCallbackListener downloadCallbackListener, int version) {
        // Passes the caller's listener straight through and uses the current user id; does nothing
        // when there is no download manager.
        if (mDownloadManager != null) {
            mDownloadManager.downloadAudioEmojiInfo(mCurrentUserId, type, thumbName, downloadCallbackListener, version);
        }
    }

    public void downloadEmojiIconsInfo(int type, int version, @NonNull OnDownloadCallbackListener downloadCallbackListener) {
        // The public package-index request. Internal callers pass type 101, version 0 and a null
        // listener.
        if (mDownloadManager != null) {
            mDownloadManager.downloadAudioEmojiIconsInfo(mCurrentUserId, type, version, downloadCallbackListener);

        }
    }

    /**
     * Returns the live map, not a copy; it is cleared and refilled whenever the locale changes.
     */
    public synchronized LinkedHashMap<String, Integer> getAllData() {
        return mIconsMap;
    }

    /**
     * 根据标准表情获取对应的人工预留音表情映射
     * 若无对应的映射返回null
     *
     * @param context   context
     * @param emojiBean 标准表情bean
     * @return AudioEmojiItemBean
     */
    public AudioEmojiItemBean getAudioEmojiByEmoji(Context context, @NonNull EmojiItemBean emojiBean) {
        // 先从本地加载所有mapping
        if (mEmojiToAudioEmojiMap.isEmpty()) {
            // The mapping is read from the config file only while the forward map is empty. A
            // failed read or parse returns null, and the next call tries again.
            LogUtils.info(TAG, "mEmojiToAudioEmojiMap isEmpty");
            String emojiMappingConfigContent = EmoticonsUtils.loadEmojiToAudioEmojiMappingConfigInfo(context, mCurrentUserId);
            LogUtils.info(TAG, "emojiMappingConfigContent: " + emojiMappingConfigContent);
            if (TextUtils.isEmpty(emojiMappingConfigContent)) {
                LogUtils.warn(TAG, "can not read the mapping config file, get empty result");
                return null;
            }

            // A null or empty parse result also ends the lookup with null, leaving the maps empty.
            List<EmojiToAudioEmojiMappingItemBean> emojiMappingList = JsonUtils.fromJsonArray(emojiMappingConfigContent, EmojiToAudioEmojiMappingItemBean.class);
            if (emojiMappingList == null || emojiMappingList.isEmpty()) {
                LogUtils.warn(TAG, "can not get the emojiMappingList from the JSON string");
                return null;
            }
            buildMappingMap(emojiMappingList);
        }

        // The bean's global index is resolved to its English name, because mapping rows are keyed
        // in English. This makes the lookup work the same whether the UI shows Chinese or English
        // names.
        int emojiBeanIndex = emojiBean.getIdx();
        String[] enNames = EmojiIconsNamesHelper.initEnNames(context);
        if (emojiBeanIndex >= 0 && emojiBeanIndex < enNames.length) {
            String emojiName = enNames[emojiBeanIndex];
            String audioEmojiName = mEmojiToAudioEmojiMap.get(emojiName);
            // Scans the stored audio package (type 101) for an item whose name equals the mapped
            // audio name; the first match wins, and no match falls through to null.
            AudioEmojiBean audioEmojiBean = EmojiIconsManager.getInstance().getLocalEmoji(101);
            List<AudioEmojiItemBean> audioEmojiBeanList = audioEmojiBean.getEmoticons();
            if (!TextUtils.isEmpty(audioEmojiName)) {
                for (AudioEmojiItemBean audioEmojiItemBean : audioEmojiBeanList)
                    if (audioEmojiItemBean.getName().equals(audioEmojiName)) {
                        return audioEmojiItemBean;
                    }
            }
        }

        return null;
    }

    public OnDownloadCallbackListener getAudioEmojiDownloadListener() {
        return mAudioEmojiDownloadListener;
    }

    /**
     * Returns the live lists, which a locale rebuild clears and refills. An unrecognised kind gets
     * a new empty list.
     */
    public CopyOnWriteArrayList<EmojiItemBean> getEmojiList(EmoJiEnum eje) {
        switch (eje) {
            case STANDARD_EMOJI:
                return mStandardEmojiList;
            case SPORTS_EMOJI:
                return mSportsEmojiList;
            default:
                return new CopyOnWriteArrayList<>();
        }
    }

    /**
     * 获取表情的英文名称
     */
    public String getEnName(int index) {
        // Bounds are checked against the loaded table, so an empty string is also returned before
        // checkAndInitData has run.
        if (index < 0 || index >= mIconsEnNames.size()) {
            return "";
        }
        return mIconsEnNames.get(index);
    }

    public int getIconsCount() {
        return ICONS_ID_ARRAY.length;
    }

    /**
     * Returns a copy, so callers cannot change the shared resource order.
     */
    public int[] getIconsIdArray() {
        return Arrays.copyOf(ICONS_ID_ARRAY, ICONS_ID_ARRAY.length);
    }

    /**
     * 根据资源名称获取资源id
     *
     * @param name 资源名称
     * @return 资源id
     */
    public int getImgByName(String name) {
        // Accepts a name in either language, checking the Chinese table first and then the English
        // one. An unknown name logs and returns 0.
        checkAndInitData();
        synchronized (DATA_LOCK) {
            int idx = getIndexFromZhNames(name);
            if (idx == INVALID_INDEX) {
                idx = getIndexFromEnNames(name);
            }

            if (idx < 0 || idx >= ICONS_ID_ARRAY.length) {
                LogUtils.error(TAG, "not found for " + name);
                return 0;
            }
            return ICONS_ID_ARRAY[idx];
        }
    }

    /**
     * Returns the first non-null bean of the requested type for the current user. When there is no
     * user data or no bean of that type, it returns a new empty AudioEmojiBean, never null, so
     * callers can call getVersion or getEmoticons directly.
     */
    public AudioEmojiBean getLocalEmoji(int type) {
        LogUtils.info(TAG, "getLocalEmoji ");
        synchronized (mCurrentUserAudioEmojiInfoMap) {
            List<AudioEmojiBean> userAudioEmojiInfoList = mCurrentUserAudioEmojiInfoMap.get(mCurrentUserId);
            if (userAudioEmojiInfoList != null) {

                for (AudioEmojiBean audioEmojiBean : userAudioEmojiInfoList) {
                    if (audioEmojiBean == null) {
                        continue;
                    }

                    if (type == audioEmojiBean.getType()) {
                        return audioEmojiBean;
                    }
                }
                return new AudioEmojiBean();
            } else {
                return new AudioEmojiBean();
            }
        }
    }

    /**
     * 获取音频表情
     *
     * @param type      音频表情类型
     * @param thumbName 音频表情资源名称
     * @return AudioEmojiItemBean
     */
    public AudioEmojiItemBean getLocalEmojiItem(int type, String thumbName) {
        // Every miss, including an empty thumb name, yields a new empty AudioEmojiItemBean instead
        // of null; obtainAudioEmojiItem checks isValid on the result.
        if (TextUtils.isEmpty(thumbName)) {
            return new AudioEmojiItemBean();
        }

        List<AudioEmojiItemBean> emoticons = getLocalEmojiItems(type);
        if (emoticons == null) {
            return new AudioEmojiItemBean();
        }

        for (AudioEmojiItemBean audioEmojiItemBean : emoticons) {
            if (audioEmojiItemBean == null) {
                continue;
            }

            if (thumbName.equals(audioEmojiItemBean.getThumbName())) {
                return audioEmojiItemBean;
            }
        }

        return new AudioEmojiItemBean();
    }

    public List<AudioEmojiItemBean> getLocalEmojiItems(int type) {
        // Delegates to getLocalEmoji, so the list comes from an empty bean when the user has no
        // package of that type.
        AudioEmojiBean audioEmojiInfoBean = getLocalEmoji(type);
        return audioEmojiInfoBean.getEmoticons();
    }

    public RecentEmojiDataManager getRecentEmojiManager() {
        return mRecentEmojiManager;
    }

    public LinkedHashMap<String, EmojiToAudioEmojiMappingItemBean> getmAudioEmojiMap() {
        return mAudioEmojiMap;
    }

    /**
     * Loads the names and registers the locale receiver. reset undoes only the receiver
     * registration.
     */
    public void init(Context c) {
        checkAndInitData();
        initLocalReceiver(c);
    }

    /**
     * 判断该字符串是否为emoji表情名称
     *
     * @param content 字符串
     * @return 是or不是
     */
    public boolean isEmoji(String content) {
        // Loads the tables if needed, then checks the Chinese table before the English one without
        // holding DATA_LOCK.
        checkAndInitData();
        int idx = getIndexFromZhNames(content);
        if (idx == INVALID_INDEX) {
            idx = getIndexFromEnNames(content);
        }
        return idx != INVALID_INDEX;
    }

    /**
     * Handles three cases under the map's lock. An empty id returns. The current user with a
     * non-empty cached list only checks whether a download is needed. Otherwise the old user's
     * entry is dropped, the id switched and the list reread from the local JSON. A per-user
     * first-update flag, defaulting to true, resets the download manager's audio version id to 0
     * once per user. Every reload ends with a download check.
     */
    public void loadLocalEmojiInfo(Context context, String userId) {
        synchronized (mCurrentUserAudioEmojiInfoMap) {
            LogUtils.info(TAG, "loadLocalEmojiInfo: start: " + LogUtils.toLogSafeId(userId));
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            // The same user with a missing or empty list falls through and reloads from the local
            // file.
            if (userId.equals(mCurrentUserId)) {
                List<AudioEmojiBean> userAudioEmojiInfoList = mCurrentUserAudioEmojiInfoMap.get(mCurrentUserId);
                if (userAudioEmojiInfoList != null && userAudioEmojiInfoList.size() > 0) {
                    checkAudioEmojiNeedDownload(userAudioEmojiInfoList);
                    return;
                }
            } else {
                mCurrentUserAudioEmojiInfoMap.remove(mCurrentUserId);
                mCurrentUserId = userId;
            }

            String emojiData;
            LogUtils.info(TAG, "loadLocalEmoJiInfo, from config.json");
            // The read is keyed on mCurrentUserId, which already holds the new id at this point.
            emojiData = EmoticonsUtils.loadLocalAudioEmojiListInfo(context, mCurrentUserId);
            List<AudioEmojiBean> emoticons = JsonUtils.fromJsonArray(emojiData, AudioEmojiBean.class);
            // The key is the user id followed by first_update, so each user has a separate flag.
            boolean isNeedReset = HiSharedPreferencesUtils.getBoolean(context, userId + FIRST_UPDATE, true);
            LogUtils.info(TAG, "isNeedReset: " + isNeedReset);
            if (isNeedReset) {
                HiSharedPreferencesUtils.putBoolean(context, userId + FIRST_UPDATE, false);
                EmoticonsDownloadManager.getInstance().setmAudioEmoJiVersionId(0);
            }
            // Cleared rather than only overwritten, so data for the current user alone remains. An
            // empty parse result leaves the map empty.
            mCurrentUserAudioEmojiInfoMap.clear();
            if (emoticons != null && emoticons.size() > 0) {
                mCurrentUserAudioEmojiInfoMap.put(mCurrentUserId, emoticons);
            }

            checkAudioEmojiNeedDownload(emoticons);
        }
    }

    /**
     * 加载最近使用表情列表
     *
     * @param context 上下文
     */
    public void loadRecentEmoji(Context context) {
        // initRecentData already hands the list to the data manager when something was stored.
        // This second update also covers the early return taken when nothing was saved.
        initRecentData(context);
        notifyRecentEmojiChanged();
    }

    /**
     * Resolves a request in one of three ways. If the item is not valid locally, loading is called
     * and the package index is downloaded. If the item is valid but isExistImage is false, loading
     * is called and the single item is downloaded. Otherwise obtain is called at once on the
     * caller's thread. Deferred requests finish through AudioEmojiDownloadListener.
     */
    public void obtainAudioEmojiItem(ObtainAudioEmojiCallback obtainAudioEmojiCallback) {
        if (obtainAudioEmojiCallback == null || TextUtils.isEmpty(obtainAudioEmojiCallback.getThumbName())) {
            LogUtils.warn(TAG, "obtainAudioEmojiItem: callback is invalid.");
            return;
        }

        AudioEmojiItemBean audioEmojiItemBean = getLocalEmojiItem(obtainAudioEmojiCallback.getType(),
                obtainAudioEmojiCallback.getThumbName());

        if (!audioEmojiItemBean.isValid()) {

            obtainAudioEmojiCallback.loading(obtainAudioEmojiCallback.getType(), obtainAudioEmojiCallback.getThumbName());
            downloadEmojiInfo(true, obtainAudioEmojiCallback);
        } else {
            if (audioEmojiItemBean.isExistImage()) {
                obtainAudioEmojiCallback.obtain(audioEmojiItemBean);
            } else {
                obtainAudioEmojiCallback.loading(obtainAudioEmojiCallback.getType(), obtainAudioEmojiCallback.getThumbName());
                downloadEmojiInfo(false, obtainAudioEmojiCallback);
            }
        }
    }

    /**
     * Requests the audio package again, with type 101, version 0 and no listener.
     */
    public void reDownload() {
        LogUtils.info(TAG, "retry download resource.");
        downloadEmojiIconsInfo(101, 0, null);
    }

    /**
     * 刷新最近使用表情列表
     *
     * @param context 上下文
     */
    public void refreshRecentEmoji(Context context) {
        // After the reload, the data manager is marked changed and told to notify observers, even
        // when nothing was stored.
        initRecentData(context);
        mRecentEmojiManager.setDataChange();
        mRecentEmojiManager.notifyUpdate();
    }

    /**
     * 销毁分配的LocalReceiver
     *
     * @param context 上下文
     */
    public void reset(Context context) {
        // Only the receiver is released; the name tables, maps and user data remain.
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered with
        // that context, and that case is logged. The field is cleared either way, so init can
        // register again.
        if (context != null && mLocaleReciver != null) {
            try {
                context.unregisterReceiver(mLocaleReciver);
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "receiver unregister error");
            }
            synchronized (DATA_LOCK) {
                mLocaleReciver = null;
            }
        } else {
            LogUtils.warn(TAG, "context or reciver is null");
        }
    }

    /**
     * Forgets the current user and its audio data; after this, checkUserId with any non-null id
     * triggers a fresh load.
     */
    public void resetAudioEmojiData() {
        synchronized (mCurrentUserAudioEmojiInfoMap) {
            LogUtils.info(TAG, "resetAudioEmojiData: clear data");
            mCurrentUserAudioEmojiInfoMap.clear();
            mCurrentUserId = null;
        }
    }

    /**
     * 保存音频表情到本地
     *
     * @param emojiInfoBean 音频表情数据
     * @param create        是否直接替换已有的同类型数据
     * @return 表情添加结果
     */
    public boolean saveEmojiInfoToLocal(AudioEmojiBean emojiInfoBean, boolean create) {
        // Works on a copy of the user's list and installs it in memory only after the file write
        // succeeds, so a failed save leaves the cache unchanged. The first bean of the same type
        // is replaced when create is true, or otherwise merged through update; a failed merge
        // returns false without writing. When no bean has that type, the new one is appended.
        // Example: saving type B into [type A] gives [type A, type B].
        synchronized (mCurrentUserAudioEmojiInfoMap) {
            if (emojiInfoBean == null || TextUtils.isEmpty(mCurrentUserId)) {
                return false;
            }

            if (!emojiInfoBean.isValid()) {
                LogUtils.warn(TAG, "updateLocalEmojiInfo: update faile bean = " + emojiInfoBean.toString());
                return false;
            }

            List<AudioEmojiBean> newList = new ArrayList<>();
            if (mCurrentUserAudioEmojiInfoMap.get(mCurrentUserId) != null) {
                newList = new ArrayList<>(mCurrentUserAudioEmojiInfoMap.get(mCurrentUserId));
            }
            final int size = newList.size();
            for (int index = 0; index < size; index++) {
                // A slot the helper cannot return is treated like a null bean and skipped.
                AudioEmojiBean itemBean = CollectionHelper.getValueFromList(newList, index).orElse(null);
                if (itemBean == null || emojiInfoBean.getType() != itemBean.getType()) {
                    continue;
                }

                if (create) {
                    newList.set(index, emojiInfoBean);
                } else {
                    if (itemBean.update(emojiInfoBean)) {
                        newList.set(index, itemBean);
                    } else {
                        LogUtils.info(TAG, "updateLocalEmojiInfo: update faile");
                        return false;
                    }
                }

                boolean isSaveSuccess = EmoticonsUtils.updateLocalAudioEmojiListInfo(AppHolder.getInstance().getContext(),
                        mCurrentUserId, newList, false);
                if (isSaveSuccess) {
                    mCurrentUserAudioEmojiInfoMap.put(mCurrentUserId, newList);
                }

                // Returns after handling the first bean of the matching type; any later beans of
                // that type are left as they are.
                return isSaveSuccess;
            }

            newList.add(emojiInfoBean);

            boolean isSaveSuccess = EmoticonsUtils.updateLocalAudioEmojiListInfo(AppHolder.getInstance().getContext(),
                    mCurrentUserId, newList, false);
            if (isSaveSuccess) {
                LogUtils.info(TAG, "saveEmoJiToLocal, userId: " + mCurrentUserId);
                mCurrentUserAudioEmojiInfoMap.put(mCurrentUserId, newList);
            }
            return isSaveSuccess;
        }
    }

    /**
     * 更新emoji映射关系文件，并重新建立内存映射关系
     *
     * @param mappingId         映射id
     * @param mappingItemBeanList 映射关系列表
     * @return 更新结果
     */
    public boolean saveMappingInfo(Map<String, String> mappingId, List<EmojiToAudioEmojiMappingItemBean> mappingItemBeanList) {
        // Both maps are cleared before the list is checked, so a null or empty list leaves no
        // mapping in memory and returns false; getAudioEmojiByEmoji will then reload from the
        // config file. The maps are rebuilt before the file write, so they hold the new mapping
        // even if that write fails.
        mEmojiToAudioEmojiMap.clear();
        mAudioEmojiMap.clear();
        if (mappingItemBeanList == null || mappingItemBeanList.isEmpty()) {
            LogUtils.info(TAG, "saveMappingInfo mappingItemBeanList is null");
            return false;
        }

        buildMappingMap(mappingItemBeanList);
        return EmoticonsUtils.updateLocalMappingJson(mappingId, AppHolder.getInstance().getContext(), mCurrentUserId, mappingItemBeanList);
    }

    /**
     * Each call replaces the previous listener; a null argument is wrapped too and is never
     * notified.
     */
    public void setOnUpdateEmojiInfoListener(OnUpdateEmojiInfoListener l) {
        mWeakOnUpdateEmojiInfoListener = new WeakReference<>(l);
    }

    /**
     * 更新最近使用表情列表，在表情被点击后使用
     *
     * @param emojiItemBean 表情信息
     */
    public void updateRecentEmoji(EmojiItemBean emojiItemBean) {
        // Moves the clicked emoji to the front and caps the list at RECENT_MAX_ITEMS. Null or
        // blank entries are removed but still counted. An older copy of the same name is removed
        // without being counted. Every other entry is counted and removed once the count reaches
        // 14, so at most 13 remain before the insert. Example: 14 distinct entries plus a new name
        // drops the 14th, then adds the new one at the front, giving 14.
        if (emojiItemBean == null || TextUtils.isEmpty(emojiItemBean.getName())) {
            LogUtils.error(TAG, "update recent emoji null");
            return;
        }
        String emojiName = emojiItemBean.getName();
        int i = 0;
        Iterator<EmojiItemBean> iter = mRecentEmojiList.iterator();
        EmojiItemBean itemBean;
        while (iter.hasNext()) {
            itemBean = iter.next();
            if (itemBean == null || TextUtils.isEmpty(itemBean.getName())) {
                ++i;
                iter.remove();
            } else if (emojiName.equals(itemBean.getName())) {
                // 重复的表情不计入条目数
                iter.remove();
            } else {
                ++i;
                if (i >= RECENT_MAX_ITEMS) {
                    iter.remove();
                }
            }
        }
        // Stores the caller's bean itself at the front, then persists the list and pushes it to
        // the data manager.
        mRecentEmojiList.add(0, emojiItemBean);
        updateRecentToPref();
        notifyRecentEmojiChanged();
    }

    /**
     * A request for one audio emoji item, identified by type and thumb name; the download listener
     * matches results on both. Only obtain must be implemented, and loading and failure do nothing
     * unless overridden.
     */
    public static abstract class ObtainAudioEmojiCallback {

        private int mType;
        private String mThumbName;

        public ObtainAudioEmojiCallback(int type, String thumbName) {
            mType = type;
            mThumbName = thumbName;
        }

        public abstract void obtain(AudioEmojiItemBean emojiItemBean);

        public void failure(int type, String thumbName) {

        }

        public String getThumbName() {
            return mThumbName;
        }

        public int getType() {
            return mType;
        }

        public void loading(int type, String thumbName) {

        }
    }

    /**
     * Inner class, so it reads the outer instance's pending list, user id and download manager
     * directly.
     */
    public class AudioEmojiDownloadListener implements OnDownloadCallbackListener {

        /**
         * A null package returns before anything else. A package-index result (isDownloadThumb)
         * starts an item download for every pending request of that type, passing the new
         * package's version and this listener again; those requests stay pending. An item result
         * is delivered to each request whose type and name match, and those requests are then
         * removed. Both cases end by notifying the weak refresh listener.
         */
        @Override
        public void onDownloadComplete(boolean isDownloadThumb, int type, String name, AudioEmojiBean audioEmojiBean) {
            if (audioEmojiBean == null) {
                return;
            }

            LogUtils.info(TAG, "onDownloadComplete: isThumbDownload = " + isDownloadThumb);
            if (isDownloadThumb) {

                synchronized (mDownloadAudioEmojiCallbackList) {

                    for (ObtainAudioEmojiCallback loadIconsCache : mDownloadAudioEmojiCallbackList) {
                        if (loadIconsCache == null) {
                            continue;
                        }

                        if (type == loadIconsCache.getType()) {
                            if (mDownloadManager != null) {
                                mDownloadManager.downloadAudioEmojiInfo(mCurrentUserId, type, loadIconsCache.getThumbName(), this, audioEmojiBean.getVersion());
                            }
                        }
                    }

                }


            } else {
                if (TextUtils.isEmpty(name)) {
                    return;
                }

                synchronized (mDownloadAudioEmojiCallbackList) {
                    List<ObtainAudioEmojiCallback> iterList = new ArrayList<>();

                    // Matches are collected and removed after the loop rather than inside it, so
                    // the index walk does not skip entries.
                    final int size = mDownloadAudioEmojiCallbackList.size();
                    for (int index = 0; index < size; index++) {
                        ObtainAudioEmojiCallback loadIconsCache = CollectionHelper.getValueFromList(mDownloadAudioEmojiCallbackList, index).orElse(null);
                        if (loadIconsCache == null) {
                            continue;
                        }

                        if (type == loadIconsCache.getType() && name.equals(loadIconsCache.getThumbName())) {
                            AudioEmojiItemBean emojiItemBean = audioEmojiBean.obtainAudioEmojiItem(type, name);
                            loadIconsCache.obtain(emojiItemBean);
                            iterList.add(loadIconsCache);
                        }
                    }

                    mDownloadAudioEmojiCallbackList.removeAll(iterList);
                }
            }

            notifyRefreshData(isDownloadThumb, type, name);

        }

        /**
         * Progress updates are ignored; pending requests only change on completion or failure.
         */
        @Override
        public void onDownloadProgress(boolean isDownloadThumb, int type, String name, float progress) {

        }

        /**
         * Calls failure on every pending request whose type and name match and then removes them;
         * requests for other names keep waiting. An empty name returns without touching the list.
         */
        @Override
        public void onFailed(int type, String name) {
            if (TextUtils.isEmpty(name)) {
                return;
            }

            synchronized (mDownloadAudioEmojiCallbackList) {
                List<ObtainAudioEmojiCallback> iterList = new ArrayList<>();
                final int size = mDownloadAudioEmojiCallbackList.size();
                for (int index = 0; index < size; index++) {
                    ObtainAudioEmojiCallback loadIconsCache = CollectionHelper.getValueFromList(mDownloadAudioEmojiCallbackList, index).orElse(null);
                    if (loadIconsCache == null) {
                        continue;
                    }

                    if (type == loadIconsCache.getType() && name.equals(loadIconsCache.getThumbName())) {
                        loadIconsCache.failure(type, name);
                        iterList.add(loadIconsCache);
                    }
                }
                mDownloadAudioEmojiCallbackList.removeAll(iterList);
            }

        }
    }

    /**
     * Registered for ACTION_LOCALE_CHANGED by initLocalReceiver, and rebuilds the names, lists and
     * recent entries for the new language.
     */
    public class EmojiLocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }

    /**
     * Set through setOnUpdateEmojiInfoListener and held weakly. onDownloadComplete calls it after
     * handling pending requests, with the download's own arguments.
     */
    public interface OnUpdateEmojiInfoListener {
        /**
         * 通知列表刷新
         */
        void onRefresh(boolean isDownloadThumb, int type, String name);
    }
}
