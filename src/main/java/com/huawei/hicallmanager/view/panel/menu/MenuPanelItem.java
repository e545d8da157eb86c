/*
 * Each constant of this enum stands for one bottom menu panel button and knows how to build its
 * view and whether it should appear and be usable. Views are built by inflateView, in most
 * constants through the shared createMenuItemView helper from a drawable id and a string id, with
 * the MenuItemFunctionOperator attached to take clicks. isFeatureSupported and isFeatureEnable are
 * the two gates a caller checks; constants that leave a gate alone get the base implementation,
 * which returns true. The gates read shared singletons such as CallList, MultiPartyCallManager,
 * AppConfig and MediaEffectSceneStatus on every call, so their answers follow the call state at
 * the moment they are asked.
 */
package com.huawei.hicallmanager.view.panel.menu;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.view.panel.menu.builder.MenuItemFunctionOperator;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.util.AppConfig;

public enum MenuPanelItem {
    MUTE_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_bottom_menu_panel_mute_selector,
                    R.string.onscreenMuteText);
        }

        @Override
        public boolean isFeatureEnable() {
            // Unlike the other gates this reads the pending or outgoing call rather than the first
            // call.
            Call firstCall = CallList.getInstance().getPendingOrOutgoingCall();
            // A one-to-one audio call gives isAudioCall true and isMultiPartyCaasVoip false, so
            // mute is disabled; a video call or a multi-party call enables it.
            return !CallUtils.isAudioCall(firstCall) || CallUtils.isMultiPartyCaasVoip(firstCall);
        }

        @Override
        public boolean isFeatureSupported() {
            return true;
        }
    },
    /**
     * Neither gate is overridden, so hang-up is always supported and enabled.
     */
    HAND_UP_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_bottom_menu_panel_hang_up_selector,
                    R.string.onscreenEndCallText);
        }
    },
    CAMERA_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_bottom_menu_panel_camera_selector,
                    R.string.bottom_menu_panel_content_voip_camera_text);
        }

        @Override
        public boolean isFeatureSupported() {
            // Only a multi-party call shows the camera button; once shown it is always enabled.
            return CallUtils.isMultiPartyCaasVoip(CallList.getInstance().getFirstCall());
        }

        @Override
        public boolean isFeatureEnable() {
            return true;
        }
    },
    /**
     * Both gates fall back to the defaults and return true.
     */
    SPEAKER_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.voip_vt_btn_fake_compound_audio_in_multi_call,
                    R.string.audio_mode_speaker);
        }
    },
    EFFECT_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_bottom_menu_panel_effect_selector,
                    R.string.bottom_menu_panel_content_voip_effect_text);
        }

        @Override
        public boolean isFeatureSupported() {
            Call call = CallList.getInstance().getFirstCall();
            // With no call there is nothing to apply an effect to, so the button is not offered.
            if (call == null) {
                return false;
            }
            // The device must pass isHwPhone and report skin beauty support, and emergency-number
            // video calls are excluded.
            boolean isSupported = CallUtils.isHwPhone() && MediaEffectClientApi.create().isSupportSkinBeauty()
                    && !CallUtils.isCaasVideoEmergencyNumber(call);
            // Logged every time the gate is evaluated, not only once.
            Log.info(TAG, "Device support skin beautify effect: " + isSupported);
            return isSupported;
        }

        @Override
        public boolean isFeatureEnable() {
            CallParty myOwnCall = MultiPartyCallManager.getInstance().getMyOwnCall();
            // Any call that is not multi-party counts as video on. In a multi-party call this is
            // true only when our own party exists and has video on, so a multi-party call with our
            // camera off gives false.
            boolean isMpCallVideoOn = !CallList.getInstance().isMultiPartyCaasVoip()
                    || (myOwnCall != null && myOwnCall.getCallPartyInfo().isVideoOn());
            // Effects also need to be available in the current scene and there must be no
            // conflicting incoming call.
            return MediaEffectSceneStatus.getInstance().isEffectAvailable() && isMpCallVideoOn
                    && !CallUtils.isIncomingConflicting();
        }
    },
    SWITCH_CAMERA_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_bottom_menu_panel_flit_camera_selector,
                    R.string.vt_camera_switch);
        }

        @Override
        public boolean isFeatureEnable() {
            CallParty myOwnCall = MultiPartyCallManager.getInstance().getMyOwnCall();
            // Same video-on rule as the effect button: free outside multi-party calls, and inside
            // one only while our own video is on.
            return !CallList.getInstance().isMultiPartyCaasVoip() || (myOwnCall != null
                    && myOwnCall.getCallPartyInfo().isVideoOn());
        }

        @Override
        public boolean isFeatureSupported() {
            return true;
        }
    },
    ADDING_MEMBER_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_bottom_menu_panel_members_selector,
                    R.string.bottom_menu_panel_content_voip_add_member_text);
        }

        @Override
        public boolean isFeatureSupported() {
            // Support comes only from the app configuration, not from the current call.
            return AppConfig.getInstance().isSupportMultiPartyCallFeature();
        }

        @Override
        public boolean isFeatureEnable() {
            Call call = CallList.getInstance().getFirstCall();
            // Enabled when the call is already multi-party, or when it is in state code 3 and can
            // be switched to a multi-party call. A null call falls through to false because the
            // null check guards the state read.
            return CallUtils.isMultiPartyCaasVoip(call)
                    || (call != null && call.getState() == 3 && CallUtils.isSupportSwitchToMultiCall(call));
        }
    },
    SCREEN_SHARING_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_bottom_menu_panel_share_screen_selector,
                    R.string.hicall_share_screen_btn_text);
        }

        @Override
        public boolean isFeatureSupported() {
            Call call = CallList.getInstance().getFirstCall();
            // Here a missing call counts as supported; only emergency-number video calls hide the
            // share button.
            if (call != null) {
                return !CallUtils.isCaasVideoEmergencyNumber(call);
            }
            return true;
        }

        @Override
        public boolean isFeatureEnable() {
            Call call = CallList.getInstance().getFirstCall();
            // Enabled for an active video call, or for a multi-party call while the voice call is
            // active.
            return CallUtils.isActiveVideoCall() || (CallUtils.isMultiPartyCaasVoip(call) && CallUtils.isActiveCaasVoip());
        }
    },
    MESSAGE_BUTTON() {
        // The return type narrows to MessageMenuItemView so callers can use the subtype without a
        // cast.
        @Override
        public MessageMenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            // Builds the view by hand because the shared helper only creates the base
            // MenuItemView; the steps otherwise match it.
            MessageMenuItemView messageMenuItemView = new MessageMenuItemView(context);
            Resources resources = context.getResources();
            messageMenuItemView.setItemResource(resources.getDrawable(R.drawable.ic_bottom_menu_message_selector, null),
                    resources.getString(R.string.himeetime_message_msg));
            messageMenuItemView.addClickListener(functionOperator);
            return messageMenuItemView;
        }

        @Override
        public boolean isFeatureSupported() {
            Call call = CallList.getInstance().getFirstCall();
            // No call means no conversation to message, so the button is not supported.
            if (call == null) {
                return false;
            }
            // Needs the message feature in the app configuration, no mirror link, and a call that
            // is not an emergency-number video call.
            return AppConfig.getInstance().isSupportMessageFeature() && !HiCarUtils.isMirrorLink()
                    && !CallUtils.isCaasVideoEmergencyNumber(call);
        }

        @Override
        public boolean isFeatureEnable() {
            Call call = CallList.getInstance().getFirstCall();
            // Enabling depends on the call itself reporting message support.
            return call != null && call.isSupportMessageFeature();
        }
    },
    SWITCH_TO_AUDIO_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_voip_switch_selector,
                    R.string.hicall_video_switch_voice);
        }

        @Override
        public boolean isFeatureSupported() {
            // Only offered outside multi-party calls.
            return !CallList.getInstance().isMultiPartyCaasVoip();
        }

        @Override
        public boolean isFeatureEnable() {
            Call firstCall = CallList.getInstance().getFirstCall();
            // Only an active video call that is not multi-party can switch to audio.
            return CallUtils.isActiveVideoCall(firstCall) && !CallUtils.isMultiPartyCaasVoip(firstCall);
        }
    },
    AUDIO_EMOJI_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.em_icon_audio_emoji,
                    R.string.em_audio_emoji_title);
        }

        @Override
        public boolean isFeatureSupported() {
            Call call = CallList.getInstance().getFirstCall();
            // Requires a call, and emergency-number video calls are excluded.
            return call != null && !CallUtils.isCaasVideoEmergencyNumber(call);
        }

        @Override
        public boolean isFeatureEnable() {
            // Audio emojis travel as messages: an active video call whose far end takes them.
            Call call = CallList.getInstance().getFirstCall();
            return CallUtils.isActiveVideoCall(call) && call.isSupportMessageFeature()
                    && call.isRemoteSupportAudioEmoji();
        }
    },
    /**
     * Both answer buttons keep the default gates, so they are always supported and enabled.
     */
    ANSWER_VIDEO_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_phone_incall_caas_video_answer,
                    R.string.hicall_accept_button_text);
        }
    },
    ANSWER_VOICE_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            return createMenuItemView(context, functionOperator, R.drawable.ic_phone_incall_caas_voice_answer,
                    R.string.vt_voice_answer);
        }
    },
    EMPTY_BUTTON() {
        @Override
        public MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator) {
            // The placeholder gets no drawable, label or click listener; it is only made
            // invisible.
            MenuItemView menuItemView = new MenuItemView(context);
            menuItemView.setButtonInvisible();
            return menuItemView;
        }

        @Override
        public boolean isFeatureEnable() {
            // Both gates return false, so this item never counts as enabled or supported.
            return false;
        }

        @Override
        public boolean isFeatureSupported() {
            return false;
        }
    };

    /**
     * Log tag used by the effect button's support check.
     */
    private static final String TAG = "MenuPanelItem";

    /**
     * Shared builder: makes a plain MenuItemView, sets its icon and label from resources and
     * attaches the operator as click listener.
     */
    private static MenuItemView createMenuItemView(Context context, MenuItemFunctionOperator functionOperator,
            int drawableId, int stringId) {
        MenuItemView menuItemView = new MenuItemView(context);
        Resources resources = context.getResources();
        // The drawable is loaded with a null theme, so it is not themed against the activity.
        menuItemView.setItemResource(resources.getDrawable(drawableId, null), resources.getString(stringId));
        menuItemView.addClickListener(functionOperator);
        return menuItemView;
    }

    /**
     * Every constant must supply its own view, so adding a constant without inflateView fails to
     * compile.
     */
    public abstract MenuItemView inflateView(Context context, MenuItemFunctionOperator functionOperator);

    public boolean isFeatureSupported() {
        return true;
    }

    public boolean isFeatureEnable() {
        return true;
    }
}
