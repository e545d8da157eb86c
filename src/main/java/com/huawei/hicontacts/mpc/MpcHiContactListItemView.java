/*
 * Renders one selectable contact or group-member row in a participant picker and keeps its
 * checkbox in step with the shared selection repositories (MpcRepository and MpcSelectedRepo). A
 * bind typically runs setQueryString, setSearchMatchType and setHighlightedPrefix before
 * showDisplayText, showSnippetInfo or showReMarkInfo, because those read the stored query, match
 * types and prefixes to decide what to highlight. Name highlighting builds a SpannableString and
 * maps search offsets back to the displayed characters, going through pinyin or zhuyin tokens for
 * names that differ from their sort key. Neighbouring rows for the same private-device contact are
 * merged visually by hiding the avatar and name and showing only the number. The
 * updateMultiSelectStatus methods set the checked and enabled state, and a disabled checkbox also
 * makes the row swallow all touches.
 */
package com.huawei.hicontacts.mpc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.DensityUtils;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;
import com.huawei.contacts.standardlib.pinyin.SearchMatch;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.TextUtil;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.base.BaseListItemView;
import com.huawei.hicontacts.calllog.IntentProvider;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.ContactsUtil;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.GroupMemberUtils;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.HiContactListItemViewHelper;
import com.huawei.hicontacts.utils.MpcHiCallContactListItemParam;
import com.huawei.hicontacts.utils.PhoneItem;
import com.huawei.contacts.dialpadfeature.dialpad.RoamingData;
import com.huawei.hicontacts.utils.ScreenUtils;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class MpcHiContactListItemView extends BaseListItemView {
    /**
     * Action of the in-app local broadcast sent by resetClearDigitsOnStopByHiCallSearch when a
     * dialpad search result row is tapped.
     */
    private static final String ACTION_CLEAR_DIALPAD_DIGIST = "action_clear_dialpad_digist";

    /**
     * Header text size in dip applied once the system font scale reaches DEFAULT_MAXIMUM_FONT: 14
     * × 1.45 = 20.3 dip. Because the unit is dip, the font scale no longer enlarges the header
     * beyond that size.
     */
    private static final float BODY_FONT_SIZE = 14.0f;

    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    /**
     * Initial capacity of the StringBuffers that receive rewritten pinyin text.
     */
    private static final int DEFAULT_LENGTH = 16;

    /**
     * Offset arrays hold start/end pairs, so pair n is at indexes 2n and 2n+1.
     */
    private static final int SPLIT_NUM = 2;

    /**
     * Separates the tokens of a multi-contact query and the prefixes of mHighlightedPrefixes, and
     * replaces line separators in multi-number snippets.
     */
    private static final String CONTACT_SEARCH_BREAK = " ";

    /**
     * Placed in mSearchMatchType before a match-type scan, so the name is not highlighted unless
     * the array holds a 40 or 32 entry.
     */
    private static final int INVALID_NUM = -1;

    private static final int INVALID_TYPE_SRC = -1;

    private final static String TAG = MpcHiContactListItemView.class.getSimpleName();

    private ImageView mVideoButton;

    private ImageView mVoiceButton;

    private ImageView mSmsButton;

    private ImageView mCarrierVoiceButton;

    private LinearLayout mHiCallButtonContainer;

    /**
     * Numbers from the last bindItemType call. For mimetype 3 they are normalized copies;
     * otherwise this is the param's own list. The snippet lookups read it.
     */
    private ArrayList<String> mNumber;

    private LinearLayout mContactBasicInfoContainer;

    private ImageView mPhotoView;

    private TextView mRemarkNameView;

    private TextView mPhoneNumberView;

    private View mTypeLayout;

    private ImageView mTypeIcon;

    /**
     * Set by setIsDialpadSearchResult; when true, a tap on a HiCall row only broadcasts the
     * clear-digits action.
     */
    private boolean mIsSearchFromDialpad;

    private TextView mSnippetTagView;

    /**
     * An empty query means no search, which hides snippets and skips highlighting. It is also the
     * address and nickname sent by the detail button.
     */
    private String mQueryString;

    /**
     * Query characters to highlight; a null value turns off snippet and remark highlighting.
     */
    private char[] mHighlightedPrefixes;

    /**
     * Rebuilt from the displayed name on every highlighted bind; each highlight helper adds spans
     * to it and pushes it back to the name view.
     */
    private SpannableString mSpannable;

    /**
     * Reset to false when mSpannable is rebuilt and set whenever a span is applied; decides
     * whether the substring fallback runs and whether prefixes are cleared.
     */
    private boolean mIsTextHighlighted;

    /**
     * Returned by onInterceptTouchEvent. It is true while the checkbox is disabled, so no child of
     * the row receives touches.
     */
    private boolean mShouldInterceptAllTouch;

    private View mDetailView;

    private String mDisplayName;

    private HwCheckBox mPickContactCheckBox;

    private FrameLayout mPickContactCheckBoxContainer;

    private OnItemCheckedChangeListener mItemCheckedChangeListener;

    private View mItemHeaderView;

    private TextView mItemHeaderText;

    private View mContactInfoLayout;

    private View mAvatarViewContainer;

    /**
     * Name-highlight type: only 40 and 32 make showDisplayName highlight the name.
     */
    private int mSearchMatchType = 40;

    /**
     * Snippet type chosen from a multi-contact match array. setSearchMatchType only replaces it
     * with a smaller value unless it holds 40, so showSnippetInfoMultiHighlight resets it to 40
     * after use.
     */
    private int mSnippetMatchType = 40;

    private boolean mIsMultiSearchContacts = false;

    /**
     * Adapter positions for which the checked listener has already received the non-user state
     * report. Entries are only added, so each position is reported once per view instance.
     */
    private List<Integer> initializedCollections = new ArrayList<>();

    /**
     * Chooses the layout in initViews and the height of a merged row in
     * setContactInfoLayoutParams.
     */
    private boolean mIsFromDialPad;

    /**
     * Copy of the per-token match types, read in parallel with the space-separated query tokens.
     */
    private int[] mMatchTypeArray = null;

    private static final String NICKNAME = "nickName";

    private static final String ADDRESS = "address";

    /**
     * Opens ContactDetailActivity with the current query as both address and nickname; with no
     * query it only logs.
     */
    private View.OnClickListener mDetailClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(mQueryString)) {
                Log.info(getLogTag(), "no valid number.");
                return;
            }
            Intent toDetail = new Intent();
            toDetail.putExtra(ADDRESS, mQueryString);
            toDetail.putExtra(NICKNAME, mQueryString);
            toDetail.putExtra("isFromRcsGroupChat", true);
            toDetail.setClass(mContext, ContactDetailActivity.class);
            ActivityStartHelper.startActivity(mContext, toDetail);
        }
    };

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Row tap callback installed by setOnItemClickListener.
     */
    public interface OnItemClickListener {

        void onClick(MpcHiContactListItemView view);
    }

    /**
     * isUserChecked is true when the user clicks the checkbox and false for the initial state
     * reports from the update methods.
     */
    public interface OnItemCheckedChangeListener {

        void onCheckedChanged(MpcHiContactListItemView view, boolean isChecked, boolean isUserChecked);
    }

    /**
     * With a null param, isContainedBySelectedList is always false and the duplicate check is
     * skipped, so only the size limit applies.
     */
    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        setOnItemCheckedChangeListener(null, listener);
    }

    /**
     * Does nothing unless the info layout and checkbox exist. Tapping the row clicks the checkbox,
     * and the checkbox click validates the new state before reporting it.
     */
    public void setOnItemCheckedChangeListener(MpcHiCallContactListItemParam param,
            OnItemCheckedChangeListener listener) {
        if (mContactInfoLayout == null || mPickContactCheckBox == null) {
            return;
        }
        // Keeps the parent from intercepting from press to release so a scrolling container cannot
        // steal the tap. Returning false lets the checkbox handle the event normally.
        mPickContactCheckBox.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    requestParentIntercept(view, true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    requestParentIntercept(view, false);
                    break;
                default:
                    break;
            }
            return false;
        });
        mItemCheckedChangeListener = listener;
        // This replaces any click listener set earlier on the info layout, such as those from
        // setOnItemClickListener or bindHiCallItemType; whichever setter runs last wins.
        mContactInfoLayout.setOnClickListener(view -> mPickContactCheckBox.performClick());
        mPickContactCheckBox.setOnClickListener(view -> {
            if (view instanceof CheckBox) {
                CompoundButton checkBox = (CheckBox) view;
                // isChecked is the state after the toggle, so it is true when the user is adding
                // the item.
                boolean isChecked = checkBox.isChecked();
                ArrayList<MpcSelectedItem> mpcSelectedList = MpcRepository.getMpcSelectedList();
                // At most 11 selections. With 11 already selected, checking a 12th item that is
                // not yet in the list is undone and a toast is shown.
                boolean isReachedLimits = mpcSelectedList.size() >= 11;
                // An item already in the list bypasses the limit, so re-checking it at 11 entries
                // is allowed.
                if (!isContainedBySelectedList(mpcSelectedList, param) && isReachedLimits && isChecked) {
                    checkBox.setChecked(false);
                    Toast.makeText(mContext, R.string.mpc_reached_limit_amount, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Undone when the same comId is already selected under a different contact id.
                if (param != null && isRepeatItem(param.getComId(), param.getContactId())) {
                    checkBox.setChecked(false);
                    Toast.makeText(mContext, R.string.mpc_removed_duplicate_user, Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onCheckedChanged(this, isChecked, true);
            }
        });
    }

    /**
     * true on press and false on release or cancel, which restores normal interception.
     */
    private void requestParentIntercept(View view, boolean isIntercepted) {
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(isIntercepted);
        }
    }

    public MpcHiContactListItemView(@NonNull Context context) {
        this(context, false);
    }

    /**
     * initHighlightColor runs after the layout is inflated.
     */
    public MpcHiContactListItemView(@NonNull Context context, boolean isFromDialPad) {
        super(context);
        mContext = context;
        mIsFromDialPad = isFromDialPad;
        initViews(context, isFromDialPad);
        initHighlightColor();
    }

    /**
     * Matches only entries with the same account id. Inside those, an entry counts when both
     * devices are private and the entry's number is one of the param's numbers, or when the comIds
     * are equal.
     */
    private boolean isContainedBySelectedList(ArrayList<MpcSelectedItem> mpcSelectedList,
            MpcHiCallContactListItemParam param) {
        if (mpcSelectedList == null || param == null) {
            return false;
        }
        for (MpcSelectedItem selectItem : mpcSelectedList) {
            if (selectItem == null || !TextUtils.equals(selectItem.getAccountId(), param.getAccountId())) {
                continue;
            }
            // A null device type is treated as 0.
            int selectDeviceType = Optional.ofNullable(selectItem.getDeviceType()).orElse(0);
            HiCallUtils.Companion companion = HiCallUtils.Companion;
            boolean isDeviceProtected = companion.isDevicePrivate(param.getDeviceType()) && companion.isDevicePrivate(selectDeviceType);
            ArrayList<String> numberList = param.getPhoneNumber();
            String accountNumber = selectItem.getPhoneNumber();
            boolean isEqualNumber = numberList != null
                    && !TextUtils.isEmpty(accountNumber)
                    && numberList.contains(accountNumber);
            if (isDeviceProtected && isEqualNumber) {
                return true;
            }
            if (TextUtils.equals(selectItem.getComId(), param.getComId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the name text, then highlights it through showDisplayName. mDisplayName keeps the raw
     * display name, not the decorated text.
     */
    public void showDisplayText(MpcHiCallContactListItemParam param) {
        if (param == null) {
            return;
        }
        String tempDisplayName;
        // With nickname shown, the text is "Name(Nick)"; without it, only the name is forced
        // left-to-right.
        if (TextUtils.isEmpty(param.getNickname()) || !param.isShowNickName()) {
            tempDisplayName = FormatUtils.forceLeftToRight(param.getDisplayName());
        } else {
            tempDisplayName = String.format(Locale.ROOT, "%s(%s)",
                    param.getDisplayName(), param.getNickname());
        }
        mNameView.setEllipsize(TextUtils.TruncateAt.END);
        // For a non-private device and a mimetype other than 2, the name becomes a device label
        // from HiCallUtils, the nickname is appended to it, the middle is ellipsized and the
        // number line is hidden.
        if (!HiCallUtils.Companion.isDevicePrivate(param.getDeviceType()) &&
                param.getMimetypeId() != 2) {
            mNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            String showName = TextUtils.isEmpty(param.getNickname())
                    || !param.isShowNickName() ?
                    FormatUtils.forceLeftToRight(param.getDisplayName()) : param.getDisplayName();
            tempDisplayName = HiCallUtils.Companion.getContactsDeviceName(getContext(),
                    showName, param.getDeviceType());
            if (!TextUtils.isEmpty(param.getRemarkName())) {
                mRemarkNameView.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(param.getNickname()) && param.isShowNickName()) {
                tempDisplayName = String.format(Locale.ROOT, "%s(%s)", tempDisplayName,
                        param.getNickname());
            }
            mPhoneNumberView.setVisibility(GONE);
        }
        // The sort key lets showDisplayName map query matches through pinyin; without a query the
        // text is set unhighlighted.
        showDisplayName(mNameView, tempDisplayName, param.getSortKey());
        if (!TextUtils.isEmpty(param.getRemarkName())) {
            mRemarkNameView.setVisibility(VISIBLE);
            mRemarkNameView.setText(param.getRemarkName());
        } else {
            mRemarkNameView.setVisibility(GONE);
        }
        mDisplayName = param.getDisplayName();
    }

    /**
     * Shows the matched field of a search result as snippet.
     */
    public void showSnippetInfo(MpcHiCallContactListItemParam param) {
        // Shows the formatted matching field as a snippet. Multi-contact search uses the match
        // type chosen in setSearchMatchType; otherwise it needs a HwSearch cursor and a match type
        // other than -1.
        if (TextUtils.isEmpty(mQueryString)) {
            setSnippet(null);
            return;
        }
        if (mIsMultiSearchContacts) {
            showSnippetInfoMultiHighlight();
            return;
        }
        if (param == null) {
            return;
        }
        if (!param.isHwSearchCursor() || param.getMatchType() == -1) {
            return;
        }
        // For match type 48 the number line is hidden because the snippet already carries the
        // matched field.
        if (param.getMatchType() == 48) {
            mPhoneNumberView.setVisibility(GONE);
        }
        String matchField = HiContactListItemViewHelper.getMatchField(param.getMatchType(), mNumber).orElse(null);
        setSnippet(matchField);
    }

    /**
     * Line separators become spaces so several matched numbers share one snippet line.
     * mSnippetMatchType is reset afterwards so the next scan starts from 40.
     */
    private void showSnippetInfoMultiHighlight() {
        String phoneNumber = HiContactListItemViewHelper.getMatchField(mSnippetMatchType, mNumber).orElse(null);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = phoneNumber.replace(System.lineSeparator(), CONTACT_SEARCH_BREAK);
        }
        setTextHighlighted(phoneNumber, mMatchTypeArray, mSnippetMatchType);
        mSnippetMatchType = 40;
    }

    /**
     * Starred rows (1) show the uppercased starred title only when there is no previous row;
     * unstarred rows (0) show headerString when it is non-empty. Any other value leaves the header
     * as the last bind left it.
     */
    public void showSectionHeader(MpcHiCallContactListItemParam param,
                                  MpcHiCallContactListItemParam prevParam,
                                  String headerString) {
        int starred = param.isStarred();
        String starredHeaderTitle = mContext.getString(R.string.contacts_starred);
        if (starred == 1) {
            if (prevParam == null) {
                mItemHeaderText.setText(starredHeaderTitle.toUpperCase(Locale.getDefault()));
                mItemHeaderView.setVisibility(VISIBLE);
            } else {
                mItemHeaderView.setVisibility(GONE);
            }
        }
        if (starred == 0) {
            if (!TextUtils.isEmpty(headerString)) {
                mItemHeaderText.setText(headerString);
                mItemHeaderView.setVisibility(VISIBLE);
            } else {
                mItemHeaderView.setVisibility(GONE);
            }
        }
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString;
    }

    /**
     * Set the types of highlights for search matches.
     */
    public void setSearchMatchType(int matchType, boolean hasMultiContact, int[] matchTypeArray) {
        // A negative type sets -1 in both places and leaves mIsMultiSearchContacts unchanged. In
        // single-contact mode only the flag changes, so mSearchMatchType keeps its earlier value.
        if (matchType < 0) {
            mSearchMatchType = -1;
            mPrefixHighlighter.setSearchMatchType(-1);
            return;
        }
        mIsMultiSearchContacts = hasMultiContact;
        if (mIsMultiSearchContacts && matchTypeArray != null) {
            mMatchTypeArray = matchTypeArray.clone();
            // An empty array falls back to name matching (40).
            if (mMatchTypeArray.length == 0) {
                setDefaultType();
                return;
            }
            mSearchMatchType = INVALID_NUM;
            for (int index = 0; index < mMatchTypeArray.length; index++) {
                int mathcType = mMatchTypeArray[index];
                // types 40 and 32 highlight the name, the other types choose the snippet type
                if (mathcType == 40 || mathcType == 32) {
                    mSearchMatchType = mathcType;
                    continue;
                }
                // Other types keep the smallest one as the snippet type. Example: {40, 12, 20}
                // starting from 40 gives name type 40 and snippet type 12, since 20 is neither
                // smaller than 12 nor replacing 40.
                if (mathcType < mSnippetMatchType) {
                    mSnippetMatchType = mathcType;
                    continue;
                }
                // Covers types above 40, which are taken only while the snippet type still holds
                // its reset value 40.
                if (mSnippetMatchType == 40) {
                    mSnippetMatchType = mathcType;
                }
            }
            // The highlighter receives the snippet type, while the name type is read later by
            // showDisplayName.
            mPrefixHighlighter.setSearchMatchType(mSnippetMatchType);
        }
    }

    /**
     * Falls back to name matching, which makes showDisplayName highlight the name.
     */
    public void setDefaultType() {
        mSearchMatchType = 40;
        mPrefixHighlighter.setSearchMatchType(mSearchMatchType);
    }

    /**
     * Sets the prefixes to highlight.
     */
    public void setHighlightedPrefix(char[] prefix) {
        // In multi-contact mode the prefixes are normalized against mMatchTypeArray; otherwise
        // they are copied.
        if (prefix != null) {
            if (!mIsMultiSearchContacts) {
                mHighlightedPrefixes = prefix.clone();
            } else {
                mHighlightedPrefixes = HiContactListItemViewHelper.standardPrefix(prefix, mMatchTypeArray);
            }
        } else {
            mHighlightedPrefixes = null;
        }
    }

    /**
     * An empty text hides the snippet. Without prefixes it returns before the container is made
     * visible, so the container keeps its earlier visibility. Otherwise it formats the number
     * (China format or by current country ISO) and highlights it.
     */
    private void setSnippet(String text) {
        if (TextUtils.isEmpty(text)) {
            if (mSnippetView != null) {
                mSnippetInfoContainer.setVisibility(View.GONE);
            }
            return;
        }
        String snippet;
        if (EmuiFeatureManager.isChinaArea()) {
            snippet = CommonContactsUtils.getChinaFormatNumber(text);
        } else {
            snippet = CommonContactsUtils.formatPhoneNumber(text, null,
                    CommonContactsUtils.getCurrentCountryIso(mContext), mContext);
        }
        if (mHighlightedPrefixes == null) {
            return;
        }
        char[] prefix = mPrefixHighlighter.getMatchPrefixes(mHighlightedPrefixes);
        mPrefixHighlighter.setText(mSnippetView, snippet, prefix);
        mSnippetInfoContainer.setVisibility(View.VISIBLE);
    }

    private void reportSearchHicall(boolean contactNeedSearchHicall) {
    }

    /**
     * If the context or its configuration is missing, it returns before inflating, so every view
     * field stays null.
     */
    private void initViews(Context context, boolean isFromDialPad) {
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            Log.warn(TAG, "initViews context is null");
            return;
        }
        // Crowded screens use the large layout, except when the row belongs to the dial pad.
        if (ScreenUtils.isSpaceCrowded(context) && !isFromDialPad) {
            LayoutInflater.from(context).inflate(R.layout.hicall_contact_mpc_list_item_large, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.hicall_contact_mpc_list_item, this);
        }
        mSubHeader = findViewById(R.id.search_contact_item_subheader_content);
        mSubHeaderTitle = findViewById(R.id.search_contact_list_title);
        mSnippetInfoContainer = findViewById(R.id.snippet_info_container);
        mSnippetTagView = findViewById(R.id.snippet_tag_view);
        mSnippetView = findViewById(R.id.snippet_view);

        mContactInfoLayout = findViewById(R.id.contact_item_layout);
        // Disables the click sound for the row.
        mContactInfoLayout.setSoundEffectsEnabled(false);
        mPhotoView = findViewById(R.id.hicall_contacts_avatar);
        mItemHeaderView = findViewById(R.id.hicall_item_header_view);
        mItemHeaderText = findViewById(R.id.hicall_item_header_text);
        mTypeLayout = findViewById(R.id.hicontact_type_layout);
        mTypeIcon = findViewById(R.id.hicontact_type_icon);
        mNameView = findViewById(R.id.hicall_contact_name);
        mRemarkNameView = findViewById(R.id.hicall_remark_name);
        mPhoneNumberView = findViewById(R.id.hicall_phone_number);
        mDividerView = findViewById(R.id.divider);
        mHiCallButtonContainer = findViewById(R.id.hicall_button_layout);
        mDetailView = findViewById(R.id.view_contact_detail_button);
        mDetailView.setOnClickListener(mDetailClickListener);
        mAvatarViewContainer = findViewById(R.id.avatar_info_container);
        mContactBasicInfoContainer = findViewById(R.id.contact_basic_info_container);
        mVideoButton = findViewById(R.id.hicall_video_button);
        mVoiceButton = findViewById(R.id.hicall_voice_button);
        mSmsButton = findViewById(R.id.hicall_sms_button);
        mCarrierVoiceButton = findViewById(R.id.carrier_voice_button);
        mPickContactCheckBox = findViewById(R.id.pick_contact_checkbox);
        mPickContactCheckBoxContainer = findViewById(R.id.pick_contact_checkbox_container);
        // When the font scale is at least 1.45, the header is fixed at 20.3 dip.
        if (DensityUtils.getFontSizeScale() >= DEFAULT_MAXIMUM_FONT) {
            mItemHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
    }


    /**
     * Hides the type icon and all call buttons for a group member item.
     */
    public void bindGroupMemberType() {
        // Listeners are cleared together with visibility so a recycled row cannot start a call.
        mTypeLayout.setVisibility(View.GONE);
        mVoiceButton.setVisibility(View.GONE);
        mVoiceButton.setOnClickListener(null);
        mVideoButton.setVisibility(View.GONE);
        mVideoButton.setOnClickListener(null);
        mSmsButton.setVisibility(View.GONE);
        mCarrierVoiceButton.setVisibility(View.GONE);
    }

    /**
     * Binds the type icon and call buttons according to the item's mimetype.
     */
    public void bindItemType(MpcHiCallContactListItemParam param, FragmentManager fm) {
        // Mimetype 3 rows get normalized numbers and the HiCall binding; other rows keep the
        // param's list and get the carrier-call binding, provided the first number is not null.
        if (param == null || fm == null) {
            return;
        }
        ArrayList<String> phoneNumber = param.getPhoneNumber();
        if (phoneNumber == null) {
            return;
        }
        if (param.getMimetypeId() == 3) {
            // A new list is built so the param's list is not changed by normalization.
            mNumber = new ArrayList();
            for (String number: phoneNumber) {
                String digitsStr = HiCallOverSeaHelper.getViewDataNormalizedNumber(mContext, number,
                        param.getFormatPhoneNumber());
                mNumber.add(digitsStr);
            }
            bindHiCallItemType(param, mNumber, fm);
        } else {
            mNumber = phoneNumber;
            if (mNumber.size() == 0 || mNumber.get(0) == null) {
                return;
            }
            bindCarrierCallItemType(param, mNumber, fm);
        }
    }

    /**
     * Without a device comId map it returns before touching the type icon or buttons, leaving them
     * as the previous bind set them.
     */
    private void bindHiCallItemType(MpcHiCallContactListItemParam param,
                                           ArrayList<String> newPhoneNumbers,
                                           FragmentManager fm) {
        Map<String, List<String>> deviceComIdList = param.getDevComIdList();
        if (deviceComIdList == null || deviceComIdList.isEmpty()) {
            return;
        }
        int deviceType = param.getDeviceType();
        int typeIconId = HiContactListItemViewHelper.typeIcon(deviceType);
        // -1 means the device type has no icon, so the type area is hidden.
        if (typeIconId == -1) {
            mTypeLayout.setVisibility(View.GONE);
        } else {
            mTypeLayout.setVisibility(View.VISIBLE);
            String identifier = ContactPhotoManager.convertDeviceComIdIdentifier(param.getComId());
            ViewUtil.setDeviceAvatar(mTypeIcon, identifier, deviceType);
        }
        // HiCall rows show no call buttons; only the type icon and the row itself react.
        mVoiceButton.setVisibility(View.GONE);
        mVoiceButton.setOnClickListener(null);
        mVideoButton.setVisibility(View.GONE);
        mVideoButton.setOnClickListener(null);
        // This replaces the row click listener, including one that forwards to the checkbox, if
        // that was set earlier.
        if (mIsSearchFromDialpad) {
            mContactInfoLayout.setOnClickListener(v -> resetClearDigitsOnStopByHiCallSearch());
        }
        mSmsButton.setVisibility(View.GONE);
        mCarrierVoiceButton.setVisibility(View.GONE);
    }

    /**
     * The broadcast stays inside the app process through LocalBroadcastManager.
     */
    private void resetClearDigitsOnStopByHiCallSearch() {
        Intent intent = new Intent(ACTION_CLEAR_DIALPAD_DIGIST);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * True when a selected item has the same comId but a different contact id. Example: selected
     * (X, 5) and new (X, 7) gives true, while (X, 5) gives false. TextUtils.equals treats two null
     * comIds as equal.
     */
    private boolean isRepeatItem(String newComId, long newContactId) {
        MpcSelectedRepo mpcSelectedRepo = MpcSelectedRepo.INSTANCE;
        List<MpcSelectedItem> mpcSelectedItems = mpcSelectedRepo.getSelectedItems();
        for (MpcSelectedItem selectedItem : mpcSelectedItems) {
            if (selectedItem == null) {
                continue;
            }
            String selectedComId = selectedItem.getComId();
            long selectedContactId = selectedItem.getContactId();
            boolean isSameComId = TextUtils.equals(newComId, selectedComId);
            boolean isNotSameContactId = newContactId != selectedContactId;
            if (isSameComId && isNotSameContactId) {
                Log.info(TAG, "Mpc Selected Repeat");
                return true;
            }
        }
        return false;
    }


    /**
     * Only changes the checked state.
     */
    public void setContactCheck(boolean isChecked) {
        if (mPickContactCheckBox != null) {
            mPickContactCheckBox.setChecked(isChecked);
        }
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public ImageView getPhotoView() {
        return mPhotoView;
    }

    /**
     * Shows the detail button; its click listener is installed in initViews.
     */
    public void setupDetailView() {
        if (mDetailView == null) {
            return;
        }
        mDetailView.setVisibility(VISIBLE);
    }


    /**
     * A row continues the previous one when both belong to the same contact and account, both
     * devices are private and the formatted numbers differ. A continuation row hides its avatar
     * and name and takes the merged height. An unstarred row after a starred one starts a new
     * section and keeps its full avatar.
     */
    public void updateAvatarAccordingToPrevItem(MpcHiCallContactListItemParam param,
                                                MpcHiCallContactListItemParam prevParam) {
        if (param == null || prevParam == null) {
            setAvatarViewAndAvatarViewVisibility();
            return;
        }
        boolean isDeviceProtected =
                param.getContactId() == prevParam.getContactId()
                && HiCallUtils.Companion.isDevicePrivate(param.getDeviceType())
                && HiCallUtils.Companion.isDevicePrivate(prevParam.getDeviceType())
                && Objects.equals(param.getAccountId(), prevParam.getAccountId());
        if (isDeviceProtected && !Objects.equals(param.getFormatPhoneNumber(), prevParam.getFormatPhoneNumber())) {
            int nextStarred = param.isStarred();
            int prevStarred = prevParam.isStarred();
            if (nextStarred == 0 && prevStarred == 1) {
                setAvatarViewAndAvatarViewVisibility();
            } else {
                if (mAvatarViewContainer != null) {
                    // INVISIBLE keeps the avatar's width so the number stays aligned with the rows
                    // above.
                    mAvatarViewContainer.setVisibility(INVISIBLE);
                }
                // Hide NameView together with avatarView
                if (mNameView != null) {
                    mNameView.setVisibility(GONE);
                }
                if (mContactInfoLayout != null) {
                    setContactInfoLayoutParams();
                }
            }
        } else {
            setAvatarViewAndAvatarViewVisibility();
        }
    }

    /**
     * Restores what a continuation bind changed on a recycled view: the avatar, the name, the
     * double-line minimum height and a wrap-content height.
     */
    private void setAvatarViewAndAvatarViewVisibility() {
        // Restore Avatar view and nameView visibility
        if (mAvatarViewContainer != null) {
            mAvatarViewContainer.setVisibility(VISIBLE);
        }
        if (mNameView != null) {
            mNameView.setVisibility(VISIBLE);
        }
        if (mContactInfoLayout != null) {
            // Also need to restore LayoutParams, or else ContactInfoLayout may already been set
            // to GONE layout params.
            mContactInfoLayout.setMinimumHeight(getResources()
                    .getDimensionPixelOffset(R.dimen.list_item_double_line_height));
            if (mContactInfoLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) mContactInfoLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mContactInfoLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Only LinearLayout params are adjusted. Crowded non-dial-pad layouts wrap content; others get
     * the single-line height, so the merged row is shorter than a full one.
     */
    private void setContactInfoLayoutParams() {
        ViewGroup.LayoutParams infoLayoutParams = mContactInfoLayout.getLayoutParams();
        if (!(infoLayoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoLayoutParams;
        if (ScreenUtils.isSpaceCrowded(mContext) && !mIsFromDialPad) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int contactsListItemHeight =
                    getResources().getDimensionPixelOffset(R.dimen.list_item_single_line_height);
            params.height = contactsListItemHeight;
        }

        // Make layout params go into effect
        mContactInfoLayout.setLayoutParams(params);
    }

    public void hideAvatarContainer() {
        if (mAvatarViewContainer != null) {
            mAvatarViewContainer.setVisibility(GONE);
        }
    }

    /**
     * Returns the text as shown, including any nickname or device decoration, or null if no name
     * view exists.
     */
    public String getNameFromWidget() {
        if (mNameView != null) {
            return mNameView.getText().toString();
        }
        return null;
    }

    /**
     * A row whose account, contact id and private device match a neighbour shows its number so
     * merged rows can be told apart. The next row is checked before the previous one; with no
     * matching neighbour the number is set but hidden.
     */
    public void updateNumberViewVisibility(MpcHiCallContactListItemParam prevParam,
            MpcHiCallContactListItemParam param, MpcHiCallContactListItemParam nextParam) {
        if (param == null) {
            mPhoneNumberView.setVisibility(GONE);
            return;
        }

        Boolean hasNextData =
                nextParam != null && Objects.equals(param.getAccountId(), nextParam.getAccountId())
                && Objects.equals(param.getContactId(), nextParam.getContactId())
                && HiCallUtils.Companion.isDevicePrivate(param.getDeviceType())
                && HiCallUtils.Companion.isDevicePrivate(nextParam.getDeviceType());

        Boolean hasPrevData = prevParam != null
                && Objects.equals(param.getAccountId(), prevParam.getAccountId())
                && Objects.equals(param.getContactId(), prevParam.getContactId())
                && HiCallUtils.Companion.isDevicePrivate(param.getDeviceType())
                && HiCallUtils.Companion.isDevicePrivate(prevParam.getDeviceType());

        if (hasNextData) {
            setNumberVisibilityHasNextData(param, nextParam);
        } else if (hasPrevData) {
            setNumberVisibilityHasPreviousData(prevParam, param);
        } else {
            setNumberVisibility(param.getPhoneNumber(), GONE);
        }
    }

    /**
     * A null or empty list leaves the number view unchanged. Only the first number is shown.
     */
    private void setNumberVisibility(ArrayList<String> phoneNumber, int visibility) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return;
        }
        mPhoneNumberView.setText(phoneNumber.get(0));
        mPhoneNumberView.setVisibility(visibility);
    }


    /**
     * A starred-to-unstarred change marks a section boundary, so the number is hidden. The remark
     * is hidden in every case.
     */
    private void setNumberVisibilityHasPreviousData(MpcHiCallContactListItemParam prevParam,
                                                   MpcHiCallContactListItemParam param) {
        int nextStarred = param.isStarred();
        int prevStarred = prevParam.isStarred();
        if (nextStarred == 0 && prevStarred == 1) {
            setNumberVisibility(param.getPhoneNumber(), GONE);
        } else {
            setNumberVisibility(param.getPhoneNumber(), VISIBLE);
        }
        mRemarkNameView.setVisibility(View.GONE);
    }

    private void setNumberVisibilityHasNextData(MpcHiCallContactListItemParam param,
                                               MpcHiCallContactListItemParam nextParam) {
        // nextStarred holds this row's value and prevStarred the next row's. A starred row
        // followed by an unstarred one shows its number only if the next row is the same contact
        // on the same device type with a different formatted number.
        int nextStarred = param.isStarred();
        int prevStarred = nextParam.isStarred();
        if (nextStarred == 1 && prevStarred == 0) {
            if (param.getContactId() == nextParam.getContactId() && param.getDeviceType() == nextParam.getDeviceType() &&
                    !Objects.equals(param.getFormatPhoneNumber(), nextParam.getFormatPhoneNumber())) {
                setNumberVisibility(param.getPhoneNumber(), VISIBLE);
            } else {
                setNumberVisibility(param.getPhoneNumber(), GONE);
            }
        } else {
            setNumberVisibility(param.getPhoneNumber(), VISIBLE);
        }
        mRemarkNameView.setVisibility(View.GONE);
    }

    /**
     * Unlike the other overload, mDisplayName stores the name from GroupMemberUtils and no
     * nickname or device decoration is added.
     */
    public void showDisplayText(GroupMemberModel param) {
        if (param == null) {
            return;
        }
        String tempDisplayName;
        tempDisplayName = GroupMemberUtils.getDisplayName(param);
        mNameView.setEllipsize(TextUtils.TruncateAt.END);
        showDisplayName(mNameView, tempDisplayName, param.getSortKey());
        mDisplayName = tempDisplayName;
    }

    /**
     * Without a query or sort key the text is set plainly. Otherwise the highlight runs through
     * runOnUiThread, which runs at once when already on the UI thread; if the context is not an
     * Activity, nothing is set.
     */
    private void showDisplayName(TextView textView,
                                 String name,
                                 @Nullable String sortKey) {
        if (textView == null) {
            return;
        }
        StringBuilder builder = new StringBuilder(20);
        builder.append(name);
        if (TextUtils.isEmpty(mQueryString) || TextUtils.isEmpty(sortKey)) {
            textView.setText(builder.toString());
            return;
        }
        String newName = builder.toString();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(() -> {
                TextUtil.setMarqueeText(textView, newName);
                mSpannable = new SpannableString(newName);
                mIsTextHighlighted = false;
                // The new PhoneItem becomes the view's tag; the helpers apply spans only while the
                // tag still equals this item, so a recycled view does not receive spans meant for
                // another name.
                PhoneItem phoneItem = new PhoneItem(newName, newName, 2, null);
                textView.setTag(phoneItem);
                phoneItem.mSortKey = sortKey;
                if (mHighlightedPrefixes != null) {
                    // The name is highlighted only when the name type is 40 or 32.
                    if (mSearchMatchType == 40 || mSearchMatchType == 32) {
                        char[] specPrefixes = mPrefixHighlighter.getMatchPrefixes(mHighlightedPrefixes);
                        highLighterUtils(phoneItem, textView, String.valueOf(specPrefixes));
                    }
                }
            });
        }
        // After a successful single-contact highlight the prefixes are cleared, so setSnippet and
        // showReMarkInfo then skip highlighting. The flag is current only if the block above ran
        // synchronously.
        if (mIsTextHighlighted && !mIsMultiSearchContacts) {
            mHighlightedPrefixes = null;
        }
    }

    @SuppressLint("AvoidMax/Min")
    private void highLighterUtils(PhoneItem phoneItem, TextView textView, String highlighter) {
        // a name equal to its sort key is not converted to pinyin
        boolean namePhraseCompare = isSameString(phoneItem.mName, phoneItem.mSortKey);
        String compareName;
        boolean containsMultiToken = false;
        ArrayList<HanziToPinyin.Token> tokenList = null;
        if (!namePhraseCompare) {
            Object[] namePinYinToken;
            // In Taiwan locale names are converted to zhuyin and underscores are removed from the
            // query first.
            if (Locale.getDefault().getCountry().equalsIgnoreCase("TW")) {
                highlighter = highlighter.replace("_", "");
                namePinYinToken = HighlighterUtils.convertToZhuyin(phoneItem.mName);
            } else {
                namePinYinToken = HighlighterUtils.convertToPinyin(phoneItem.mName);
            }
            if (namePinYinToken == null || namePinYinToken.length == 0) {
                return;
            }
            // Element 0 is the token list and element 1 the comparison string; a non-string
            // comparison becomes "".
            ArrayList<HanziToPinyin.Token> tmpTokenList =
                    (ArrayList<HanziToPinyin.Token>) namePinYinToken[0];
            Object compareNameToken = namePinYinToken[1];
            compareName = compareNameToken instanceof String ? (String) compareNameToken : "";
            int arrayListSize = tmpTokenList.size();
            for (int index = 0; index < arrayListSize; index++) {
                int tokenType = tmpTokenList.get(index).type;
                // A token of type 2 or 3 sends highlighting through highlightChineseItem instead
                // of the direct offset spans.
                if (tokenType == 2 || tokenType == 3) {
                    containsMultiToken = true;
                    break;
                }
            }
            tokenList = tmpTokenList;
        } else {
            compareName = phoneItem.mName.toLowerCase(Locale.ROOT);
        }

        if (!mIsMultiSearchContacts) {
            HiCallUtils.HighLightParam highLightParam = new HiCallUtils.HighLightParam(compareName, highlighter);
            highlightMatchInitials(highLightParam, textView, phoneItem,
                    containsMultiToken ? 1 : 0, tokenList);
        } else {
            // Query tokens pair with match types by index, up to the shorter length. Example: "ab
            // 138" with types {40, 12} highlights only "ab" in the name.
            String[] searchArrays = highlighter.split(CONTACT_SEARCH_BREAK);
            int loopSize = searchArrays.length > mMatchTypeArray.length
                    ? mMatchTypeArray.length : searchArrays.length;
            for (int index = 0; index < loopSize; index++) {
                int matchType = mMatchTypeArray[index];
                if (matchType == 40 || matchType == 32) {
                    HiCallUtils.HighLightParam highLightParam =
                            new HiCallUtils.HighLightParam(compareName, searchArrays[index]);
                    highlightMatchInitials(highLightParam, textView, phoneItem,
                            containsMultiToken ? 1 : 0, tokenList);
                }
            }
        }
    }

    /**
     * SearchMatch returns start/end pairs with inclusive ends over the comparison string, or over
     * the rewritten text it puts in tmpBuffer. When no pair can be used or nothing gets
     * highlighted, a plain substring search in highlightMatchInitials2 is tried.
     */
    private void highlightMatchInitials(HiCallUtils.HighLightParam highLightParam, TextView nameView, PhoneItem view, int containsMultiToken, ArrayList<HanziToPinyin.Token> tokenList) {
        String name = highLightParam.getTarget();
        String highLightStr = highLightParam.getInput();
        if (TextUtils.isEmpty(highLightStr)) {
            return;
        }
        StringBuffer tmpBuffer = new StringBuffer(DEFAULT_LENGTH);
        int[] offsets = SearchMatch.getMatchIndex(
                new SearchMatch.Builder(name, highLightStr, view.mName),
                false, tmpBuffer, getContext(), false);
        if (offsets == null) {
            return;
        }
        String replacePinyin = tmpBuffer.length() != 0 ? tmpBuffer.toString() : name;
        int limitLength = replacePinyin.length();
        for (int offsetIndex = 0; offsetIndex < offsets.length / SPLIT_NUM; offsetIndex++) {
            int startIndex = offsets[offsetIndex * SPLIT_NUM];
            int endIndex = offsets[offsetIndex * SPLIT_NUM + 1];
            // Pairs outside the text are skipped. Example: {0, 1, 4, 5} yields spans [0, 2) and
            // [4, 6).
            if (startIndex < 0 || endIndex < startIndex || endIndex >= limitLength) {
                continue;
            }
            if (containsMultiToken == 0) {
                // Offsets index the comparison string, which can be longer than the displayed
                // name, hence the extra bound check.
                if (view.equals(nameView.getTag()) && endIndex < mSpannable.length()) {
                    mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()), startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextUtil.setMarqueeText(nameView, mSpannable);
                    mIsTextHighlighted = true;
                }
            } else {
                // Only a query starting with a Chinese, zhuyin or English character is mapped
                // through the pinyin tokens.
                boolean isAllChinese = CharSortUtils.isChinese(highLightStr.charAt(0))
                        || CharSortUtils.isZhuyin(highLightStr.charAt(0))
                        || CharSortUtils.isEnglish(highLightStr.charAt(0));
                if (view.equals(nameView.getTag()) && isAllChinese) {
                    HiCallUtils.CursorParam cursorParam = new HiCallUtils.CursorParam(startIndex, endIndex);
                    highlightChineseItem(cursorParam, nameView, replacePinyin, tokenList, view);
                }
            }
        }
        // The flag was reset when mSpannable was rebuilt, so it reflects only this name.
        if (offsets.length == 0 || !mIsTextHighlighted) {
            highlightMatchInitials2(highLightStr, nameView, view);
        }
    }

    /**
     * Turns a match in the pinyin string into display offsets. It finds the word whose pinyin
     * start equals the match start, then counts the extra display characters before it to get
     * signStart, and getTmpEnd finds the end.
     */
    private void highlightChineseItem(HiCallUtils.CursorParam cursorParam, TextView nameView, String replacePinyin,
                                      ArrayList<HanziToPinyin.Token> tokenList, PhoneItem item) {
        StringBuffer tempBuffer = new StringBuffer(DEFAULT_LENGTH);
        Integer[] wordStartIndexs = HighlighterUtils.findIndexForWords(replacePinyin, tempBuffer);
        if (wordStartIndexs.length == 0) {
            return;
        }
        int tempLength = replacePinyin.length();
        String spannableString = mSpannable.toString();
        int spannableStringLength = spannableString.length();
        // Runs only when the counts of word starts, displayed characters and tokens are
        // consistent.
        if (wordStartIndexs.length <= spannableStringLength && wordStartIndexs.length <= tokenList.size()) {
            int startNum = cursorParam.getBegin();
            // The end offset is inclusive, so a match covering 2..4 has length 3.
            int keyLength = cursorParam.getEnd() - cursorParam.getBegin() + 1;
            int extraSpaceNum = 0;
            int signStart = 0;
            int i = 0;
            for (; i < wordStartIndexs.length; i++) {
                if (wordStartIndexs[i] == startNum) {
                    signStart = i + extraSpaceNum;
                    break;
                }
                int tokenType = tokenList.get(i).type;
                // A type 1 or 4 token whose source is n display characters counts as one word, so
                // it adds n−1; a source of "abc" adds 2.
                extraSpaceNum += (tokenType == 1 || tokenType == 4) ? tokenList.get(i).source.length() - 1 : 0;
                // skip separators that follow the current word
                int tempIndex = i + 1 + extraSpaceNum;
                while (tempIndex < spannableStringLength &&
                        (spannableString.charAt(tempIndex) == ' ' || spannableString.charAt(tempIndex) == '.')) {
                    extraSpaceNum++;
                    tempIndex = i + 1 + extraSpaceNum;
                }
            }
            // If no word start equals the match start, i equals the array length and signStart
            // stays 0. getTmpEnd then returns 0, and the start >= end check below discards the
            // span.
            int signEnd = getTmpEnd(new HiCallUtils.SpanEndParam(signStart, i, tempLength),
                    keyLength, spannableString, wordStartIndexs, tokenList);

            if (signStart <= -1 || signEnd > spannableStringLength
                    || signStart >= signEnd || !item.equals(nameView.getTag())) {
                return;
            }
            mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()), signStart, signEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextUtil.setMarqueeText(nameView, mSpannable);
            mIsTextHighlighted = true;
        }
    }

    // Computes the end offset of the highlight span in the displayed text.
    private int getTmpEnd(HiCallUtils.SpanEndParam spanEndParam, int highLightLength, String spannableString,
                          Integer[] wordStartIndexs, ArrayList<HanziToPinyin.Token> tokenList) {
        // Walks the displayed text from the start offset while using up the pinyin length of the
        // match. Spaces and dots extend the span for free, a type 1 token takes its whole source,
        // and a type 2 or 3 token takes one character. Any other type advances one character
        // without using up length.
        int position = spanEndParam.getTempStart();
        int tempEnd = position;
        int spannableStringLength = spannableString.length();
        int index = spanEndParam.getIndex();
        int remainingLength = highLightLength;

        while (remainingLength > 0
                && position < spannableStringLength
                && index < wordStartIndexs.length) {
            int tokenType = tokenList.get(index).type;
            char currentChar = spannableString.charAt(position);
            if (currentChar == ' ' || currentChar == '.') {
                tempEnd++;
                position++;
                continue;
            }
            if (tokenType == 1) {
                int tempKeyLength = tokenList.get(index).source.length();
                // Type 1 also uses up one extra position for the separator. Example: a source of 3
                // characters with 5 remaining advances the end by 3 and leaves 1.
                if (remainingLength > tempKeyLength) {
                    tempEnd += tempKeyLength;
                    remainingLength -= (tempKeyLength + 1);
                } else {
                    tempEnd += remainingLength;
                    remainingLength = 0;
                }
                index++;
                position += tempKeyLength;
                continue;
            }
            if (tokenType == 2 || tokenType == 3) {
                // A word's pinyin length is the gap to the next word start; the last word is
                // measured up to getKeyLength(). Example: starts {0, 3, 6} and length 4 use 3 and
                // then 3, so two characters are highlighted.
                int tempKeyLength = index < wordStartIndexs.length - 1
                        ? wordStartIndexs[index + 1] - wordStartIndexs[index]
                        : spanEndParam.getKeyLength() - wordStartIndexs[index];
                remainingLength -= tempKeyLength;
                index++;
            }
            tempEnd++;
            position++;
        }

        return tempEnd;
    }

    /**
     * A case-insensitive substring comes first, with the end clamped to the text length. Example:
     * "Hello" with "LL" spans [2, 4). Otherwise the filtered name match pairs with inclusive ends
     * are applied.
     */
    private void highlightMatchInitials2(String highLightStr, TextView nameView, PhoneItem phoneItem) {
        int startHighLight = phoneItem.mName.toLowerCase(Locale.ROOT).indexOf(highLightStr.toLowerCase(Locale.ROOT));
        String tempSpannableString = mSpannable.toString();
        if (startHighLight > -1) {
            int endHighLightUndoMove = startHighLight + highLightStr.length();
            int endHighLight = endHighLightUndoMove > tempSpannableString.length()
                    ? tempSpannableString.length() : endHighLightUndoMove;
            mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()), startHighLight, endHighLight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextUtil.setMarqueeText(nameView, mSpannable);
            mIsTextHighlighted = true;
            return;
        }
        int[] offsets = SearchMatch.filterAndMatchName(phoneItem.mName, highLightStr.toLowerCase(Locale.ROOT));
        if (offsets == null) {
            return;
        }
        for (int offsetIndex = 0; offsetIndex < offsets.length / SPLIT_NUM; offsetIndex++) {
            int startIndex = offsets[offsetIndex * SPLIT_NUM];
            int endIndex = offsets[offsetIndex * SPLIT_NUM + 1];
            if (startIndex < 0 || endIndex < startIndex || endIndex >= phoneItem.mName.length()) {
                continue;
            }
            if (phoneItem.equals(nameView.getTag())) {
                mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()), startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextUtil.setMarqueeText(nameView, mSpannable);
                mIsTextHighlighted = true;
            }
        }
    }

    /**
     * Unlike setSnippet, the snippet is shown as plain formatted text when there are no prefixes.
     * Otherwise the prefixes are split on spaces and highlighted according to the match types and
     * snippet type.
     */
    private void setTextHighlighted(String number, int[] matchTypeArray, int snippetMatchType) {
        if (TextUtils.isEmpty(number)) {
            mSnippetInfoContainer.setVisibility(View.GONE);
            return;
        }
        String text;
        CharSequence snippet;
        if (EmuiFeatureManager.isChinaArea()) {
            text = CommonContactsUtils.getChinaFormatNumber(number);
        } else {
            text = CommonContactsUtils.formatPhoneNumber(number, null,
                    CommonContactsUtils.getCurrentCountryIso(mContext), mContext);
        }
        if (mHighlightedPrefixes == null) {
            snippet = text;
        } else {
            String prefixStringSplit = String.valueOf(mHighlightedPrefixes);
            String[] containHighlightedPrefix = prefixStringSplit.split(CONTACT_SEARCH_BREAK);
            snippet = mPrefixHighlighter.apply(text.toString(), containHighlightedPrefix, matchTypeArray, snippetMatchType);
        }
        if (snippet != null) {
            mSnippetView.setText(snippet);
        }
        mSnippetInfoContainer.setVisibility(View.VISIBLE);
    }

    public void setIsDialpadSearchResult(boolean isDialpadSearchResult) {
        mIsSearchFromDialpad = isDialpadSearchResult;
    }

    /**
     * Sets the listener for clicks on the contact info layout.
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        // This replaces any earlier row click listener, including the checkbox forwarding from
        // setOnItemCheckedChangeListener.
        if (listener == null) {
            mContactInfoLayout.setOnClickListener(null);
        } else {
            mContactInfoLayout.setOnClickListener(view -> listener.onClick(this));
        }
    }

    public void showReMarkInfo(MpcHiCallContactListItemParam param) {
        // With no query the snippet line is hidden. The remark is re-rendered with highlighting
        // only when it is visible and prefixes remain, using a sort key computed from the remark
        // itself.
        if (TextUtils.isEmpty(mQueryString)) {
            setSnippet(null);
            return;
        }
        String remark = param.getRemarkName();
        if (remark == null) {
            return;
        }
        if (mRemarkNameView == null || mRemarkNameView.getVisibility() == View.GONE) {
            return;
        }

        if (mHighlightedPrefixes == null) {
            return;
        }
        showDisplayName(mRemarkNameView, remark, ContactsUtil.getSortKey(remark));
    }

    public void showSnippetInfo(GroupMemberModel groupMemberModel) {

        // A null model or match type, or an empty query, hides the snippet.
        if (groupMemberModel == null
                || groupMemberModel.getMatchType() == null
                || TextUtils.isEmpty(mQueryString)) {
            setSnippet(null);
            return;
        }

        String displayName = GroupMemberUtils.getDisplayName(groupMemberModel);
        switch (groupMemberModel.getMatchType()) {
            case USER_NICK_NAME:
                String tempName = groupMemberModel.getMeetTimeNickName();
                // A nickname is shown only when it differs from the displayed name, labelled by a
                // string resource formatted with an empty argument.
                if (!TextUtils.equals(displayName, tempName)) {
                    String showLabel = mContext.getResources()
                            .getString(R.string.hicontact_detail_nick_name, "");
                    setGroupMemberSnippet(showLabel, tempName);
                } else {
                    hideSnippetInfo();
                }
                break;
            case GROUP_NICK_NAME:
                tempName = groupMemberModel.getNickName();
                if (!TextUtils.equals(displayName, tempName)) {
                    String showLabel = mContext.getResources()
                            .getString(R.string.msg_search_item_nick_name, "");
                    setGroupMemberSnippet(showLabel, tempName);
                } else {
                    hideSnippetInfo();
                }
                break;
            default:
                hideSnippetInfo();
                break;
        }
    }

    /**
     * An empty label or content hides the snippet; otherwise the content is highlighted with the
     * current prefixes.
     */
    private void setGroupMemberSnippet(String snippetTagContent, String snippetContent) {
        if (mSnippetInfoContainer == null) {
            return;
        }
        if (TextUtils.isEmpty(snippetTagContent) || TextUtils.isEmpty(snippetContent)) {
            mSnippetInfoContainer.setVisibility(View.GONE);
        } else {
            mSnippetTagView.setText(snippetTagContent);
            mPrefixHighlighter.highlightName(mSnippetView, snippetContent, mHighlightedPrefixes);
            mSnippetInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header for lists without starred grouping: shown only for a non-empty title.
     */
    public void showSectionHeader(String headerString) {
        if (!TextUtils.isEmpty(headerString)) {
            mItemHeaderText.setText(headerString);
            mItemHeaderView.setVisibility(VISIBLE);
        } else {
            mItemHeaderView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * True while the checkbox is disabled, so the row and its children receive no touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mShouldInterceptAllTouch;
    }

    /**
     * Checked when the item is in the selected list; disabled when any in-call item has the same
     * account id. The loop stops at the first match, so no in-call items leaves the checkbox
     * enabled.
     */
    public void updateGroupMultiSelectStatus(MpcSelectedItem selectItem, int position) {
        if (mPickContactCheckBox == null) {
            return;
        }
        MpcSelectedRepo mpcSelectedRepo = MpcSelectedRepo.INSTANCE;
        boolean isSelectedItems = mpcSelectedRepo.getSelectedItems().contains(selectItem);
        boolean shouldEnable = true;

        List<MpcExistItem> mpcExistItems = mpcSelectedRepo.getInCallItems();
        for (MpcExistItem existItem : mpcExistItems) {
            shouldEnable = !Objects.equals(existItem.getAccountId(), selectItem.getAccountId());
            if (!shouldEnable) {
                break;
            }
        }
        //any way show checkBox
        mPickContactCheckBoxContainer.setVisibility(VISIBLE);
        mPickContactCheckBox.setVisibility(VISIBLE);
        mPickContactCheckBox.setChecked(isSelectedItems);
        mPickContactCheckBox.setClickable(shouldEnable);
        mPickContactCheckBox.setEnabled(shouldEnable);
        // The state is reported once per adapter position with isUserChecked false, letting the
        // owner count existing selections.
        if (mItemCheckedChangeListener != null && !initializedCollections.contains(position)) {
            mItemCheckedChangeListener.onCheckedChanged(this, isSelectedItems, false);
            initializedCollections.add(position);
        }
        mShouldInterceptAllTouch = !shouldEnable;

    }

    /**
     * Items for the current HMS account are looked up in the self list. Existing items on the same
     * device then override that: a matching private device, or a non-private one with the same
     * comId, makes the item checked. Any in-call item also disables it.
     */
    public void updateMultiSelectStatus(MpcSelectedItem selectItem, int position) {
        if (mPickContactCheckBox == null) {
            return;
        }
        boolean isSelectedItems;
        boolean shouldEnable = true;
        boolean isCurrentAccount = SharedPreferencesUtils.getHmsInfo(mContext).equals(selectItem.getAccountId());
        if (!isCurrentAccount) {
            isSelectedItems = MpcSelectedRepo.INSTANCE.getSelectedItems().contains(selectItem);
        } else {
            isSelectedItems = MpcSelectedRepo.INSTANCE.getSelectedSelfItems().contains(selectItem);
        }
        List<MpcExistItem> mpcExistItems = MpcSelectedRepo.INSTANCE.getExistItems();
        for (MpcExistItem existItem : mpcExistItems) {
            int selectItemDeviceType = Optional.ofNullable(selectItem.getDeviceType()).orElse(0);
            int existItemDeviceType = Optional.ofNullable(existItem.getDeviceType()).orElse(0);
            if (!isSameDevice(selectItem, existItem, selectItemDeviceType, existItemDeviceType)) {
                continue;
            }
            // isSameDevice only lets a private selection through against an existing device that
            // is also private, so this branch always sets checked.
            if (HiCallUtils.Companion.isDevicePrivate(selectItemDeviceType)) {
                isSelectedItems = HiCallUtils.Companion.isDevicePrivate(existItemDeviceType);
                // While nothing is in call the checkbox stays enabled; otherwise a checked row is
                // locked. Example: a private device already present during a call becomes checked,
                // disabled and touch-blocking.
                shouldEnable = MpcSelectedRepo.INSTANCE.getInCallItems().isEmpty() ? shouldEnable : !isSelectedItems;
            } else {
                if (!Objects.equals(existItem.getComId(), selectItem.getComId())) {
                    continue;
                }
                isSelectedItems = true;
                shouldEnable = MpcSelectedRepo.INSTANCE.getInCallItems().isEmpty() ? shouldEnable : !isSelectedItems;
            }
            if (isSelectedItems) {
                break;
            }
        }
        //any way show checkBox
        mPickContactCheckBoxContainer.setVisibility(VISIBLE);
        mPickContactCheckBox.setVisibility(VISIBLE);
        mPickContactCheckBox.setChecked(isSelectedItems);
        mPickContactCheckBox.setClickable(shouldEnable);
        mPickContactCheckBox.setEnabled(shouldEnable);
        if (mItemCheckedChangeListener != null && !initializedCollections.contains(position)) {
            mItemCheckedChangeListener.onCheckedChanged(this, isSelectedItems, false);
            initializedCollections.add(position);
        }
        mShouldInterceptAllTouch = !shouldEnable;

    }

    /**
     * Null items never match. Otherwise the account ids must be equal and the device types either
     * equal or both private.
     */
    private boolean isSameDevice(MpcSelectedItem selectItem, MpcExistItem existItem, int selectItemDeviceType, int existItemDeviceType) {
        if (selectItem == null || existItem == null) {
            return false;
        }
        boolean isDeviceProtected = HiCallUtils.Companion.isDevicePrivate(selectItemDeviceType) && HiCallUtils.Companion.isDevicePrivate(existItemDeviceType);
        return TextUtils.equals(existItem.getAccountId(), selectItem.getAccountId()) && (existItemDeviceType == selectItemDeviceType || isDeviceProtected);
    }

    /**
     * Only the carrier voice button is shown. A tap dials the one bound number through the
     * CHOOSE_SUB intent with the display name as roaming data, and a list holding more than one
     * number only logs a warning.
     */
    private void bindCarrierCallItemType(MpcHiCallContactListItemParam param, ArrayList<String> newPhoneNumbers,
                                         FragmentManager fm) {
        mTypeLayout.setVisibility(View.GONE);
        mVideoButton.setVisibility(View.GONE);
        mVoiceButton.setVisibility(View.GONE);
        mSmsButton.setVisibility(View.GONE);
        mCarrierVoiceButton.setVisibility(View.VISIBLE);
        mCarrierVoiceButton.setOnClickListener(v -> {
            if (newPhoneNumbers == null || newPhoneNumbers.size() > 1) {
                Log.warn(TAG, "phoneNumber is null or size > 1 .");
                return;
            }
            if (!newPhoneNumbers.isEmpty() && !TextUtils.isEmpty(newPhoneNumbers.get(0))) {
                Uri uri = Uri.fromParts(PhoneAccount.SCHEME_TEL, newPhoneNumbers.get(0), null);
                final Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB", uri);
                HelpUtils.addIntentSafePrintFlag(intent);
                IntentProvider.addRoamingDataIntent(intent,
                        new RoamingData(param.getDisplayName(), null, null, null, 0L));
                intent.putExtra("extra_is_dial_assistant_enable", true);
                ActivityStartHelper.startActivityWithToast(mContext, intent,
                        "startChooseSubActivity method activity not found!");
                CallUtil.calloutLog(TAG, "contact detail");
            } else {
                Log.warn(TAG, "phoneNumber is empty.");
            }
        });
    }

    private boolean isSameString(String name, String sortKey) {
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(sortKey)) {
            return true;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sortKey)) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < name.length(); index++) {
            // skip the left-to-right embedding and pop directional formatting marks
            if (name.charAt(index) != '\u202a' &&
                    name.charAt(index) != '\u202c') {
                builder.append(name.charAt(index));
            }
        }
        return sortKey.equals(builder.toString());
    }
}
