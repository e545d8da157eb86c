/*
 * Fragment screen for handling a stranger's contact details in one of three modes chosen from its
 * arguments: saving the stranger as a new or existing contact, sending them a friend request with
 * a verification message, or only toggling post privacy switches. isValidArgument runs in onCreate
 * and sets the mode flags. onCreateView binds a presenter and builds the views, and the main
 * button then leads either to saveContact or, through a background apply-id lookup and
 * StrangeContactSettingHandler, to sendRequest. The presenter reports back through the process*
 * callbacks, which hop to the UI thread, finish the activity on success or show a toast on
 * failure. Typed text and picker choices are written into the host activity's intent in
 * onDestroyView and read back when the view is rebuilt, while the shared-number selection survives
 * through saved instance state.
 */
package com.huawei.hicontacts.stranger.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.BidiFormatter;
import android.text.Editable;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.TextUtil;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactSelectionActivity;
import com.huawei.hicontacts.activities.RequestPermissionsActivity;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.meetime.SelectCheckboxListDialogFragment;
import com.huawei.hicontacts.statistical.ReportMoreParameter;
import com.huawei.hicontacts.stranger.model.ApplyConfigInfo;
import com.huawei.hicontacts.stranger.model.ApplyIdGenerator;
import com.huawei.hicontacts.stranger.request.SaveApprovedContactsService;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.GeoUtil;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.hicontacts.widget.HwColumnSystemUtil;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.TextSizeUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StrangerContactSettingsFragment extends HwBaseFragment implements
        RadioGroup.OnCheckedChangeListener, StrangerContactSettingsContract.View {
    private static final String TAG = StrangerContactSettingsFragment.class.getSimpleName();

    /**
     * Mask character that getInsensitivePhoneNumber writes over the middle digits of a phone
     * number.
     */
    private static final char STAR = '*';

    /**
     * As a regex, a backslash followed by a real line feed matches one line-feed character, so
     * getNameForApplyMsg replaces each line break with a single space.
     */
    private static final String APPLY_MSG_EXPRESSION = "\\\n";

    private static final String APPLY_MSG_SPACE_EXPRESSION = " ";

    /**
     * Keys into mStrangerContactMap, which carries a contact-picker result from onActivityResult
     * to onResume. The ACTIVITY_RESULT flag marks a result that has just been applied.
     */
    private static final String STRANGER_CONTACT_NAME = "stranger_contact_name";

    private static final String STRANGER_CONTACT_RAW_ID = "stranger_contact_raw_id";

    private static final String STRANGER_CONTACT_ACTIVITY_RESULT = "stranger_contact_activity_result";

    /**
     * Request code for the contact picker started by launchContactPicker. onActivityResult reacts
     * only to this code together with RESULT_OK.
     */
    private static final int SELECT_PHONE_NUMBER = 100;

    /**
     * Intent extra that records whether the nickname was already inserted into the name field, so
     * initNameValue keeps the insert prompt hidden after the view is rebuilt.
     */
    private static final String IS_INSERT_BUTTON_CLICKED = "is_insert_button_clicked";

    /**
     * Bundle key used to carry the generated apply id from the worker thread in getApplyId to the
     * handler message.
     */
    private static final String STRANGE_APPLY_ID = "strange_apply_id";

    /**
     * Intent extras written in onDestroyView and read in initNameValue, holding the chosen
     * existing contact's name and the typed new-contact name.
     */
    private static final String EXISTING_CONTACT_NAME_KEY = "existing_name";

    private static final String NEW_CONTACT_NAME_KEY = "new_name";

    /**
     * Created and bound in onCreateView and unbound in onDestroyView. All save, send and privacy
     * calls go through it, and its results come back through processSaveRequest,
     * processSendRequest and processAcceptRequest.
     */
    private StrangerContactSettingsContract.Presenter mPresenter;

    /**
     * Lower bound at which the verification-message counter becomes visible: 90% of
     * mFilterLengthMaxLimit, truncated to an int. For example, a maximum of 50 gives 45.
     */
    private int mMinimumFilterCharLimit;

    private int mFilterLengthMaxLimit;

    /**
     * Holds the last contact-picker result (raw id, name and an applied flag). It is read in
     * onResume and cleared in onDestroy.
     */
    private final HashMap<String, Object> mStrangerContactMap = new HashMap<>();

    private boolean isInsertButtonClicked = false;

    /**
     * Read from the "where_is_from" argument and defaults to 0. In save mode, the values 1 and 2
     * hide the bottom number rows in updateViews.
     */
    private int mWhereIsFrom;

    private View mStrangerVerificationLayout;

    private View mAddContactLayout;

    private View mButtonContainer;

    private HwButton mButton;

    /**
     * JSON text of a NotifyPhoneNumberReq. When it is non-empty, isValidArgument switches to
     * request mode, and sendContactRequestAnswer parses it again later.
     */
    private String mRequestDmq;

    private View mStrangerContactNameTitle;

    private View mStrangerContactNameNew;

    private RelativeLayout mStrangerContactExisting;

    private RadioGroup mRadioGroup;

    private RadioButton mStrangerNewContact;

    private RadioButton mStrangerExistingContact;

    /**
     * True means save mode, where the button saves a contact. False means send mode, where the
     * verification message is shown and the button sends a friend request.
     */
    private boolean mIsFriendContact;

    /**
     * Set only in request mode when the event is not an accepted phone-number answer. A successful
     * save then chains into sendContactRequestAnswer instead of finishing.
     */
    private boolean mIsFriendRequest;

    private String mPhoneNumber;

    private String mAccountId;

    /**
     * Compared with the messages delivered to mSaveCompletedListener, so this screen closes when a
     * save for the same apply id completes elsewhere.
     */
    private String mApplyId;

    /**
     * Name and raw id of the chosen existing contact. A raw id of zero or less means nothing is
     * chosen, which keeps the button disabled while the existing-contact radio is checked.
     */
    private String mSelectedName;

    private long mRawContactId;

    /**
     * Set true in onStop and false in onResume. mSaveCompletedListener reads it to skip its toast
     * while the screen is not in the foreground.
     */
    private boolean mIsPostOnStop;

    private boolean mIsFromGroup;

    private String mGroupName;

    /**
     * The only message code that StrangeContactSettingHandler acts on.
     */
    private static final int MSG_HAS_GOT_APPLYID = Integer.MAX_VALUE - 1;

    /**
     * The user's own numbers chosen for sharing. setFirstDefaultNumberCheckedData seeds it with
     * the display-formatted default number, and updateDialogData replaces it. It is saved in
     * onSaveInstanceState and feeds the number lists in saveContact, sendRequest and
     * sendContactRequestAnswer.
     */
    private ArrayList<String> mCheckedNumberList = new ArrayList<>();

    /**
     * The user's own bound numbers, taken in onCreate only when the provider returns an ArrayList.
     * More than one entry enables the number-selection dialog.
     */
    private ArrayList<String> mBindNumberList = new ArrayList<>();

    /**
     * The user's own phone number from shared preferences. It is the fallback number to share when
     * no numbers are checked.
     */
    private String mDefaultNumber = "";

    private LinearLayout mBottomTextContainer;

    private HwTextView mBottomTextView;

    private HwTextView mBottomNumber;

    private HwTextView mChangeNumberTextView;

    private final View.OnClickListener mSelectNumberTextOnClickListener = view -> showSelectNumberDialog();

    private ConstraintLayout insertFriendNameLayout;

    private MeeTimeEditText mNotesEditText;

    /**
     * The other party's display name from the arguments or the request's apply config. When it is
     * empty, the insert-name prompt is hidden.
     */
    private String nickName;

    private HwTextView insertFriendNameTip;

    private HwTextView insertFriendNameButton;

    private MeeTimeEditText newContactName;

    /**
     * New-contact name restored from the intent. When it is present, the keyboard is not opened
     * automatically and no empty-field error is shown on focus loss.
     */
    private String lastInputText;

    private HwTextView mNewContactNameTip;

    private static final int MIN_SHOW = 3;

    private static final int MAX_SHOW = 6;

    private static final int MIN_HIDE = 4;

    private static final int PREFIX_MAX_SHOW = 4;

    private static final int PREFIX_MIN_SHOW = 2;

    private static final int SUFFIX_MAX_SHOW = 2;

    private static final int SUFFIX_MIN_SHOW = 1;

    private static final int SELECT_NUMBER_MAX_SIZE = 3;

    private static final int SELECT_NUMBER_MEDIUM_SIZE = 2;

    private HwTextView mFilterLengthTextView;

    private View mVerificationTextContainer;

    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * Font-scale cap: above this system scale, text sizes are pinned to their base size times
     * 1.45.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    private HwTextView mStrangerContactTitle;

    private HwTextView mStrangerContactName;

    private LinearLayout selectContact;

    /**
     * System font scale above which the select-contact row may switch to a vertical layout in
     * isShouldWrap.
     */
    private static final float MAX_FONT_SIZE_SCALE_LEVEL_TWO = 2.0f;

    private static final float BODY_FONT_SIZE = 14.0f;

    private static final float SUB_BODY_FONT_SIZE = 16.0f;

    private View mAddAsSaveView;

    private View mAddAsSendView;

    private HwSwitch mMyPostSwitch;

    private HwSwitch mTheirPostSwitch;

    /**
     * Privacy-only mode, set in request mode for an accepted answer or from the
     * "is_normal_contact" argument. The add and verification sections and the button are hidden,
     * and only the post switches are shown.
     */
    private boolean mIsSavedContact;

    /**
     * Numbers to save in friend-request mode, set by initPhoneNumberListToSave. It stays null when
     * the request's apply config has no apply phone number.
     */
    private List<String> mPhoneNumberListToSave;

    /**
     * Caps oversized text: at a system scale above 1.45, the size becomes 14 × 1.45 = 20.3 dip. At
     * or below that scale, the layout's own size is kept.
     */
    private void initFontSize(TextView textView) {
        float scale = DensityUtils.getFontSizeScale();
        if (scale > DEFAULT_MAXIMUM_FONT) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
    }

    /**
     * In save mode, the number is the stranger's, from the "phone_number" argument (empty when
     * missing). In send mode, it is the user's own number from shared preferences, which
     * getVerificationText masks when no nickname is available.
     */
    private String getPhoneNumberFromIsFriendContact(Bundle arguments) {
        if (mIsFriendContact) {
            return BundleHelper.getSafeString(arguments, "phone_number", "");
        }
        return SharedPreferencesUtils.getPhoneNumber(getContext());
    }

    /**
     * The result depends on the checked radio: the picked contact's name for an existing contact,
     * or the raw, untrimmed text of the name field for a new one. It never returns null; it
     * returns "" when nothing is chosen or typed.
     */
    private String getContactName() {
        String contactName = "";
        if (mStrangerExistingContact.isChecked()) {
            if (!TextUtils.isEmpty(mSelectedName)) {
                contactName = mSelectedName;
            }
        } else {
            Editable editable = newContactName.getDelegateEditText().getText();
            if (!TextUtils.isEmpty(editable)) {
                contactName = newContactName.getDelegateEditText().getText().toString();
            }
        }
        return contactName;
    }

    /**
     * Applied in sendRequest to the verification message text: line breaks become spaces and the
     * ends are trimmed. For example, "Hi\nit's me " becomes "Hi it's me". Null or empty input
     * gives "".
     */
    private String getNameForApplyMsg(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        name = name.replaceAll(APPLY_MSG_EXPRESSION, APPLY_MSG_SPACE_EXPRESSION);
        return name.trim();
    }

    /**
     * Normalizes the chosen send number through PhoneNumberUtils.normalizeNumber, which drops
     * formatting characters. For example, "+1 555-0100" becomes "+15550100".
     */
    private String getDefaultNumber(String targetNumber) {
        return PhoneNumberUtils.normalizeNumber(getDefaultSendNumber(targetNumber));
    }

    /**
     * Picks the number presented as the user's default. With no checked numbers, it returns the
     * target. Otherwise it returns the target if it is among the checked numbers, or else the
     * first checked entry; for example, target A with checked [B, C] gives B.
     */
    private String getDefaultSendNumber(String targetNumber) {
        if (mCheckedNumberList == null || mCheckedNumberList.isEmpty()) {
            return targetNumber;
        }
        return isNumberPresent(mCheckedNumberList, targetNumber) ? targetNumber : mCheckedNumberList.get(0);
    }

    /**
     * Compares numbers after normalization, so "555 0100" matches "5550100". Empty entries are
     * skipped, and an empty list gives false.
     */
    private boolean isNumberPresent(List<String> numbers, String targetNumber) {
        String normalizedTarget = PhoneNumberUtils.normalizeNumber(targetNumber);
        for (String number : numbers) {
            if (!TextUtils.isEmpty(number)) {
                String normalizedRequest = PhoneNumberUtils.normalizeNumber(number);
                if (TextUtils.equals(normalizedRequest, normalizedTarget)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The available width is two thirds of the screen width, minus the horizontal safe padding,
     * margin_l and maxPaddingStart. The title is measured at 14sp, and if it would fill that
     * width, its layout width is clamped so the selected name still has room on the row. It does
     * nothing when the computed width is zero or negative.
     */
    private void updateNameViewWidth() {
        int allWidth = (ContactDpiAdapter.getScreenSize(getContext(), true) * 2 / 3)
                - BaseWindow.Companion.getHorizontalSafePadding(getContext())
                - ContactDpiAdapter.getNewPxDpi(R.dimen.margin_l, getContext())
                - ContactDpiAdapter.getNewPxDpi(R.dimen.maxPaddingStart, getContext());
        if (allWidth <= 0) {
            return;
        }
        String titleStrId  = mStrangerContactTitle.getText().toString();
        float textWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, BODY_FONT_SIZE,
                getResources().getDisplayMetrics());
        int titleWidth = TextUtil.getTextWidth(titleStrId, textWidth);
        if (titleWidth >= allWidth) {
            ViewGroup.LayoutParams titleParams = mStrangerContactTitle.getLayoutParams();
            titleParams.width = allWidth;
            mStrangerContactTitle.setLayoutParams(titleParams);
        }
    }

    /**
     * Wraps only when both conditions hold: the system font scale is above 2.0, and the title, the
     * start margin and the name together are wider than the row's layout-params width.
     */
    private boolean isShouldWrap() {
        int selectContactWidth = selectContact.getLayoutParams().width;
        int titleWidthValue = ContactDetailDisplayUtils.getTextViewWidth(getContext(), mStrangerContactTitle);
        int marginStartWidthValue = getContext().getResources().getDimensionPixelSize(R.dimen.margin_l);
        int nameWidthValue = ContactDetailDisplayUtils.getTextViewWidth(getContext(), mStrangerContactName);
        return DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE_LEVEL_TWO
                && (titleWidthValue + marginStartWidthValue + nameWidthValue > selectContactWidth);
    }

    /**
     * Returns until the existing-contact row is bound. An empty name or a non-positive id clears
     * the selection back to the placeholder text; otherwise both values are stored. Title width
     * and button state are refreshed before the orientation is chosen, because the width clamp
     * changes what isShouldWrap measures.
     */
    private void setSelectedName(String name, long rawContactId) {
        if (mStrangerContactExisting == null) {
            return;
        }
        if (TextUtils.isEmpty(name) || (rawContactId <= 0)) {
            mSelectedName = "";
            mRawContactId = 0;
            if (mStrangerContactName != null) {
                mStrangerContactName.setText(R.string.detail_stranger_select_a_contact);
            }
        } else {
            mSelectedName = name;
            mRawContactId = rawContactId;
            if (mStrangerContactName != null) {
                mStrangerContactName.setText(name);
            }
        }
        updateNameViewWidth();
        updateButtonStatus();
        if (selectContact == null) {
            return;
        }
        // When wrapping, the name goes under the title, aligned to the start with no padding.
        // Otherwise it sits beside the title, aligned to the end with margin_l of start padding.
        if (isShouldWrap()) {
            selectContact.setOrientation(LinearLayout.VERTICAL);
            mStrangerContactName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            mStrangerContactName.setPadding(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                    DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
            return;
        } else {
            selectContact.setOrientation(LinearLayout.HORIZONTAL);
            mStrangerContactName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

            int marginStart = (int) getActivity().getResources().getDimension(R.dimen.margin_l);
            mStrangerContactName.setPadding(marginStart,
                    DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        }
    }

    /**
     * Title precedence is privacy mode first, then save mode, then the send-request title.
     */
    private void initActionBarTitle(ActionBar actionBar) {
        if (actionBar != null) {
            if (mIsSavedContact) {
                actionBar.setTitle(R.string.stranger_contact_privacy);
            } else if (mIsFriendContact) {
                actionBar.setTitle(R.string.stranger_request_add_contact);
            } else {
                actionBar.setTitle(R.string.stranger_contact_add_apply_title);
            }
        }
    }

    /**
     * The navigation button pops this fragment's back stack when it holds more than one entry.
     * Otherwise it hands off to the base class's back handling and hides the keyboard.
     */
    private void initToolbar(View view) {
        MeeTimeToolBar meeTimeToolBar = view.findViewById(R.id.hwtoolbar);
        meeTimeToolBar.getDelegateToolBar().setNavigationContentDescription(AppHolder.getInstance().getContext().getString(R.string.content_description_navigate_up));
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
            activity.setActionBar(toolbar);
            if (toolbar == null) {
                LogUtils.error(TAG, "can not get toolBar.");
                return;
            }
            toolbar.setNavigationIcon(R.drawable.ic_public_back);
            initActionBarTitle(activity.getActionBar());
            // The listener captures the activity found here, so it pops that activity's fragment
            // manager rather than looking it up again.
            toolbar.setNavigationOnClickListener(v -> {
                if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    activity.getSupportFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                    KeyboardHelper.hideKeyboard(getActivity());
                }
            });
        }
    }

    /**
     * Restores state that onDestroyView wrote into the activity intent. It must run after
     * newContactName, mNewContactNameTip and the insert views are bound, which is why initView
     * calls it through initAddToContactView. On a first open there is no raw id, so
     * setSelectedName shows the placeholder.
     */
    private void initNameValue() {
        if (TextUtils.isEmpty(nickName)) {
            insertFriendNameLayout.setVisibility(View.GONE);
        }
        TextSizeUtils.refreshTextSizeLevelTwo(insertFriendNameTip, (int) BODY_FONT_SIZE);
        // The tip template takes the other party's nickname as its single argument.
        insertFriendNameTip.setText(String.format(getActivity().getString(R.string.detail_stranger_input_contact_name_tip), nickName));
        if (IntentHelper.isContainsExtra(getIntent(), NEW_CONTACT_NAME_KEY)) {
            lastInputText = IntentHelper.getStringExtra(getIntent(), NEW_CONTACT_NAME_KEY);
            newContactName.getDelegateEditText().setText(lastInputText);
            mNewContactNameTip.setVisibility(View.GONE);
        }
        if (IntentHelper.getBooleanExtra(getIntent(), IS_INSERT_BUTTON_CLICKED, false)) {
            insertFriendNameLayout.setVisibility(View.GONE);
            isInsertButtonClicked = true;
        }
        long rawContactId = IntentHelper.getLongExtra(getIntent(), "raw_contact_id", 0L);
        setSelectedName(IntentHelper.getStringExtra(getIntent(), EXISTING_CONTACT_NAME_KEY), rawContactId);
    }

    /**
     * The "is_new_contact" extra defaults to true, so a first open selects the new-contact radio,
     * while a rebuilt view restores the last choice. The radio listener is registered only after
     * setChecked, so the initial selection does not run onCheckedChanged and open the contact
     * picker.
     */
    private void initAddToContactView(View view) {
        mStrangerContactNameTitle = view.findViewById(R.id.strange_contact_new_layout);
        mStrangerContactNameNew = view.findViewById(R.id.strange_contact_name_layout);
        mStrangerContactExisting = view.findViewById(R.id.strange_contact_existing_layout);
        mRadioGroup = view.findViewById(R.id.strange_contact_radio_group);
        mStrangerNewContact = view.findViewById(R.id.strange_contact_new_radio);
        mStrangerExistingContact = view.findViewById(R.id.strange_contact_existing_radio);
        mStrangerContactName = view.findViewById(R.id.hwsubheader_action_right);
        mStrangerContactName.setText(R.string.detail_stranger_select_a_contact);
        TextView strangerContactNameText = view.findViewById(R.id.stranger_contact_name_text);
        initFontSize(strangerContactNameText);
        mStrangerContactTitle = view.findViewById(R.id.hwsubheader_title_left);
        initFontSize(mStrangerContactTitle);
        selectContact = view.findViewById(R.id.linear_layout_select_contact);
        initNameValue();
        if (IntentHelper.getBooleanExtra(getIntent(), "is_new_contact", true)) {
            mStrangerNewContact.setChecked(true);
            mStrangerContactExisting.setVisibility(View.GONE);
            mStrangerContactNameTitle.setVisibility(View.VISIBLE);
            mStrangerContactNameNew.setVisibility(View.VISIBLE);
        } else {
            mStrangerExistingContact.setChecked(true);
            mStrangerContactExisting.setVisibility(View.VISIBLE);
            mStrangerContactNameTitle.setVisibility(View.GONE);
            mStrangerContactNameNew.setVisibility(View.GONE);
        }
        mRadioGroup.setOnCheckedChangeListener(this);
        // Tapping the existing-contact row reopens the picker, so the user can change the choice.
        // NoDuplicateClickListener routes repeated clicks to the empty onDuplicateClick.
        mStrangerContactExisting.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                launchContactPicker();
            }
        });
    }

    /**
     * With no name, it forces the new-contact radio and shows the error styling instead of saving.
     * In friend-request mode, an empty default number starts the phone binding flow and stops
     * there. Otherwise it saves mPhoneNumberListToSave, or just the request's number when that
     * list is null, and sends the normalized default. Outside friend-request mode, it saves only
     * the stranger's number with the raw mDefaultNumber.
     */
    private void saveContact() {
        String clientContactName = getContactName();
        if (TextUtils.isEmpty(clientContactName)) {
            mStrangerNewContact.setChecked(true);
            newContactName.getDelegateEditText().setBackgroundResource(R.drawable
                    .strange_contact_rectangular_grey_background_selected);
            mNewContactNameTip.setVisibility(View.VISIBLE);
            return;
        }
        Bundle saveData = new Bundle();
        saveData.putString("contact_display_name", clientContactName);
        saveData.putString("account_id", mAccountId);
        List<String> numbers = new ArrayList<>();
        if (mIsFriendRequest) {
            String defaultNumber = getDefaultNumber(mDefaultNumber);
            if (TextUtils.isEmpty(defaultNumber)) {
                CaasUtil.startBindPhoneNumber(getContext());
                return;
            }
            // mPhoneNumberListToSave is only set when the request config carries an apply phone
            // number. If it did not, the request's own number is saved instead.
            if (mPhoneNumberListToSave != null) {
                numbers.addAll(mPhoneNumberListToSave);
            } else {
                numbers.add(mPhoneNumber);
            }
            saveData.putString("default_number", defaultNumber);
        } else {
            numbers.add(mPhoneNumber);
            saveData.putString("default_number", mDefaultNumber);
        }
        Log.info(TAG, "save numbers : " + numbers.size());
        saveData.putStringArrayList("phone_number_list", (ArrayList<String>) numbers);

        // A new contact is flagged as new. An existing contact needs a positive raw id, and
        // without one the method returns without saving or showing progress.
        if (mStrangerNewContact.isChecked()) {
            saveData.putBoolean("is_new_contact", true);
        } else if (mRawContactId > 0) {
            saveData.putString("raw_contact_id", String.valueOf(mRawContactId));
        } else {
            return;
        }
        saveData.putString("apply_id", mApplyId);
        saveData.putString("phone_number", mPhoneNumber);
        saveData.putBoolean("is_friend_request", mIsFriendRequest);
        // Reports the save analytics event with the radio and switch states; see hiAnalyticsReport
        // for the encoding. The progress state also blocks touches until a callback clears it.
        hiAnalyticsReport(6035);
        showProgressBar(true);
        mPresenter.saveToContact(saveData);
    }

    /**
     * Builds the friend-request bundle: the cleaned verification message, the device communication
     * id, and an ApplyConfigInfo serialized to JSON. The config carries both names, the switch
     * states when present, the chosen raw id, the user's account hash and the shared numbers. The
     * default number is normalized and used for the inviter default, the apply phone number and
     * "phone_number". The result arrives in processSendRequest.
     */
    private void sendRequest(String applyId) {
        Bundle acceptData = new Bundle();
        acceptData.putString("account_id", mAccountId);
        acceptData.putString("apply_msg", getNameForApplyMsg(mNotesEditText.getText().toString()));
        acceptData.putString("dev_comm_id", SharedPreferencesUtils.getDeviceCommunicationID(getContext()));

        ApplyConfigInfo applyConfigInfo = new ApplyConfigInfo();
        applyConfigInfo.setToName(getContactName());
        applyConfigInfo.setFromName(HiSharedPreferencesUtils.getMtNickName(getContext()));
        // The post switches exist only in privacy mode (see initPostView). Otherwise the config's
        // hide flags are left at their defaults.
        if (mMyPostSwitch != null && mTheirPostSwitch != null) {
            applyConfigInfo.setHideMyPost(mMyPostSwitch.isChecked());
            applyConfigInfo.setHideTheirPost(mTheirPostSwitch.isChecked());
        }
        applyConfigInfo.setRawContactId(mRawContactId);
        acceptData.putString("contact_display_name", getContactName());
        applyConfigInfo.setApplyAccountId(SharedPreferencesUtils.getHmsInfo(getContext()));
        ArrayList<String> numbers = new ArrayList<>();
        updateNumberList(numbers, mDefaultNumber);
        String defaultNumber = getDefaultNumber(mDefaultNumber);
        applyConfigInfo.setPhoneNumberList(numbers);
        applyConfigInfo.setInviterDefaultNumber(defaultNumber);
        applyConfigInfo.setApplyPhoneNumber(defaultNumber);
        acceptData.putString("apply_config_info", GsonUtils.parseJsonString(applyConfigInfo));
        acceptData.putString("phone_number", defaultNumber);
        acceptData.putString("apply_id", applyId);
        hiAnalyticsReport(6034);
        showProgressBar(true);
        mPresenter.sendContactRequest(acceptData);
    }

    /**
     * Appends into the caller's list: every checked number if any are checked, otherwise the
     * single given default, which may be an empty string.
     */
    private void updateNumberList(List<String> numbers, String defaultNumber) {
        if ((mCheckedNumberList != null) && (!mCheckedNumberList.isEmpty())) {
            numbers.addAll(mCheckedNumberList);
        } else {
            numbers.add(defaultNumber);
        }
    }

    /**
     * In save mode, the button saves directly. In send mode, it first checks that a name is
     * present and then generates the apply id off the main thread. The bottom section then
     * initializes in order: setFirstDefaultNumberCheckedData runs before updateBottomText so the
     * preselected default number is already shown, and updateButtonStatus runs last.
     */
    private void initButtonView(View view) {
        mButton = view.findViewById(R.id.stranger_page_button);
        mButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (mIsFriendContact) {
                    // Records an analytics event for contacts that came from a recommendation
                    // before saving.
                    if (isStrangerFromRecommendation()) {
                        HiAnalyticsHelper.report(6901);
                    }
                    saveContact();
                } else {
                    if (TextUtils.isEmpty(getContactName())) {
                        mStrangerNewContact.setChecked(true);
                        newContactName.setBackgroundResource(R.drawable
                                .strange_contact_rectangular_grey_background_selected);
                        mNewContactNameTip.setVisibility(View.VISIBLE);
                        return;
                    }
                    getApplyId();
                }
            }
        });
        mBottomTextContainer = view.findViewById(R.id.bottom_text_container);
        mBottomTextView = view.findViewById(R.id.stranger_contact_bottom_textview);
        mBottomNumber = view.findViewById(R.id.stranger_contact_bottom_number);
        mChangeNumberTextView = view.findViewById(R.id.change_number);
        updateAddAsView();
        setFirstDefaultNumberCheckedData();
        updateBottomText();
        updateButtonStatus();
    }

    /**
     * Typing any character clears the empty-name error and re-evaluates the button. The keyboard
     * opens at once only when there is neither a nickname to insert nor restored text. Focus
     * changes restyle the field, using the input method's active state for the target view.
     */
    private void initContactTextWatcher() {
        newContactName.getDelegateEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    newContactName.getDelegateEditText().setBackgroundResource(R.drawable.strange_contact_rectangular_grey_background);
                    mNewContactNameTip.setVisibility(View.GONE);
                }
                updateButtonStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(lastInputText)) {
            showKeyboard(newContactName.getDelegateEditText());
        }
        newContactName.getDelegateEditText().setOnFocusChangeListener((view, hasFocus) -> {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Object inputMethodService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isImmActive = false;
            if (inputMethodService instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) inputMethodService;
                isImmActive = imm.isActive(newContactName.getDelegateEditText());
            }
            // Gaining focus with the input method active clears the error. Any other focus change,
            // when there is no nickname, hides the insert prompt and, if the field and the
            // restored text are both empty, shows the error styling and tip.
            if (hasFocus && isImmActive) {
                newContactName.getDelegateEditText().setBackgroundResource(R.drawable.strange_contact_rectangular_grey_background);
                mNewContactNameTip.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(nickName)) {
                insertFriendNameLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(lastInputText) && TextUtils.isEmpty(newContactName.getDelegateEditText().getText().toString())) {
                    newContactName.getDelegateEditText().setBackgroundResource(R.drawable.strange_contact_rectangular_grey_background_selected);
                    mNewContactNameTip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Tracks the verification-message length. Below mMinimumFilterCharLimit, the counter is
     * hidden. From that point, the counter shows "length/max", and at exactly the maximum it turns
     * to the theme's error color, highlights the box and reports an analytics event. For example,
     * with a maximum of 50, 44 characters hide the counter, 45 show "45/50" and 50 show the error
     * state.
     */
    private void initNotesTextWatcher() {
        mNotesEditText.getDelegateEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() >= mMinimumFilterCharLimit) {
                    mFilterLengthTextView.setVisibility(View.VISIBLE);
                    mFilterLengthTextView.setText(s.toString().length() + "/" + mFilterLengthMaxLimit);
                    if (s.toString().length() == mFilterLengthMaxLimit) {
                        mVerificationTextContainer.setBackgroundResource(R.drawable
                                .strange_contact_rectangular_grey_background_selected);
                        mFilterLengthTextView.setTextColor(ThemeUtils.getColor(getResources(),
                                getActivity().getTheme(), android.R.attr.colorError));
                        HiAnalyticsHelper.report(6037);
                    } else {
                        mVerificationTextContainer.setBackgroundResource(R.drawable
                                .strange_contact_rectangular_grey_background);
                        mFilterLengthTextView.setTextColor(getResources().getColor(R.color.colorTertiary));
                    }
                } else {
                    mVerificationTextContainer.setBackgroundResource(R.drawable
                            .strange_contact_rectangular_grey_background);
                    mFilterLengthTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The view is focused before showSoftInput is called, since the input method only attaches to
     * a focused view. Null views and a detached fragment are ignored.
     */
    private void showKeyboard(View inputView) {
        Activity activity = getActivity();
        if (inputView != null && activity != null) {
            inputView.requestFocus();
            Object inputMethodService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodService instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) inputMethodService;
                imm.showSoftInput(inputView, 0);
            }
        }
    }

    /**
     * The sender name comes first from the "nick_name_in_group" extra, then from the user's own
     * nickname, and finally from the masked own phone number. From a group, there are three
     * variants: one template when there is no group name, another when the group name equals the
     * mpc_call_type_full string, and one that includes the group name otherwise.
     */
    private String getVerificationText() {
        String nickNameInGroup = IntentHelper.getStringExtra(getIntent(), "nick_name_in_group");
        if (TextUtils.isEmpty(nickNameInGroup)) {
            nickNameInGroup = HiSharedPreferencesUtils.getMtNickName(getContext());
            if (TextUtils.isEmpty(nickNameInGroup)) {
                nickNameInGroup = getInsensitivePhoneNumber(mPhoneNumber);
            }
        }
        if (mIsFromGroup) {
            if (TextUtils.isEmpty(mGroupName)) {
                return getString(R.string.stranger_contact_default_verification_text_without_groupname, nickNameInGroup);
            }
            if (mGroupName.equals(getString(R.string.mpc_call_type_full))) {
                return getString(R.string.stranger_contact_default_verification_text_without_name, nickNameInGroup);
            }
            return getString(R.string.stranger_contact_default_verification_text_with_groupname, nickNameInGroup,
                    mGroupName);
        }
        return getString(R.string.stranger_contact_default_verification_text, nickNameInGroup);
    }

    /**
     * Runs only in send mode. A message kept from an earlier view via the "apply_msg" extra takes
     * priority over the generated default. The watcher is attached after setText, so the prefilled
     * text does not update the counter until the first edit.
     */
    private void initVerificationText() {
        if (!mIsFriendContact && mNotesEditText != null) {
            if (IntentHelper.isContainsExtra(getIntent(), "apply_msg")) {
                String applyMsg = IntentHelper.getStringExtra(getIntent(), "apply_msg");
                mNotesEditText.getDelegateEditText().setText(applyMsg);
            } else {
                mNotesEditText.getDelegateEditText().setText(getVerificationText());
            }
            initNotesTextWatcher();
        }
    }

    private void initEditTextStyle() {
        UiUtils.setMeeTimeEditTextStyle(mNotesEditText, getActivity());
        UiUtils.setMeeTimeEditTextStyle(newContactName, getActivity());
    }

    /**
     * Binds the views and then initializes them in a fixed order. Every view used by initNameValue
     * and updateButtonStatus (newContactName, its error tip, and the radios found in
     * initAddToContactView) is bound before initAddToContactView and initButtonView run.
     */
    private void initView(View view) {
        mStrangerVerificationLayout = view.findViewById(R.id.contact_verification_container);
        mAddContactLayout = view.findViewById(R.id.contact_add_mode_container);
        mButtonContainer = view.findViewById(R.id.bottom_items);
        mNotesEditText = view.findViewById(R.id.apply_message);
        mNotesEditText.setPaddingRelative(0, 0, 0, 0);

        insertFriendNameLayout = view.findViewById(R.id.insert_friend_name_layout);
        insertFriendNameTip = view.findViewById(R.id.friend_nickname_tip);
        insertFriendNameButton = view.findViewById(R.id.insert_friend_name);
        TextSizeUtils.refreshTextSizeLevelTwo(insertFriendNameButton, (int) BODY_FONT_SIZE);

        // Appends the nickname to whatever is typed, moves the cursor to the end, hides the prompt
        // and records the click so the prompt stays hidden after the view is rebuilt.
        insertFriendNameButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View v) {
                String lastInputContactName = newContactName.getDelegateEditText().getText().toString();
                newContactName.getDelegateEditText().setText(lastInputContactName + nickName);
                newContactName.getDelegateEditText().setSelection(newContactName.getDelegateEditText().getText().toString().length());
                insertFriendNameLayout.setVisibility(View.GONE);
                isInsertButtonClicked = true;
            }
        });
        LinearLayout.LayoutParams notesLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mNotesEditText.getDelegateEditText().setLayoutParams(notesLayoutParams);
        newContactName = view.findViewById(R.id.new_contact_name);
        newContactName.setPaddingRelative(0, 0, 0, 0);
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        newContactName.getDelegateEditText().setLayoutParams(nameLayoutParams);
        mNewContactNameTip = view.findViewById(R.id.stranger_contact_text_error);
        mFilterLengthTextView = view.findViewById(R.id.filterlenght);
        mVerificationTextContainer = view.findViewById(R.id.messagelayout);
        mAddAsSaveView = view.findViewById(R.id.stranger_contact_add_as_save);
        mAddAsSendView = view.findViewById(R.id.stranger_contact_add_as_send);
        TextView textView = view.findViewById(R.id.hi_contact_stranger_contact);
        initFontSize(textView);
        initEditTextStyle();
        initVerificationText();
        initAddToContactView(view);
        initButtonView(view);
        initContactTextWatcher();
    }

    /**
     * Masks the middle digits. With ten or more characters, the first four and last two are kept,
     * so "13800001234" becomes "1380*****34". With seven to nine characters, the first two and
     * last one are kept, so "1234567" becomes "12****7". Shorter input is returned unchanged after
     * logging an error, and null or empty input is returned as it is.
     */
    private static String getInsensitivePhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        StringBuilder numberBuilder = new StringBuilder(phoneNumber);
        int numberLength = phoneNumber.length();
        if (numberLength >= 10) {
            for (int i = 4; i < numberLength - 2; ++i) {
                numberBuilder.setCharAt(i, STAR);
            }
        } else if (numberLength >= 7) {
            for (int i = 2; i < numberLength - 1; ++i) {
                numberBuilder.setCharAt(i, STAR);
            }
        } else {
            LogUtils.error(TAG, "getInsensitivePhoneNumber: phone number is too short!");
        }
        return numberBuilder.toString();
    }

    /**
     * Reads the "from_recommendation" extra, treating a missing intent or extra as false.
     */
    private boolean isStrangerFromRecommendation() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        return IntentHelper.getBooleanExtra(intent, "from_recommendation", false);
    }

    /**
     * Encodes the choices for the report: contact type 1 for a new contact and 2 for an existing
     * one. Each post flag is 2 when its switch is checked and 1 when it is unchecked or absent.
     */
    private void hiAnalyticsReport(int actionType) {
        int reportContactType = (mStrangerNewContact != null && mStrangerNewContact.isChecked()) ? 1 : 2;
        int reportMyPostType = (mMyPostSwitch != null && mMyPostSwitch.isChecked()) ? 2 : 1;
        int reportTheirPostType = (mTheirPostSwitch != null && mTheirPostSwitch.isChecked()) ? 2 : 1;
        ReportMoreParameter.reportSaveOrRequestAddContactStatus(actionType, reportContactType,
                reportMyPostType, reportTheirPostType);
    }

    /**
     * Fills the mode and identity fields from the arguments and returns false when they are
     * missing or the request JSON does not parse, which makes onCreate finish the activity. An
     * empty "request_dmq" means normal mode, where every value comes from the arguments. Otherwise
     * request mode applies, and it always uses save mode.
     */
    private boolean isValidArgument() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            Log.debug(TAG, "Invalid arguments");
            return false;
        }
        mWhereIsFrom = BundleHelper.getSafeInt(arguments, "where_is_from", 0);
        mRequestDmq = BundleHelper.getSafeString(arguments, "request_dmq", "");
        mApplyId = BundleHelper.getSafeString(arguments, "apply_id", "");
        if (TextUtils.isEmpty(mRequestDmq)) {
            Log.debug(TAG, "Normal Type");
            mIsFriendContact = BundleHelper.getSafeBoolean(arguments, "is_friend_contact", false);
            mIsFriendRequest = false;
            mIsSavedContact = BundleHelper.getSafeBoolean(arguments, "is_normal_contact", false);
            mAccountId = BundleHelper.getSafeString(arguments, "account_id", "");
            mPhoneNumber = getPhoneNumberFromIsFriendContact(arguments);
            nickName = BundleHelper.getSafeString(arguments, "contact_display_name", "");
            mIsFromGroup = BundleHelper.getSafeBoolean(arguments, "from_group");
        } else {
            Log.debug(TAG, "Request Type");
            mIsFriendContact = true;
            NotifyPhoneNumberReq notifyPhoneNumberReq = GsonUtils.parseObject(mRequestDmq, NotifyPhoneNumberReq.class);
            if (notifyPhoneNumberReq == null) {
                Log.debug(TAG, "Invalid request type");
                return false;
            }
            String notifyType = notifyPhoneNumberReq.getEventType();

            // Only a PHONE_NUMBER_ANSWER event with answer type 1 leads to privacy mode. Any other
            // request event makes this a friend request that is saved and then answered.
            boolean isFriendRequest = TextUtils.equals(notifyType,
                    "PHONE_NUMBER_ANSWER")
                    && (notifyPhoneNumberReq.getAnswerType() == 1);
            if (isFriendRequest) {
                mIsSavedContact = true;
            } else {
                mIsFriendRequest = true;
            }
            // Chooses the other party's account: if the user's own account hash equals the
            // request's sender, the recipient id is used; otherwise the sender id is used.
            mAccountId = SharedPreferencesUtils.getHmsInfo(getContext())
                    .equals(notifyPhoneNumberReq.getFromAccountId()) ? notifyPhoneNumberReq.getToAccountId()
                    : notifyPhoneNumberReq.getFromAccountId();

            mPhoneNumber = notifyPhoneNumberReq.getLocalContactInfo().getPhoneNumber();
            mApplyId = notifyPhoneNumberReq.getApplyId();
            ApplyConfigInfo applyConfigInfo = GsonUtils.parseObject(
                    notifyPhoneNumberReq.getExtInfo().getApplyConfigInfo(), ApplyConfigInfo.class);
            // A parsable apply config supplies the nickname. A non-empty apply phone number also
            // replaces mPhoneNumber before the list to save is built, so the list's fallback entry
            // is that apply number.
            if (applyConfigInfo != null) {
                nickName = applyConfigInfo.getFromName();
                if (!TextUtils.isEmpty(applyConfigInfo.getApplyPhoneNumber())) {
                    mPhoneNumber = applyConfigInfo.getApplyPhoneNumber();
                    initPhoneNumberListToSave(applyConfigInfo);
                }
            }
        }
        mGroupName = BundleHelper.getSafeString(arguments, "group_name", "");
        return true;
    }
    /**
     * Acts only in friend-request mode. It takes the config's number list, or a one-element list
     * holding mPhoneNumber when the config list is null or empty, so launchContactPicker and
     * saveContact always see at least one number.
     */
    private void initPhoneNumberListToSave(final ApplyConfigInfo applyConfigInfo) {
        if (mIsFriendRequest) {
            mPhoneNumberListToSave = applyConfigInfo.getPhoneNumberList();
            if (mPhoneNumberListToSave == null || mPhoneNumberListToSave.isEmpty()) {
                mPhoneNumberListToSave = new ArrayList<>(1);
                mPhoneNumberListToSave.add(mPhoneNumber);
            }
        }
    }

    /**
     * Handles only the picker's RESULT_OK with data. The result is applied at once through
     * setSelectedName and also stored in the map with the applied flag set to true, so the next
     * onResume skips re-applying it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if ((requestCode == SELECT_PHONE_NUMBER) && (resultCode == Activity.RESULT_OK)) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String displayName = IntentHelper.getStringExtra(data, "display_name");
            long rawContactId = IntentHelper.getLongExtra(data, "raw_id", 0);
            HashMap<String, Object> params = getStrangerContactMap();
            params.put(STRANGER_CONTACT_RAW_ID, rawContactId);
            params.put(STRANGER_CONTACT_NAME, displayName);
            params.put(STRANGER_CONTACT_ACTIVITY_RESULT, true);
            setSelectedName(displayName, rawContactId);
        }
    }

    /**
     * The button state is re-evaluated first, and it depends only on which radio is checked.
     * Switching to a new contact forgets the raw id but keeps mSelectedName. Switching to an
     * existing contact opens the picker immediately.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateButtonStatus();
        if (checkedId == R.id.strange_contact_new_radio) {
            mStrangerContactNameTitle.setVisibility(View.VISIBLE);
            mStrangerContactNameNew.setVisibility(View.VISIBLE);
            mStrangerContactExisting.setVisibility(View.GONE);
            mRawContactId = 0;
        } else {
            mStrangerContactExisting.setVisibility(View.VISIBLE);
            mStrangerContactNameTitle.setVisibility(View.GONE);
            mStrangerContactNameNew.setVisibility(View.GONE);
            launchContactPicker();
        }
    }

    /**
     * Invalid arguments finish the activity and return before the save listener is registered. The
     * counter bounds come from the integer resource, and the checked numbers are restored from
     * saved state when the fragment is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isValidArgument()) {
            HelpUtils.finishActivitySafely(getActivity());
            return;
        }
        mFilterLengthMaxLimit = getResources().getInteger(R.integer.filter_length_char_limit);
        mMinimumFilterCharLimit = (int) (mFilterLengthMaxLimit * 0.9);
        List<String> bindNumberList = RegisterModeUtils.getContactNumberList(getContext());
        if (bindNumberList instanceof ArrayList<?>) {
            mBindNumberList = (ArrayList<String>) bindNumberList;
        }
        mDefaultNumber = SharedPreferencesUtils.getPhoneNumber(getContext());
        if (savedInstanceState != null) {
            mCheckedNumberList = BundleHelper.getStringArrayList(savedInstanceState, "save_checked_number_list");
        }
        setSoftInputMode();
        // Registered here and removed in onDestroy, so the listener lives as long as the fragment
        // instance, not just its view.
        SaveApprovedContactsService.addSaveCompletedListener(mSaveCompletedListener);
    }

    private void setSoftInputMode() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * A new presenter is created and bound each time the view is created, matching unBindView in
     * onDestroyView. initToolbar runs first so the toolbar is the action bar before other views
     * are set up. initPostView runs after initView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPresenter = new StrangerContactSettingsPresenter();
        mPresenter.bindView(this);
        View view = inflater.inflate(R.layout.stranger_contact_fragment, container, false);
        initToolbar(view);
        initView(view);
        initPostView(view);
        com.huawei.hicontacts.base.BaseWindow.Companion.setSideRegionSafePadding(view);
        return view;
    }

    @Override
    public void onDestroy() {
        SaveApprovedContactsService.removeSaveCompletedListener(mSaveCompletedListener);
        clearStrangerContactMap();
        super.onDestroy();
    }

    /**
     * Writes the screen's current entries into the host activity's intent: the verification
     * message (send mode only), the chosen contact, the typed name, the insert flag and the radio
     * choice. initNameValue, initVerificationText and initAddToContactView read them back when the
     * view is built again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.unBindView();
        if (!mIsFriendContact && (mNotesEditText != null) && (getIntent() != null)) {
            getIntent().putExtra("apply_msg", mNotesEditText.getDelegateEditText().getText().toString());
        }
        if (getIntent() != null) {
            getIntent().putExtra("raw_contact_id", mRawContactId);
            getIntent().putExtra(EXISTING_CONTACT_NAME_KEY, mSelectedName);
            if (newContactName != null) {
                getIntent().putExtra(NEW_CONTACT_NAME_KEY,
                        TextUtils.isEmpty(newContactName.getDelegateEditText().getText()) ? ""
                                : newContactName.getDelegateEditText().getText().toString());
            }
            getIntent().putExtra(IS_INSERT_BUTTON_CLICKED, isInsertButtonClicked);
            if (mStrangerNewContact != null) {
                getIntent().putExtra("is_new_contact", mStrangerNewContact.isChecked());
            }
        }
    }

    /**
     * When the permission activity is started, this screen finishes instead. Only with the
     * existing-contact radio checked does it apply a stored picker result.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsPostOnStop = false;
        if (RequestPermissionsActivity.startPermissionActivity(getActivity(), true)) {
            Log.info(TAG, "Finish current activity when denied.");
            HelpUtils.finishActivitySafely(getActivity());
            return;
        }
        if ((mStrangerExistingContact != null) && mStrangerExistingContact.isChecked()) {
            HashMap<String, Object> params = getStrangerContactMap();
            if (!params.isEmpty()) {
                //return from selecting existing stranger contact
                Object value = params.get(STRANGER_CONTACT_ACTIVITY_RESULT);
                if (value instanceof Boolean) {
                    // The first resume after a pick only resets the flag, since onActivityResult
                    // already applied that pick. Later resumes re-apply the stored selection to
                    // the rebuilt views.
                    if ((boolean) value) {
                        params.put(STRANGER_CONTACT_ACTIVITY_RESULT, false);
                        return;
                    }
                }
                Object rawId = params.get(STRANGER_CONTACT_RAW_ID);
                if (rawId instanceof Long) {
                    long rawContactId = (long) rawId;
                    String displayName = String.valueOf(params.get(STRANGER_CONTACT_NAME));
                    setSelectedName(displayName, rawContactId);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The checked numbers are stored under the same key that onCreate reads back.
        if ((outState != null) && (mCheckedNumberList != null)) {
            outState.putStringArrayList("save_checked_number_list", mCheckedNumberList);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsPostOnStop = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // updateViews needs the views bound in onCreateView, so it runs here rather than earlier.
        updateViews();
        HwColumnSystemUtil.checkAndSetViewWidth(getContext(), mButton, R.dimen.btn_contacts_text_size_max,
                R.dimen.stranger_contact_view_corner_radius);
    }

    /**
     * May be called off the main thread, so the work is posted to the UI thread, and fragment
     * validity is checked again once it runs. On success, it opens the saved contact's details,
     * returns RESULT_OK and finishes; on failure, it shows a toast. Both branches end the progress
     * state.
     */
    @Override
    public void processAcceptRequest(boolean isSuccess, Uri uri) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!isFragmentValid()) {
                Log.info(TAG, "fragment state is not valid");
                return;
            }
            if (isSuccess) {
                launchSavedContact(uri);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.add_voip_user_voip_operation_failed_warning,
                        Toast.LENGTH_LONG).show();
            }
            showProgressBar(false);
        });
    }

    /**
     * In friend-request mode, a successful save does no UI work here. It passes the contact URI to
     * sendContactRequestAnswer without clearing the progress state. Every other outcome is handled
     * on the UI thread.
     */
    @Override
    public void processSaveRequest(boolean isSuccess, Uri uri) {
        if (isSuccess && mIsFriendRequest) {
            sendContactRequestAnswer(uri);
        } else {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (!isFragmentValid()) {
                    Log.info(TAG, "fragment state is not valid");
                    return;
                }
                // Success outside friend-request mode opens the contact and finishes. Success in
                // friend-request mode never reaches this point because of the branch above.
                if (isSuccess) {
                    if (!mIsFriendRequest) {
                        launchSavedContact(uri);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else {
                    Toast.makeText(activity, R.string.contacts_details_save_failed,
                            Toast.LENGTH_LONG).show();
                }
                showProgressBar(false);
            });
        }
    }

    /**
     * On success, it opens the request details from the returned bundle, shows a confirmation
     * toast, returns RESULT_OK and finishes. On failure, it shows a toast and the user can retry.
     */
    @Override
    public void processSendRequest(Bundle requestData, boolean isSuccess) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!isFragmentValid()) {
                Log.info(TAG, "fragment state is not valid");
                return;
            }
            if (isSuccess) {
                launchRequestDetails(activity, requestData);
                Toast.makeText(activity, R.string.stranger_contact_request_send_success,
                        Toast.LENGTH_SHORT).show();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.add_voip_user_voip_operation_failed_warning,
                        Toast.LENGTH_LONG).show();
            }
            showProgressBar(false);
        });
    }

    /**
     * Opens the app's own ContactSelectionActivity in pick mode, reporting an analytics event
     * first. In save mode, it passes how many numbers will be merged: one, or the size of
     * mPhoneNumberListToSave for a friend request with a non-empty list. In send mode, it flags a
     * phone-number request instead. The result returns to onActivityResult under
     * SELECT_PHONE_NUMBER.
     */
    private void launchContactPicker() {
        HiAnalyticsHelper.report(6036);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(Contacts.CONTENT_TYPE);
        intent.setPackage(CommonConstants.getMeeTimePackageName());
        intent.setClass(getContext(), ContactSelectionActivity.class);
        intent.putExtra("handle_pick_exist_contact_stranger", true);
        if (mIsFriendContact) {
            int phoneNumberCount = 1;
            if (mIsFriendRequest && !(mPhoneNumberListToSave == null
                    || mPhoneNumberListToSave.isEmpty())) {
                phoneNumberCount = mPhoneNumberListToSave.size();
            }
            intent.putExtra("phone_number_count", phoneNumberCount);
        } else {
            intent.putExtra("phone_number_request", true);
        }
        ActivityStartHelper.startActivityForResult(this, intent,
                StrangerContactSettingsFragment.SELECT_PHONE_NUMBER);
    }

    /**
     * Parses the stored request again and returns silently when it or its apply config is missing.
     * The config's number list and apply phone number are replaced with the user's own shared
     * numbers and normalized default, and its version code is set to 1. The account ids are passed
     * in the request's original from/to order, not the swapped mAccountId. The saved contact's URI
     * goes in as "lookup" when present.
     */
    private void sendContactRequestAnswer(Uri uri) {
        NotifyPhoneNumberReq applyInfo = GsonUtils.parseObject(mRequestDmq, NotifyPhoneNumberReq.class);
        if ((applyInfo == null) || TextUtils.isEmpty(applyInfo.getExtInfo().getApplyConfigInfo())) {
            return;
        }
        ApplyConfigInfo applyConfigInfo = GsonUtils.parseObject(applyInfo.getExtInfo().getApplyConfigInfo(),
                ApplyConfigInfo.class);
        if (applyConfigInfo == null) {
            return;
        }
        ArrayList<String> numbers = new ArrayList<>();
        updateNumberList(numbers, mDefaultNumber);
        applyConfigInfo.setPhoneNumberList(numbers);
        String defaultNumber = getDefaultNumber(mDefaultNumber);
        applyConfigInfo.setApplyPhoneNumber(defaultNumber);
        applyConfigInfo.setVersionCode(1);
        Bundle sendData = new Bundle();
        sendData.putString("account_id", applyInfo.getFromAccountId());
        sendData.putString("to_account_id", applyInfo.getToAccountId());
        sendData.putString("phone_number", defaultNumber);
        sendData.putString("dev_comm_id",
                SharedPreferencesUtils.getDeviceCommunicationID(getContext()));
        sendData.putString("apply_config_info",
                GsonUtils.parseJsonString(applyConfigInfo));
        sendData.putString("apply_id", applyInfo.getApplyId());
        if (uri != null) {
            sendData.putString("lookup", uri.toString());
        }
        mPresenter.sendContactRequestAnswer(sendData);
    }

    /**
     * Generates the apply id on a pool thread from the target account and the user's account hash.
     * The id is posted to mSettingHandler, which calls sendRequest back on the handler's thread.
     */
    private void getApplyId() {
        ContactsThreadPool.getInstance().execute(() -> {
            String sha256AccountHash = SharedPreferencesUtils.getHmsInfo(getContext());
            String applyId = ApplyIdGenerator.getApplyId(mAccountId, sha256AccountHash);
            Message message = Message.obtain();
            Bundle applyIdKey = new Bundle();
            applyIdKey.putString(STRANGE_APPLY_ID, applyId);
            message.setData(applyIdKey);
            message.what = MSG_HAS_GOT_APPLYID;
            mSettingHandler.sendMessage(message);
        });
    }

    /**
     * Built in the field initializer with the no-argument Handler constructor, so it uses the
     * looper of the thread that constructs the fragment. It keeps only a weak reference to the
     * fragment.
     */
    private Handler mSettingHandler = new StrangeContactSettingHandler(this);

    /**
     * Opens the app's ContactDetailActivity through an explicit component for the saved contact's
     * URI. A null or empty URI is only logged.
     */
    private void launchSavedContact(Uri uri) {
        if ((uri == null) || TextUtils.isEmpty(uri.toString())) {
            Log.info(TAG, "Launch contact invalid uri");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setComponent(new ComponentName(CommonConstants.getMeeTimePackageName(),
                "com.huawei.hicontacts.activities.ContactDetailActivity"));
        ActivityStartHelper.startActivity(getContext(), intent);
    }

    /**
     * Opens contact details for the sent request with CLEAR_TOP. It copies the request fields from
     * the callback bundle and adds the group name and the group nickname from this screen's
     * intent.
     */
    private void launchRequestDetails(Activity activity, Bundle requestData) {
        if ((activity == null) || (requestData == null)) {
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClassName(activity, "com.huawei.hicontacts.activities.ContactDetailActivity");
        intent.putExtra("request_dmq", BundleHelper.getSafeString(requestData, "request_dmq"));
        intent.putExtra("is_stranger_from_request", true);
        intent.putExtra("apply_id", BundleHelper.getSafeString(requestData, "apply_id"));
        intent.putExtra("apply_msg", BundleHelper.getSafeString(requestData, "apply_msg"));
        intent.putExtra("contact_display_name",
                BundleHelper.getSafeString(requestData, "contact_display_name"));
        intent.putExtra("account_id", BundleHelper.getSafeString(requestData, "account_id"));
        intent.putExtra("apply_config_info",
                BundleHelper.getSafeString(requestData, "apply_config_info"));
        intent.putExtra("group_name", mGroupName);
        intent.putExtra("nick_name_in_group", IntentHelper.getStringExtra(getIntent(), "nick_name_in_group"));
        ActivityStartHelper.startActivity(activity, intent);
    }

    /**
     * Besides putting the button into its waiting state, FLAG_NOT_TOUCHABLE blocks all touches on
     * the window until showProgressBar(false) clears it. The UI-thread branches of the process
     * callbacks all clear it.
     */
    private void showProgressBar(boolean isShow) {
        Activity activity = getActivity();
        if ((mButton == null) || !ActivityHelper.isActivityValid(activity)) {
            return;
        }
        if (isShow) {
            mButton.setWaitingEnable(true, mButton.getText().toString());
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mButton.setWaitingEnable(false, mButton.getText().toString());
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private final SaveApprovedContactsService.SaveCompletedListener mSaveCompletedListener =
            msg -> {
                // Reacts only to a non-empty message equal to this screen's apply id. It finishes
                // the activity, and shows the "already accepted" toast only when the screen has
                // not been stopped.
                if (isFragmentValid() && !TextUtils.isEmpty(msg) && msg.equals(mApplyId)) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        Log.info(TAG, "Activity finish when accepted by other party.");
                        if (isFragmentValid()) {
                            if (!mIsPostOnStop) {
                                Toast.makeText(activity, R.string.stranger_has_been_accepted_by_other_party, Toast.LENGTH_SHORT).show();
                            }
                            activity.finish();
                        }
                    });
                }
            };

    private void clearStrangerContactMap() {
        mStrangerContactMap.clear();
    }

    private HashMap<String, Object> getStrangerContactMap() {
        return mStrangerContactMap;
    }

    /**
     * Runs sendRequest with the generated apply id. It ignores the message when the fragment has
     * been collected or is no longer valid, when the message code is different, or when the
     * message has no data.
     */
    public static final class StrangeContactSettingHandler extends Handler {
        private final WeakReference<StrangerContactSettingsFragment> mFragmentRef;

        public StrangeContactSettingHandler(StrangerContactSettingsFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            StrangerContactSettingsFragment strangerContactSettingsFragment = mFragmentRef.get();
            if (strangerContactSettingsFragment == null || !strangerContactSettingsFragment.isFragmentValid() ||
                    message.what != MSG_HAS_GOT_APPLYID) {
                return;
            }
            Bundle dataBundle = message.getData();
            if (dataBundle == null) {
                return;
            }
            strangerContactSettingsFragment.sendRequest(BundleHelper.getSafeString(dataBundle, STRANGE_APPLY_ID));
        }
    }

    /**
     * Save mode shows the "save" subheader. Send mode shows the "send" subheader with a two-line
     * description. Both titles are pinned to 16 × 1.45 = 23.2 dip at a font scale of 1.45 or more.
     */
    private void updateAddAsView() {
        if (mIsFriendContact) {
            mAddAsSaveView.setVisibility(View.VISIBLE);
            HwTextView titleTextView = mAddAsSaveView.findViewById(R.id.hwsubheader_title_left);
            if (DensityUtils.getFontSizeScale() >= DEFAULT_MAXIMUM_FONT) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUB_BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            }
            if (titleTextView != null) {
                titleTextView.setAllCaps(true);
                titleTextView.setText(R.string.stranger_contact_adding_mode);
            }
            mAddAsSendView.setVisibility(View.GONE);
        } else {
            mAddAsSaveView.setVisibility(View.GONE);
            HwTextView titleTextView = mAddAsSendView.findViewById(R.id.hwsubheader_title_left);
            if (DensityUtils.getFontSizeScale() >= DEFAULT_MAXIMUM_FONT) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUB_BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            }
            HwTextView textView = mAddAsSendView.findViewById(R.id.hwsubheader_title_description);
            initFontSize(textView);
            if (titleTextView == null || textView == null) {
                return;
            }
            titleTextView.setAllCaps(true);
            titleTextView.setText(R.string.stranger_contact_adding_mode);
            String description = getString(R.string.stranger_contact_text);
            textView.setText(description);
            textView.setMaxLines(2);
            mAddAsSendView.setVisibility(View.VISIBLE);

            int paddingHorizontal = BaseWindow.Companion.getHorizontalSafePadding(getContext());
            int maxStart = ContactDpiAdapter.getNewPxDpi(R.dimen.emui_dimens_max_start, getContext());
            int maxEnd = ContactDpiAdapter.getNewPxDpi(R.dimen.emui_dimens_max_end, getContext());
            // Available width is the full screen width minus the safe padding and the max start
            // and end dimens. When the description, measured at 14sp, is wider than that, the send
            // subheader gets padding_l of top padding; otherwise the padding is zero.
            int allWidth = ContactDpiAdapter.getScreenSize(getContext(), true)
                    - paddingHorizontal - maxStart - maxEnd;
            if (allWidth <= 0) {
                return;
            }
            float textWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, BODY_FONT_SIZE,
                    getResources().getDisplayMetrics());
            int descriptionWidth = TextUtil.getTextWidth(description, textWidth);
            int paddingLength = descriptionWidth > allWidth
                    ? ContactDpiAdapter.getNewPxDpi(R.dimen.padding_l, getContext()) : 0;
            mAddAsSendView.setPadding(0, paddingLength, 0, 0);
        }
    }

    /**
     * Outside privacy mode, the container is hidden and the switches stay null, which sendRequest
     * and hiAnalyticsReport treat as unchecked. In privacy mode, each switch change sends the new
     * state through updatePrivacySetting, with a "post_changed" key naming the switch.
     */
    private void initPostView(View view) {
        if (!mIsSavedContact) {
            View postView = view.findViewById(R.id.contact_post_container);
            postView.setVisibility(View.GONE);
            return;
        }
        Resources resources = getResources();
        mMyPostSwitch = view.findViewById(R.id.hide_my_post_switch);
        mMyPostSwitch.setTrackDrawable(resources.getDrawable(R.drawable.hicontact_hwswitch_selector_track, null));
        mMyPostSwitch.setThumbDrawable(resources.getDrawable(R.drawable.hwswitch_selector_inner_emui_17, null));
        mMyPostSwitch.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (!mIsSavedContact) {
                return;
            }
            Bundle params = new Bundle();
            params.putBoolean("hide_my_post", isChecked);
            params.putString("post_changed", "hide_my_post");
            mPresenter.updatePrivacySetting(params);
        }));
        mTheirPostSwitch = view.findViewById(R.id.hide_their_post_switch);
        mTheirPostSwitch.setTrackDrawable(resources.getDrawable(R.drawable.hicontact_hwswitch_selector_track, null));
        mTheirPostSwitch.setThumbDrawable(resources.getDrawable(R.drawable.hwswitch_selector_inner_emui_17, null));
        mTheirPostSwitch.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            Context context = getContext();
            Toast.makeText(context, "Feature under development", Toast.LENGTH_LONG).show();
            if (!mIsSavedContact) {
                return;
            }
            Bundle params = new Bundle();
            params.putBoolean("hide_others_post", isChecked);
            params.putString("post_changed", "hide_others_post");
            mPresenter.updatePrivacySetting(params);
        }));
    }

    /**
     * Sets the visible sections from the mode flags. Privacy mode hides the add section, the
     * verification section and the button. Save mode hides the verification section, labels the
     * button "save" and chooses the bottom rows. Send mode shows the bottom rows and labels the
     * button "send". Both add modes then show either the name field or the existing-contact row
     * according to the radio.
     */
    private void updateViews() {
        if (mIsSavedContact) {
            mAddContactLayout.setVisibility(View.GONE);
            mStrangerVerificationLayout.setVisibility(View.GONE);
            mButtonContainer.setVisibility(View.GONE);
            return;
        }
        if (mIsFriendContact) {
            mStrangerVerificationLayout.setVisibility(View.GONE);
            // The text, number and container rows follow isHideBottomNumber: they are hidden when
            // isShowBottomText is false or where_is_from is 1 or 2. The change-number link follows
            // isHideBottomText: it is hidden when isShowBottomSelectNumber is false or for the
            // same two values.
            boolean isFromScan = mWhereIsFrom == 1
                    || mWhereIsFrom == 2;
            boolean isHideBottomText = !isShowBottomSelectNumber() || isFromScan;
            boolean isHideBottomNumber = !isShowBottomText() || isFromScan;
            mBottomTextView.setVisibility(isHideBottomNumber ? View.GONE : View.VISIBLE);
            mBottomNumber.setVisibility(isHideBottomNumber ? View.GONE : View.VISIBLE);
            mBottomTextContainer.setVisibility(isHideBottomNumber ? View.GONE : View.VISIBLE);
            mChangeNumberTextView.setVisibility(isHideBottomText ? View.GONE : View.VISIBLE);
            mButton.setText(getResources().getString(R.string.stranger_contact_save));
        } else {
            mBottomTextView.setVisibility(View.VISIBLE);
            mBottomNumber.setVisibility(View.VISIBLE);
            mBottomTextContainer.setVisibility(View.VISIBLE);
            mButton.setText(getResources().getString(R.string.stranger_contact_send));
        }
        if (mStrangerNewContact.isChecked()) {
            mStrangerContactNameTitle.setVisibility(View.VISIBLE);
            mStrangerContactNameNew.setVisibility(View.VISIBLE);
            mStrangerContactExisting.setVisibility(View.GONE);
        } else {
            mStrangerContactExisting.setVisibility(View.VISIBLE);
            mStrangerContactNameTitle.setVisibility(View.GONE);
            mStrangerContactNameNew.setVisibility(View.GONE);
        }
    }

    /**
     * True with several bound numbers, or with at most one bound number and a non-empty default.
     */
    private boolean isShowBottomText() {
        return isShowBottomSelectNumber() || isSingleNumber();
    }

    private boolean isShowBottomSelectNumber() {
        return (mBindNumberList != null) && (mBindNumberList.size() > 1);
    }

    /**
     * Covers a null, empty or one-entry bound list, but only when a default number exists.
     */
    private boolean isSingleNumber() {
        return (mBindNumberList == null || mBindNumberList.isEmpty() || mBindNumberList.size() == 1)
                && !TextUtils.isEmpty(mDefaultNumber);
    }

    /**
     * Each checked number is display-formatted and wrapped as left-to-right text so digits keep
     * their order in right-to-left layouts. Separators are added only for lists of two or three
     * entries, so [A, B, C] gives "A, B, C". An empty list gives "".
     */
    private String getBottomShowCheckedNumber() {
        if (mCheckedNumberList == null || mCheckedNumberList.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int size = mCheckedNumberList.size();
        for (int i = 0; i < size; i++) {
            String showNumber = HiCallOverSeaHelper.getShowFormatNumber(getContext(), mCheckedNumberList.get(i));
            builder.append(BidiFormatter.getInstance().unicodeWrap(showNumber, TextDirectionHeuristics.LTR));
            if (size == 2 && i == 0) {
                builder.append(", ");
            } else if (size == 3 && (i == 0 || i == 1)) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * Preselects the default number only when several numbers are bound, nothing is checked yet
     * (for example, nothing restored from saved state) and the default is among the bound numbers.
     * The entry is stored in display format, not normalized.
     */
    private void setFirstDefaultNumberCheckedData() {
        if (isShowBottomSelectNumber() && mCheckedNumberList != null) {
            if (!mCheckedNumberList.isEmpty()) {
                Log.error(TAG, "set first default number checked number not empty return");
                return;
            }
            if (mBindNumberList.contains(mDefaultNumber)) {
                String showNumber = HiCallOverSeaHelper.getShowFormatNumber(getContext(), mDefaultNumber);
                if (!mCheckedNumberList.contains(showNumber)) {
                    mCheckedNumberList.add(showNumber);
                }
            }
        } else {
            Log.error(TAG, "set first default number params is null or not show bottom text");
        }
    }

    /**
     * With no selectable list or no checked numbers, it shows the single default number formatted
     * for the current country, if one exists, and hides the change link. Otherwise it shows the
     * joined checked numbers and a change link that opens the selection dialog. The link's
     * listener is replaced on each call.
     */
    private void updateBottomText() {
        if (mBottomTextView == null || mBottomNumber == null) {
            Log.error(TAG, "Update bottom text view is null and bottom number is null!");
            return;
        }
        String showBottomCheckedNumber = getBottomShowCheckedNumber();
        if (!isShowBottomSelectNumber() || TextUtils.isEmpty(showBottomCheckedNumber)) {
            if (isSingleNumber()) {
                mBottomTextView.setText(getString(R.string.others_will_save_your_numbers, ""));
                String number = mDefaultNumber;
                number = PhoneNumberUtils.formatNumber(number, GeoUtil.getCurrentCountryIso(getContext()));
                mBottomNumber.setText(number);
            }
            mChangeNumberTextView.setVisibility(View.GONE);
        } else {
            mBottomTextView.setText(getString(R.string.others_will_save_your_numbers, ""));
            mBottomNumber.setText(showBottomCheckedNumber);
            mBottomTextContainer.setVisibility(View.VISIBLE);
            mChangeNumberTextView.setVisibility(View.VISIBLE);
            mChangeNumberTextView.setOnClickListener(v -> {
                // In a magic window, the soft keyboard is hidden before the dialog opens.
                if (UiUtils.isInMagicWindow(getActivity())) {
                    CommonUtilMethods.hideSoftKeyboard(getActivity());
                }
                showSelectNumberDialog();
            });
        }
    }

    /**
     * Opens only when several numbers are bound. The dialog gets type 2 in save mode and 1 in send
     * mode, along with both lists. updateDialogData is the public way to hand a new checked list
     * back to this screen.
     */
    private void showSelectNumberDialog() {
        if (isShowBottomSelectNumber()) {
            int typeFriendNumber = 1;
            if (mIsFriendContact) {
                typeFriendNumber = 2;
            }
            SelectCheckboxListDialogFragment.show(getActivity().getSupportFragmentManager(),
                    mBindNumberList, mCheckedNumberList, typeFriendNumber);
            HiAnalyticsHelper.report(6046);
        }
    }

    /**
     * Stays disabled until the name field is bound. For a new contact, it needs a non-blank name
     * after trimming, so a name of only spaces keeps it disabled. For an existing contact, it
     * needs a positive raw id.
     */
    private void updateButtonStatus() {
        if (mButton == null) {
            return;
        }
        if (newContactName == null) {
            mButton.setEnabled(false);
            return;
        }
        if (mStrangerNewContact.isChecked()) {
            String editText = "";
            if (newContactName.getDelegateEditText().getText() != null) {
                editText = newContactName.getDelegateEditText().getText().toString();
            }
            mButton.setEnabled(!TextUtils.isEmpty(editText.trim()));
        } else {
            if (mStrangerExistingContact.isChecked() && mRawContactId <= 0) {
                mButton.setEnabled(false);
            } else {
                mButton.setEnabled(true);
            }
        }
    }

    /**
     * Keeps the given list as the new checked selection and refreshes the bottom text. The list is
     * then used by the next save, send or answer and by onSaveInstanceState.
     */
    public void updateDialogData(ArrayList<String> checkedNumberList) {
        mCheckedNumberList = checkedNumberList;
        updateBottomText();
    }
}
