/*
 * Binds one selectable contact row in an editing list: the name, the numbers, a section header,
 * the avatar, call buttons and a pick checkbox. The caller sets query state first through
 * setQueryString, setSearchMatchType and setHighlightedPrefix, then binds data through
 * bindItemType, showDisplayText, showSnippetInfo and the visibility updaters. The query, prefixes
 * and match types are fields shared by those steps, so calling them in another order changes what
 * gets highlighted. To highlight the name, it is tokenized into pinyin or zhuyin when it differs
 * from its sort key, match positions from the search library are mapped back to display
 * characters, and color spans are applied to a SpannableString only while the name view's tag
 * still holds that item. Checked state is read from BlackListEditSelectedRepo and reported through
 * OnItemCheckedChangeListener.
 */
package com.huawei.hicontacts.blacklist.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.CollectionHelper;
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
import com.huawei.hicontacts.utils.BlackListEidtItemParam;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallDeviceData;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.HiContactListItemViewHelper;
import com.huawei.hicontacts.utils.PhoneItem;
import com.huawei.contacts.dialpadfeature.dialpad.RoamingData;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class BlackListEditItemView extends BaseListItemView {
    private static final int DEFAULT_LENGTH = 16;
    private static final String TAG = BlackListEditItemView.class.getSimpleName();
    private static final int SPLIT_NUM = 2;
    private static final int INVALID_TYPE_SRC = -1;
    private static final int INVALID_NUM = -1;
    private static final String ADDRESS = "address";
    private static final String NICKNAME = "nickName";
    private static final String CONTACT_SEARCH_BREAK = " ";

    private View mAvatarViewContainer;
    private ImageView mCarrierVoiceButton;
    private LinearLayout mContactBasicInfoContainer;
    private View mContactInfoLayout;
    private View mDetailView;
    private String mDisplayName;
    private LinearLayout mHiCallButtonContainer;
    /**
     * Search prefixes to highlight. In multi-search mode they hold space-separated parts, one per
     * entry of mMatchTypeArray. showDisplayName sets this to null after a single-search highlight
     * succeeds.
     */
    private char[] mHighlightedPrefixes;
    private OnItemCheckedChangeListener mItemCheckedChangeListener;
    private TextView mItemHeaderText;
    private View mItemHeaderView;
    /**
     * Numbers bound by bindItemType. showSnippetInfo reads them to choose the snippet text.
     */
    private ArrayList<String> mNumber;
    private TextView mPhoneNumberView;
    private ImageView mPhotoView;
    private HwCheckBox mPickContactCheckBox;
    private FrameLayout mPickContactCheckBoxContainer;
    private String mQueryString;
    private TextView mRemarkNameView;
    private ImageView mSmsButton;
    /**
     * Copy of the shown name that receives the color spans. showDisplayName recreates it for each
     * bind, which also drops the spans of the previous bind.
     */
    private SpannableString mSpannable;
    private ImageView mTypeIcon;
    private View mTypeLayout;
    private ImageView mVideoButton;
    private ImageView mVoiceButton;
    /**
     * When true, onInterceptTouchEvent consumes every touch before the children see it. The shown
     * code only ever sets it to false.
     */
    private boolean shouldInterceptAllTouch;
    private boolean isMultiSearchContacts = false;
    /**
     * Match type used for the name. showDisplayName highlights only when this is 40 or 32, and a
     * negative setSearchMatchType sets it to -1.
     */
    private int mSearchMatchType = 40;
    /**
     * Match type used for the snippet line. setSearchMatchType lowers it, and
     * showSnippetInfoMultiHighlight resets it to 40 after each use.
     */
    private int mSnippetMatchType = 40;
    /**
     * Set when any highlight method applies a span during the current bind. highlightMatchInitials
     * uses it to decide whether to run the substring fallback.
     */
    private boolean isTextHighlighted;
    /**
     * Per-part match types for multi-search, copied from setSearchMatchType. Part i of the split
     * query is paired with entry i.
     */
    private int[] mMatchTypeArray = null;

    /**
     * Opens ContactDetailActivity with the query string as both the address and the nickname
     * extra. It does nothing while the query is empty.
     */
    private View.OnClickListener mDetailClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(BlackListEditItemView.this.mQueryString)) {
                Log.info(BlackListEditItemView.TAG, "no valid number.");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(BlackListEditItemView.ADDRESS, BlackListEditItemView.this.mQueryString);
            intent.putExtra(BlackListEditItemView.NICKNAME, BlackListEditItemView.this.mQueryString);
            intent.putExtra("isFromRcsGroupChat", true);
            intent.setClass(BlackListEditItemView.this.mContext, ContactDetailActivity.class);
            ActivityStartHelper.startActivity(BlackListEditItemView.this.mContext, intent);
        }
    };

    public interface OnItemClickListener {
        void onClick(BlackListEditItemView blackListEditItemView);
    }

    public interface OnItemCheckedChangeListener {
        void onCheckedChanged(BlackListEditItemView blackListEditItemView, boolean isChecked, boolean isFromUser);
    }

    /**
     * Plain holder for a device type, a private-device flag and a number-to-device-list map, with
     * no logic of its own.
     */
    public static class CallEntry {
        private int mDeviceType;
        private boolean mIsPrivateDevice;
        private Map<String, List<String>> mNumberDeviceListMap;

        public int getDeviceType() {
            return this.mDeviceType;
        }

        public boolean getIsPrivateDevice() {
            return this.mIsPrivateDevice;
        }

        public Map<String, List<String>> getNumberDeviceListMap() {
            return this.mNumberDeviceListMap;
        }

        public void setDeviceType(int deviceType) {
            this.mDeviceType = deviceType;
        }

        public void setIsPrivateDevice(boolean isPrivateDevice) {
            this.mIsPrivateDevice = isPrivateDevice;
        }

        public void setNumberDeviceListMap(Map<String, List<String>> numberDeviceListMap) {
            this.mNumberDeviceListMap = numberDeviceListMap;
        }
    }

    public BlackListEditItemView(@NonNull Context context) {
        this(context, false);
    }

    /**
     * The views must be inflated before initHighlightColor runs. If initViews returns early
     * because the context is unusable, every view field stays null.
     */
    public BlackListEditItemView(@NonNull Context context, boolean isLandShow) {
        super(context);
        this.mContext = context;
        initViews(context, isLandShow);
        initHighlightColor();
    }

    /**
     * Carrier path: hides the type badge and the video, voice and SMS buttons, and shows only the
     * carrier voice button.
     */
    private void bindCarrierCallItemType(BlackListEidtItemParam param, ArrayList<String> phoneNumber,
            FragmentManager fragmentManager) {
        this.mTypeLayout.setVisibility(8);
        this.mVideoButton.setVisibility(8);
        this.mVoiceButton.setVisibility(8);
        this.mSmsButton.setVisibility(8);
        this.mCarrierVoiceButton.setVisibility(0);
        this.mCarrierVoiceButton.setOnClickListener(view -> {
            // The click dials only when there is exactly one number and it is non-empty; two
            // numbers, or one empty entry, only log a warning.
            if (phoneNumber.size() != 1 || TextUtils.isEmpty(phoneNumber.get(0))) {
                Log.warn(TAG, "phoneNumber is null");
                return;
            }
            // Builds a tel: URI for the single number and starts a subscription chooser with the
            // display name attached as roaming data and the dial-assistant extra set to true.
            Uri uri = Uri.fromParts("tel", phoneNumber.get(0), null);
            Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB", uri);
            HelpUtils.addIntentSafePrintFlag(intent);
            IntentProvider.addRoamingDataIntent(intent,
                    new RoamingData(param.getDisplayName(), null, null, null, 0));
            intent.putExtra("extra_is_dial_assistant_enable", true);
            ActivityStartHelper.startActivityWithToast(this.mContext, intent,
                    "startChooseSubActivity method activity not found!");
            CallUtil.calloutLog(TAG, "contact detail");
        });
    }

    /**
     * Device-call path. When the param's device-ID map is null or empty, nothing changes, so the
     * views keep whatever state they had before.
     */
    private void bindHiCallItemType(BlackListEidtItemParam param, ArrayList<String> phoneNumber, FragmentManager fragmentManager) {
        Map<String, List<String>> devComIdList = param.getDevComIdList();
        if (devComIdList != null && !devComIdList.isEmpty()) {
            int deviceType = param.getDeviceType();
            // typeIcon returns -1 when the device type has no icon, and then the badge is hidden.
            // The avatar identifier comes from the first non-null device in the list, or stays
            // empty.
            int typeResId = HiContactListItemViewHelper.typeIcon(deviceType);
            String typeIdentifier = "";
            List<HiCallDeviceData> deviceList = param.getDeviceList();
            if (!CollectionHelper.isEmpty(deviceList) && deviceList.get(0) != null) {
                typeIdentifier = deviceList.get(0).getDeviceComId();
            }
            if (typeResId == -1) {
                this.mTypeLayout.setVisibility(8);
            } else {
                this.mTypeLayout.setVisibility(0);
                ViewUtil.setDeviceAvatar(this.mTypeIcon, ContactPhotoManager.convertDeviceComIdIdentifier(typeIdentifier), deviceType);
            }
            // All call buttons are hidden and the voice and video click listeners are cleared, so
            // a row with this type has no call actions.
            this.mVoiceButton.setVisibility(8);
            this.mVoiceButton.setOnClickListener(null);
            this.mVideoButton.setVisibility(8);
            this.mVideoButton.setOnClickListener(null);
            this.mSmsButton.setVisibility(8);
            this.mCarrierVoiceButton.setVisibility(8);
        }
    }

    /**
     * Walks the display text from the span start and returns the exclusive span end covering
     * tmpHighLightNum matched query characters. Example, type 1 tokens of length 2 and 4 with num
     * 5: the first token gives num 5-3=2 and end 2, the space after it advances to 3, and the
     * second gives end 3+2=5.
     */
    private int getTmpEnd(HiCallUtils.SpanEndParam spanParam,
                          int tmpHighLightNum, String textCache, Integer[] wordsIndex,
                          ArrayList<HanziToPinyin.Token> tokens) {
        int tmpEnd = spanParam.getTempStart();
        int length = textCache.length();
        int index = spanParam.getIndex();
        int tmpStart = tmpEnd;
        // Stops when the match count is used up, the text ends, or the tokens run out. A start
        // index equal to wordsIndex.length therefore returns the start unchanged.
        while (tmpHighLightNum > 0 && tmpEnd < length && index < wordsIndex.length) {
            int charType = tokens.get(index).type;
            char item = textCache.charAt(tmpEnd);
            // Spaces and dots in the display text consume no match characters. They only move the
            // end forward by one.
            if (!(item == ' ' || item == '.')) {
                if (charType == 1) {
                    int len = tokens.get(index).source.length();
                    // A type 1 token takes its source length plus one from the count when the
                    // count is larger. Otherwise the span ends inside the token after the
                    // remaining count of characters.
                    if (tmpHighLightNum > len) {
                        tmpHighLightNum -= len + 1;
                        tmpStart += len;
                    } else {
                        tmpStart += tmpHighLightNum;
                        tmpHighLightNum = 0;
                    }
                    index++;
                    // skip the rest of this token; the span end was already advanced above
                    tmpEnd += len;
                    continue;
                } else if (charType == 2 || charType == 3) {
                    int len2;
                    int len3;
                    // Type 2 and 3 tokens take the gap between this word's match index and the
                    // next one, or keyLength for the last word, and advance the end by one
                    // character. Example, wordsIndex {0,3}, keyLength 6, num 6: the counts go 3
                    // then 0, and the end goes 1 then 2.
                    if (index < wordsIndex.length - 1) {
                        len2 = wordsIndex[index + 1];
                        len3 = wordsIndex[index];
                    } else {
                        len2 = spanParam.getKeyLength();
                        len3 = wordsIndex[index];
                    }
                    tmpHighLightNum -= len2 - len3;
                    index++;
                }
            }
            tmpStart++;
            tmpEnd++;
        }
        return tmpStart;
    }

    /**
     * Highlights one matched range of a tokenized name. cursorParam holds inclusive begin and end
     * positions in matchString, which are converted to display positions.
     */
    private void highlightChineseItem(HiCallUtils.CursorParam cursorParam, TextView item, String matchString,
            ArrayList<HanziToPinyin.Token> tokens, PhoneItem name) {
        int tempStart = 0;
        Integer[] wordsIndex = HighlighterUtils.findIndexForWords(matchString, new StringBuffer(DEFAULT_LENGTH));
        // With no word indexes there is nothing to map onto the display name.
        if (wordsIndex.length == 0) {
            return;
        }
        int keyLength = matchString.length();
        String displayName = this.mSpannable.toString();
        int displayLength = displayName.length();
        // Ensures that the index walks below stay within both the display text and the token list.
        if (wordsIndex.length > displayLength || wordsIndex.length > tokens.size()) {
            return;
        }
        int start = cursorParam.getBegin();
        // Count of matched characters, inclusive of both ends: begin 3 and end 5 give 3.
        int tmpHighLightNum = (cursorParam.getEnd() - start) + 1;
        int index = 0;
        int offset = 0;
        // Finds the word that starts at the match begin. Offset collects the extra display
        // characters of earlier type 1 and 4 tokens (source length minus one) plus skipped
        // separators, so the display start is the word index plus offset. If no word matches,
        // tempStart stays 0 and getTmpEnd returns 0, so no span is set.
        while (index < wordsIndex.length) {
            if (wordsIndex[index].intValue() == start) {
                tempStart = index + offset;
                break;
            }
            if (tokens.get(index).type == 1 || tokens.get(index).type == 4) {
                offset += tokens.get(index).source.length() - 1;
            }
            index++;
            // separators in the display name have no entry in the word index
            while (index + offset < displayLength
                    && (displayName.charAt(index + offset) == ' ' || displayName.charAt(index + offset) == '.')) {
                offset++;
            }
        }
        int tmpEnd = getTmpEnd(new HiCallUtils.SpanEndParam(tempStart, index, keyLength),
                tmpHighLightNum, displayName, wordsIndex, tokens);
        // The tag check applies the span only if the name view is still bound to this item. Flag
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        if (tempStart > -1 && tmpEnd <= displayLength && tempStart < tmpEnd && name.equals(item.getTag())) {
            this.mSpannable.setSpan(new ForegroundColorSpan(this.mPrefixHighlighter.getHighlightColor()), tempStart, tmpEnd, 33);
            TextUtil.setMarqueeText(item, this.mSpannable);
            this.isTextHighlighted = true;
        }
    }

    /**
     * SearchMatch returns flat pairs of inclusive start and end indices. Name-only matches (flag
     * 0) are colored directly, and tokenized matches go through highlightChineseItem.
     */
    private void highlightMatchInitials(HiCallUtils.HighLightParam highLightParam, TextView item,
            PhoneItem name, int hasChinese, ArrayList<HanziToPinyin.Token> tokens) {
        String textCache = highLightParam.getTarget();
        String queryString = highLightParam.getInput();
        if (TextUtils.isEmpty(queryString)) {
            return;
        }
        StringBuffer spanStringBuffer = new StringBuffer(DEFAULT_LENGTH);
        // The search library may fill spanStringBuffer with the string its indices refer to. When
        // the buffer stays empty, the indices refer to textCache itself.
        int[] indices = SearchMatch.getMatchIndex(
                new SearchMatch.Builder(textCache, queryString, name.mName), false, spanStringBuffer, getContext(), false);
        if (indices == null) {
            return;
        }
        String spanMatchString = textCache;
        if (spanStringBuffer.length() != 0) {
            spanMatchString = spanStringBuffer.toString();
        }
        int keyLength = spanMatchString.length();
        int i = 0;
        // Reads indices.length / 2 pairs, so a trailing odd entry is ignored. Each pair is kept
        // only if it is ordered, non-negative and inside the match string.
        while (i < indices.length / SPLIT_NUM) {
            int start = indices[i * 2];
            int end = indices[(i * 2) + 1];
            if (start >= 0 && end >= start && end < keyLength) {
                // The flag is 1 only when highlighterUtils found a type 2 or 3 token. Otherwise
                // the pair is used as display positions, as an exclusive span of end + 1.
                if (hasChinese == 0) {
                    if (name.equals(item.getTag()) && end < this.mSpannable.length()) {
                        this.mSpannable.setSpan(new ForegroundColorSpan(this.mPrefixHighlighter.getHighlightColor()), start, end + 1, 33);
                        TextUtil.setMarqueeText(item, this.mSpannable);
                        this.isTextHighlighted = true;
                    }
                } else if ((CharSortUtils.isChinese(queryString.charAt(0)) || CharSortUtils.isZhuyin(queryString.charAt(0)) || CharSortUtils.isEnglish(queryString.charAt(0))) && name.equals(item.getTag())) {
                    // Reached only when the first query character passes one of the three
                    // CharSortUtils checks and the view's tag still holds this item.
                    highlightChineseItem(new HiCallUtils.CursorParam(start, end), item, spanMatchString, tokens, name);
                }
            }
            i++;
        }
        // The fallback runs when the search gave an empty index array or nothing has been
        // highlighted yet in this bind, including by earlier query parts in multi-search.
        if (indices.length == 0 || !this.isTextHighlighted) {
            highlightMatchInitials2(queryString, item, name);
        }
    }

    /**
     * Fallback highlighting on the raw name, tried in two ways: a case-insensitive substring
     * first, then filterAndMatchName pairs.
     */
    private void highlightMatchInitials2(String queryString, TextView item, PhoneItem name) {
        // Example: the name "Anna Lee" and the query "lee" give start 5 and end 8, so characters 5
        // to 7 are colored. The end is clipped to the spannable length.
        int start = name.mName.toLowerCase(Locale.ROOT).indexOf(queryString.toLowerCase(Locale.ROOT));
        if (start > -1) {
            int end = start + queryString.length();
            int nameLen = this.mSpannable.toString().length();
            if (end > nameLen) {
                end = nameLen;
            }
            this.mSpannable.setSpan(new ForegroundColorSpan(this.mPrefixHighlighter.getHighlightColor()), start, end, 33);
            TextUtil.setMarqueeText(item, this.mSpannable);
            this.isTextHighlighted = true;
            return;
        }
        // Uses the same pair format as SearchMatch.getMatchIndex, with inclusive ends. This path
        // also checks the tag for each pair.
        int[] indices = SearchMatch.filterAndMatchName(name.mName, queryString.toLowerCase(Locale.ROOT));
        if (indices == null) {
            return;
        }
        for (int i = 0; i < indices.length / SPLIT_NUM; i++) {
            int start2 = indices[i * 2];
            int end2 = indices[(i * 2) + 1];
            if (start2 >= 0 && end2 >= start2 && end2 < name.mName.length() && name.equals(item.getTag())) {
                this.mSpannable.setSpan(new ForegroundColorSpan(this.mPrefixHighlighter.getHighlightColor()), start2, end2 + 1, 33);
                TextUtil.setMarqueeText(item, this.mSpannable);
                this.isTextHighlighted = true;
            }
        }
    }

    /**
     * Chooses the text to match against and dispatches highlighting either once for the whole
     * prefix or once per query part.
     */
    @SuppressLint({"AvoidMax/Min"})
    private void highlighterUtils(PhoneItem name, TextView item, String matchString) {
        boolean isEnglish = false;
        String textCache;
        ArrayList<HanziToPinyin.Token> tokens = null;
        // A name equal to its sort key, after stripping two marker characters, is matched in
        // lowercase directly. Any other name is converted to tokens.
        if (!isSameString(name.mName, name.mSortKey)) {
            Object[] datas = null;
            // When the default locale's country is TW, zhuyin is used and underscores are removed
            // from the match string. Any other country gets pinyin.
            if (Locale.getDefault().getCountry().equalsIgnoreCase("TW")) {
                datas = HighlighterUtils.convertToZhuyin(name.mName);
                matchString = matchString.replace("_", "");
            } else {
                datas = HighlighterUtils.convertToPinyin(name.mName);
            }
            if (datas == null || datas.length == 0) {
                return;
            }
            tokens = (ArrayList) datas[0];
            textCache = (String) datas[1];
            int length = tokens.size();
            for (int i = 0; i < length; i++) {
                int tokenType = tokens.get(i).type;
                if (tokenType == 2 || tokenType == 3) {
                    isEnglish = true;
                    break;
                }
            }
        } else {
            textCache = name.mName.toLowerCase(Locale.ROOT);
        }
        // Single search highlights with the whole prefix string at once.
        if (!this.isMultiSearchContacts) {
            highlightMatchInitials(new HiCallUtils.HighLightParam(textCache, matchString),
                    item, name, isEnglish ? 1 : 0, tokens);
            return;
        }
        // Multi-search splits the prefixes on spaces. Parts beyond the length of the match-type
        // array are ignored, and only parts whose type is 40 or 32 are highlighted.
        String[] queryArray = matchString.split(CONTACT_SEARCH_BREAK);
        int queryLen = queryArray.length;
        if (queryArray.length > this.mMatchTypeArray.length) {
            queryLen = this.mMatchTypeArray.length;
        }
        int queryIndex = 0;
        while (queryIndex < queryLen) {
            int matchType = this.mMatchTypeArray[queryIndex];
            if (matchType == 40 || matchType == 32) {
                highlightMatchInitials(new HiCallUtils.HighLightParam(textCache, queryArray[queryIndex]),
                        item, name, isEnglish ? 1 : 0, tokens);
            }
            queryIndex++;
        }
    }

    private void initViews(Context context, boolean isLandScape) {
        // Guard against an unusable context. The returned-early view then has no children and null
        // view fields.
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            Log.warn(TAG, "initViews context is null");
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.hicall_contact_black_list_item, this);
        this.mSubHeader = (RelativeLayout) findViewById(R.id.search_contact_item_subheader_content);
        this.mSubHeaderTitle = (TextView) findViewById(R.id.search_contact_list_title);
        this.mSnippetView = (TextView) findViewById(R.id.snippet_view);
        this.mContactInfoLayout = findViewById(R.id.contact_item_layout);
        this.mPhotoView = (ImageView) findViewById(R.id.hicall_contacts_avatar);
        this.mItemHeaderView = findViewById(R.id.hicall_item_header_view);
        this.mItemHeaderText = (TextView) findViewById(R.id.hicall_item_header_text);
        this.mTypeLayout = findViewById(R.id.hicontact_type_layout);
        this.mTypeIcon = (ImageView) findViewById(R.id.hicontact_type_icon);
        this.mNameView = (TextView) findViewById(R.id.hicall_contact_name);
        this.mRemarkNameView = (TextView) findViewById(R.id.hicall_remark_name);
        this.mPhoneNumberView = (TextView) findViewById(R.id.hicall_phone_number);
        this.mVideoButton = (ImageView) findViewById(R.id.hicall_video_button);
        this.mVoiceButton = (ImageView) findViewById(R.id.hicall_voice_button);
        this.mSmsButton = (ImageView) findViewById(R.id.hicall_sms_button);
        this.mCarrierVoiceButton = (ImageView) findViewById(R.id.carrier_voice_button);
        this.mDividerView = findViewById(R.id.divider);
        this.mHiCallButtonContainer = (LinearLayout) findViewById(R.id.hicall_button_layout);
        this.mDetailView = findViewById(R.id.view_contact_detail_button);
        // The detail button gets its listener here once. setupDetailView only changes its
        // visibility.
        this.mDetailView.setOnClickListener(this.mDetailClickListener);
        this.mAvatarViewContainer = findViewById(R.id.avatar_info_container);
        this.mContactBasicInfoContainer = (LinearLayout) findViewById(R.id.contact_basic_info_container);
        this.mPickContactCheckBox = (HwCheckBox) findViewById(R.id.pick_contact_checkbox);
        this.mPickContactCheckBoxContainer = (FrameLayout) findViewById(R.id.pick_contact_checkbox_container);
    }

    /**
     * Both empty counts as equal, and exactly one empty counts as different.
     */
    private boolean isSameString(String text, String matchString) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(matchString)) {
            return true;
        }
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(matchString)) {
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // The two skipped char codes are removed from text only. matchString is compared
            // unchanged.
            if (!(text.charAt(i) == 8234 || text.charAt(i) == 8236)) {
                stringBuilder.append(text.charAt(i));
            }
        }
        return matchString.equals(stringBuilder.toString());
    }

    /**
     * Shows only the first number. A null or empty list leaves the number view's text and
     * visibility as they were.
     */
    private void setNumberVisibility(ArrayList<String> number, int visibility) {
        if (number == null || number.isEmpty()) {
            return;
        }
        this.mPhoneNumberView.setText(number.get(0));
        this.mPhoneNumberView.setVisibility(visibility);
    }

    /**
     * An empty input hides the snippet. Otherwise the text is formatted as a China number in that
     * area, and the current prefixes are highlighted.
     */
    private void setSnippet(String matchInfo) {
        if (TextUtils.isEmpty(matchInfo)) {
            View view = this.mSnippetView;
            if (view != null) {
                view.setVisibility(8);
                return;
            }
            return;
        }
        String matchInfo2 = matchInfo;
        if (EmuiFeatureManager.isChinaArea()) {
            matchInfo2 = CommonContactsUtils.getChinaFormatNumber(matchInfo2);
        }
        this.mPrefixHighlighter.setText(this.mSnippetView, matchInfo2, this.mHighlightedPrefixes);
        this.mSnippetView.setVisibility(0);
    }

    /**
     * Multi-search snippet. Prefixes are split on spaces and passed to the highlighter with the
     * per-part match types. A null result keeps the previous snippet text but still shows the
     * view.
     */
    private void setTextHighlighted(String text, int[] matchArray, int matchType) {
        String matchString = text;
        if (TextUtils.isEmpty(matchString)) {
            this.mSnippetView.setVisibility(8);
            return;
        }
        if (EmuiFeatureManager.isChinaArea()) {
            matchString = CommonContactsUtils.getChinaFormatNumber(matchString);
        }
        CharSequence s = matchString;
        // Without prefixes, the formatted text is shown with no highlighting.
        if (this.mHighlightedPrefixes != null) {
            s = this.mPrefixHighlighter.apply(matchString.toString(), String.valueOf(this.mHighlightedPrefixes).split(CONTACT_SEARCH_BREAK), matchArray, matchType);
        }
        if (s != null) {
            this.mSnippetView.setText(s);
        }
        this.mSnippetView.setVisibility(0);
    }

    /**
     * Without a query or a sort key, the name is set as plain text and no highlight state changes.
     */
    private void showDisplayName(String displayName, @Nullable String sortKey) {
        StringBuilder displayNameParts = new StringBuilder(20);
        displayNameParts.append(displayName);
        if (TextUtils.isEmpty(this.mQueryString) || TextUtils.isEmpty(sortKey)) {
            this.mNameView.setText(displayNameParts.toString());
            return;
        }
        String info = displayNameParts.toString();
        // Highlighting is posted to the UI thread, and only when the context is an Activity. If
        // the caller is already on the UI thread, runOnUiThread runs the block at once, before the
        // check below.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(() -> {
                TextUtil.setMarqueeText(this.mNameView, info);
                this.mSpannable = new SpannableString(info);
                this.isTextHighlighted = false;
                PhoneItem phoneItem = new PhoneItem(info, info, 2, null);
                // The PhoneItem becomes the view's tag, and every highlight method compares
                // against it before writing spans.
                this.mNameView.setTag(phoneItem);
                phoneItem.mSortKey = sortKey;
                char[] highlightedPrefixes = this.mHighlightedPrefixes;
                // Highlights only when prefixes exist and the name match type is 40 or 32. A type
                // of -1 from setSearchMatchType disables it.
                if (highlightedPrefixes != null && (this.mSearchMatchType == 40 || this.mSearchMatchType == 32)) {
                    highlighterUtils(phoneItem, this.mNameView, String.valueOf(highlightedPrefixes));
                }
            });
        }
        // After a successful single-search highlight the prefixes are cleared. Later snippet and
        // name bindings then have no prefixes until setHighlightedPrefix is called again.
        if (this.isTextHighlighted && !this.isMultiSearchContacts) {
            this.mHighlightedPrefixes = null;
        }
    }

    /**
     * Line separators in the match field are replaced with spaces so the snippet is one line. An
     * empty field still goes through setTextHighlighted, which hides the snippet.
     */
    private void showSnippetInfoMultiHighlight() {
        String matchField = HiContactListItemViewHelper.getMatchField(this.mSnippetMatchType, this.mNumber).orElse(null);
        if (TextUtils.isEmpty(matchField)) {
            setTextHighlighted(matchField, this.mMatchTypeArray, this.mSnippetMatchType);
        } else {
            setTextHighlighted(matchField.replace(System.lineSeparator(), CONTACT_SEARCH_BREAK),
                    this.mMatchTypeArray, this.mSnippetMatchType);
        }
        // The reset lets the next setSearchMatchType compute the snippet type from scratch,
        // because that loop only lowers it or replaces it from 40.
        this.mSnippetMatchType = 40;
    }

    /**
     * Does nothing when the param, fragment manager or number list is null.
     */
    public void bindItemType(BlackListEidtItemParam param, FragmentManager fragmentManager) {
        if (param == null || fragmentManager == null) {
            return;
        }
        ArrayList<String> number = param.getPhoneNumber();
        if (number == null) {
            return;
        }
        // Mimetype 3 takes the device-call path with a new list of normalized numbers. Any other
        // mimetype keeps the param's list and takes the carrier path.
        if (param.getMimetypeId() == 3) {
            this.mNumber = new ArrayList<>();
            Iterator<String> it = number.iterator();
            while (it.hasNext()) {
                this.mNumber.add(HiCallOverSeaHelper.getViewDataNormalizedNumber(this.mContext, it.next(), param.getFormatPhoneNumber()));
            }
            bindHiCallItemType(param, this.mNumber, fragmentManager);
            return;
        }
        // mNumber is assigned before the emptiness check, so showSnippetInfo sees this list even
        // when the carrier buttons are not bound.
        this.mNumber = number;
        if (this.mNumber.size() == 0 || this.mNumber.get(0) == null) {
            return;
        }
        bindCarrierCallItemType(param, this.mNumber, fragmentManager);
    }

    /**
     * Wires the row and the checkbox for selection. A row click is forwarded to the checkbox only
     * when hasEnabledEdit is false.
     */
    public void bindOnItemCheckedChangeListener(OnItemCheckedChangeListener itemCheckedChangeListener,
            boolean hasEnabledEdit) {
        View view = this.mContactInfoLayout;
        if (view == null || this.mPickContactCheckBox == null) {
            return;
        }
        view.setSoundEffectsEnabled(false);
        // While editing is enabled, the row loses its click listener and the stored listener is
        // cleared, so updateMultiSelectStatus reports nothing.
        if (!hasEnabledEdit) {
            this.mItemCheckedChangeListener = itemCheckedChangeListener;
            this.mContactInfoLayout.setOnClickListener(clickedView -> this.mPickContactCheckBox.performClick());
        } else {
            this.mItemCheckedChangeListener = null;
            this.mContactInfoLayout.setOnClickListener(null);
        }
        // A checkbox click reports the new checked state with isFromUser true.
        this.mPickContactCheckBox.setOnClickListener(clickedView -> {
            if (clickedView instanceof CheckBox) {
                itemCheckedChangeListener.onCheckedChanged(this, ((CheckBox) clickedView).isChecked(), true);
            }
        });
    }

    public FrameLayout getCheckBoxContainerView() {
        return this.mPickContactCheckBoxContainer;
    }

    public HwCheckBox getCheckBoxView() {
        return this.mPickContactCheckBox;
    }

    public String getDisplayName() {
        return this.mDisplayName;
    }

    public String getNameFromWidget() {
        TextView textView = this.mNameView;
        if (textView != null) {
            return textView.getText().toString();
        }
        return "";
    }

    public ImageView getPhotoView() {
        return this.mPhotoView;
    }

    public void hideAvatarContainer() {
        View view = this.mAvatarViewContainer;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Returning true would route every touch to this view instead of its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.shouldInterceptAllTouch;
    }

    public void setDefaultType() {
        this.mSearchMatchType = 40;
        this.mPrefixHighlighter.setSearchMatchType(this.mSearchMatchType);
    }

    /**
     * The prefix is cloned in single mode and normalized against the match types in multi mode, so
     * call setSearchMatchType first. Null clears the highlight prefixes.
     */
    public void setHighlightedPrefix(char[] prefix) {
        if (prefix != null) {
            if (this.isMultiSearchContacts) {
                this.mHighlightedPrefixes = HiContactListItemViewHelper.standardPrefix(prefix, this.mMatchTypeArray);
            } else {
                this.mHighlightedPrefixes = prefix.clone();
            }
        } else {
            this.mHighlightedPrefixes = null;
        }
    }

    /**
     * Uses the same row listener slot as bindOnItemCheckedChangeListener, so whichever is called
     * last decides what a row click does.
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener itemClickListener) {
        if (itemClickListener == null) {
            this.mContactInfoLayout.setOnClickListener(null);
        } else {
            this.mContactInfoLayout.setOnClickListener(view -> itemClickListener.onClick(this));
        }
    }

    public void setQueryString(String queryString) {
        this.mQueryString = queryString;
    }

    /**
     * Splits the match types between the name and the snippet. The last 40 or 32 entry becomes the
     * name type, and the other entries lower the snippet type.
     */
    public void setSearchMatchType(int matchType, boolean isMultiListener, int[] matchArray) {
        // A negative type turns off name highlighting and leaves the multi-search flag and the
        // arrays untouched.
        if (matchType < 0) {
            this.mSearchMatchType = -1;
            this.mPrefixHighlighter.setSearchMatchType(-1);
            return;
        }
        this.isMultiSearchContacts = isMultiListener;
        // The multi-search flag is stored even when matchArray is null, but then the types are
        // left unchanged.
        if (!isMultiListener || matchArray == null) {
            return;
        }
        this.mMatchTypeArray = matchArray.clone();
        if (this.mMatchTypeArray.length == 0) {
            setDefaultType();
            return;
        }
        // Starts at -1, so an array without 40 or 32 leaves name highlighting off.
        this.mSearchMatchType = -1;
        int i = 0;
        while (true) {
            int[] matchTypes = this.mMatchTypeArray;
            if (i >= matchTypes.length) {
                this.mPrefixHighlighter.setSearchMatchType(this.mSnippetMatchType);
                return;
            }
            int type = matchTypes[i];
            if (type == 40 || type == 32) {
                this.mSearchMatchType = type;
            } else {
                int snippetType = this.mSnippetMatchType;
                // Example with the snippet type starting at 40: {40, 16, 8} gives name 40 and
                // snippet 8. {32, 50} gives snippet 50, because a value above 40 replaces it only
                // while it is still 40.
                if (type < snippetType) {
                    this.mSnippetMatchType = type;
                } else if (snippetType == 40) {
                    this.mSnippetMatchType = type;
                }
            }
            i++;
        }
    }

    @Override
    public void setSnippetText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.mSnippetView.setVisibility(0);
            this.mSnippetView.setText(text);
        }
    }

    @Override
    public void setSubHeaderVisible(boolean visible, String title) {
        if (!visible || TextUtils.isEmpty(title)) {
            this.mSubHeader.setVisibility(8);
            return;
        }
        this.mSubHeader.setVisibility(0);
        this.mSubHeaderTitle.setText(title.toUpperCase(Locale.getDefault()));
    }

    public void setupDetailView() {
        View view = this.mDetailView;
        if (view == null) {
            return;
        }
        view.setVisibility(0);
    }

    public void showDisplayText(BlackListEidtItemParam param) {
        if (param == null) {
            return;
        }
        showDisplayName(FormatUtils.forceLeftToRight(param.getDisplayName()), param.getSortKey());
        this.mDisplayName = param.getDisplayName();
    }

    /**
     * The starred header goes only on the first starred row, one with no previous item. A later
     * starred row hides it, and a non-starred row shows sectionTitle, or hides the header when the
     * title is empty.
     */
    public void showSectionHeader(BlackListEidtItemParam param, BlackListEidtItemParam prePickContact, String sectionTitle) {
        boolean needTitle = false;
        boolean isStarred = param.isStarred() == 1;
        String titleStarred = this.mContext.getString(R.string.contacts_starred);
        if (isStarred && prePickContact == null) {
            needTitle = true;
        }
        if (needTitle) {
            this.mItemHeaderText.setText(titleStarred.toUpperCase(Locale.getDefault()));
            this.mItemHeaderView.setVisibility(0);
        } else if (isStarred && prePickContact != null) {
            this.mItemHeaderView.setVisibility(8);
        }
        // For an isStarred value other than 0 or 1, the header is neither set nor hidden here.
        if (param.isStarred() == 0) {
            if (TextUtils.isEmpty(sectionTitle)) {
                this.mItemHeaderView.setVisibility(8);
                return;
            }
            this.mItemHeaderText.setText(sectionTitle);
            this.mItemHeaderView.setVisibility(0);
        }
    }

    /**
     * Without a query the snippet is hidden. Multi-search uses the per-part types. Single search
     * needs a search cursor and a match type other than -1, or it leaves the views unchanged.
     */
    public void showSnippetInfo(BlackListEidtItemParam param) {
        if (TextUtils.isEmpty(this.mQueryString)) {
            setSnippet(null);
        } else if (this.isMultiSearchContacts) {
            showSnippetInfoMultiHighlight();
        } else {
            if (param == null || !param.isHwSearchCursor() || param.getMatchType() == -1) {
                return;
            }
            // For match type 48 the number line is hidden, so the number is not shown twice.
            if (param.getMatchType() == 48) {
                this.mPhoneNumberView.setVisibility(8);
            }
            setSnippet(HiContactListItemViewHelper.getMatchField(param.getMatchType(), this.mNumber).orElse(null));
        }
    }

    /**
     * Collapses this row when it continues the previous item: same contact, same private device
     * type and same account. The avatar becomes invisible but keeps its space, the name is
     * removed, and the row gets single-line height.
     */
    public void updateAvatarAccordingToPrevItem(BlackListEidtItemParam currentView, BlackListEidtItemParam preItemView) {
        if (currentView != null && preItemView != null && currentView.getContactId() == preItemView.getContactId() && HiCallUtils.Companion.isDevicePrivate(currentView.getDeviceType()) && currentView.getDeviceType() == preItemView.getDeviceType() && Objects.equals(currentView.getAccountId(), preItemView.getAccountId())) {
            View avatarContainer = this.mAvatarViewContainer;
            if (avatarContainer != null) {
                avatarContainer.setVisibility(4);
            }
            View nameView = this.mNameView;
            if (nameView != null) {
                nameView.setVisibility(8);
            }
            View infoLayout = this.mContactInfoLayout;
            if (infoLayout != null) {
                ViewGroup.LayoutParams params = infoLayout.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(R.dimen.list_item_single_line_height);
                this.mContactInfoLayout.setLayoutParams(params);
                return;
            }
            return;
        }
        // In every other case the avatar and name are shown again, and the row wraps its content
        // with a minimum height of two lines, which undoes an earlier collapse.
        View avatarContainer = this.mAvatarViewContainer;
        if (avatarContainer != null) {
            avatarContainer.setVisibility(0);
        }
        View nameView = this.mNameView;
        if (nameView != null) {
            nameView.setVisibility(0);
        }
        View infoLayout = this.mContactInfoLayout;
        if (infoLayout != null) {
            infoLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.list_item_double_line_height));
            ViewGroup.LayoutParams params2 = this.mContactInfoLayout.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
            params2.height = -2;
            this.mContactInfoLayout.setLayoutParams(params2);
        }
    }

    /**
     * The checked state comes from whether the shared selection repository contains this item. The
     * listener is told with isFromUser false, and touches are allowed through to the children.
     */
    public void updateMultiSelectStatus(SelectedItem selectedItem, int phoneNumberCounts) {
        if (this.mPickContactCheckBox == null) {
            return;
        }
        boolean isChecked = BlackListEditSelectedRepo.INSTANCE.getSelectedItems().contains(selectedItem);
        this.mPickContactCheckBoxContainer.setVisibility(0);
        this.mPickContactCheckBox.setVisibility(0);
        this.mPickContactCheckBox.setChecked(isChecked);
        this.mPickContactCheckBox.setClickable(true);
        this.mPickContactCheckBox.setEnabled(true);
        OnItemCheckedChangeListener onItemCheckedChangeListener = this.mItemCheckedChangeListener;
        if (onItemCheckedChangeListener != null) {
            onItemCheckedChangeListener.onCheckedChanged(this, isChecked, false);
        }
        this.shouldInterceptAllTouch = false;
    }

    /**
     * Shows the number and hides the remark name only for a private-device item next to another
     * private-device item with the same account, before or after it. Any other non-null item gets
     * its number text but keeps the number hidden.
     */
    public void updateNumberViewVisibility(BlackListEidtItemParam prevItem, BlackListEidtItemParam currentItem, BlackListEidtItemParam nextItem) {
        if (currentItem == null) {
            this.mPhoneNumberView.setVisibility(8);
        } else if (nextItem != null && Objects.equals(currentItem.getAccountId(), nextItem.getAccountId())
                && HiCallUtils.Companion.isDevicePrivate(currentItem.getDeviceType())
                && HiCallUtils.Companion.isDevicePrivate(nextItem.getDeviceType())) {
            setNumberVisibility(currentItem.getPhoneNumber(), 0);
            this.mRemarkNameView.setVisibility(8);
        } else if (prevItem == null || !Objects.equals(currentItem.getAccountId(), prevItem.getAccountId()) || !HiCallUtils.Companion.isDevicePrivate(currentItem.getDeviceType()) || !HiCallUtils.Companion.isDevicePrivate(prevItem.getDeviceType())) {
            setNumberVisibility(currentItem.getPhoneNumber(), 8);
        } else {
            setNumberVisibility(currentItem.getPhoneNumber(), 0);
            this.mRemarkNameView.setVisibility(8);
        }
    }
}
