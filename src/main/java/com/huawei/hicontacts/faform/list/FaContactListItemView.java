/*
 * Renders one row of a contact list: the name, an optional remark name, a phone number, a section
 * header, a device-type icon and, during search, a snippet of the matched field, with the parts
 * that match the query coloured. Callers first bind data and search state through bindItemType
 * (which fills mNumber), setQueryString, setSearchMatchType and setHighlightedPrefix. They then
 * call showDisplayText, showReMarkInfo and showSnippetInfo, which read that shared state. Name
 * highlighting flows from showDisplayName through highlighterUtils into highlightMatchInitials,
 * then into highlightChineseItem with getTmpEnd or into highlightMatchInitials2, all adding colour
 * spans to the shared mSpannable and setting mIsTextHighlighted. setSearchMatchType must run
 * before setHighlightedPrefix, because the prefix handling depends on the multi-search flag it
 * sets. The neighbour-aware methods compare the row with the items before and after it to collapse
 * consecutive rows of the same contact, account and device.
 */
package com.huawei.hicontacts.faform.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;
import com.huawei.contacts.standardlib.pinyin.SearchMatch;
import com.huawei.contacts.standardlib.util.TextUtil;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseListItemView;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.ContactsUtil;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.FaHiCallContactListItemParam;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.HiContactListItemViewHelper;
import com.huawei.hicontacts.utils.PhoneItem;
import com.huawei.hicontacts.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Child views such as mNameView, mSnippetView and mSnippetInfoContainer, and mPrefixHighlighter,
 * come from BaseListItemView; initViews assigns the view fields from the inflated layout.
 */
public class FaContactListItemView extends BaseListItemView {
    private static final String TAG = "FaContactListItemView";

    /**
     * Initial capacity of the StringBuffers handed to the matching helpers, which may write a
     * converted target string into them.
     */
    private static final int DEFAULT_LENGTH = 16;

    /**
     * Header font size in dip, used only when the system font scale is at least
     * DEFAULT_MAXIMUM_FONT.
     */
    private static final float BODY_FONT_SIZE = 14;

    /**
     * At a font scale of 1.45 or more, the header text is set to 14 * 1.45 = 20.3 dip.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    /**
     * Separator between sub-queries in multi search; the query, prefixes and snippet text are all
     * split on this single space.
     */
    private static final String CONTACT_SEARCH_BREAK = " ";

    private static final int INVALID_NUM = -1;

    /**
     * standardPrefix keeps at most this many space-separated sub-prefixes.
     */
    private static final int MAX_NUM_OF_SUB_PREFIX = 10;

    private static final int INVALID_TYPE_SRC = -1;

    /**
     * Match index arrays hold begin/end pairs, so pair i sits at [2i] and [2i+1]; standardPrefix
     * also steps back by this amount to reach a separator.
     */
    private static final int SPLIT_NUM = 2;

    private TextView mPhoneNumberView;

    private ImageView mPhotoView;

    private View mContactInfoLayout;

    private TextView mRemarkNameView;

    private View mItemHeaderView;

    // 搜索中高亮匹配字符
    private char[] mHighlightedPrefixes;

    /**
     * showDisplayName highlights the name only when this is 40 or 32; setSearchMatchType stores -1
     * for a negative type.
     */
    private int mSearchMatchType = 40;

    private String mDisplayName;

    private String mQueryString;

    /**
     * Numbers from the last bindItemType call: a new normalised list when the mimetype id is 3,
     * otherwise the same list object the param returned.
     */
    private ArrayList<String> mNumber;

    /**
     * Multi-search match types; entry i belongs to the i-th space-separated piece of the query and
     * of the highlighted prefixes.
     */
    private int[] mMatchTypeArray = null;

    private boolean mIsMultiSearchContacts = false;

    private View mAvatarViewContainer;

    private ImageView mTypeIcon;

    private View mTypeLayout;

    private TextView mItemHeaderText;

    /**
     * Rebuilt from the display text on every highlighted showDisplayName call; every highlight
     * method adds spans to this one object, so it must be built before them.
     */
    private SpannableString mSpannable;

    /**
     * Smallest non-name match type found in mMatchTypeArray; it selects the snippet field and is
     * reset to 40 after the multi-search snippet is shown.
     */
    private int mSnippetMatchType = 40;

    /**
     * Cleared before each name-highlighting pass and set by any span that is applied;
     * highlightMatchInitials uses it to decide whether to run its fallback.
     */
    private boolean mIsTextHighlighted;

    public FaContactListItemView(@NonNull Context context) {
        this(context, false);
    }

    /**
     * If the context, its resources or its configuration is null, initViews returns before
     * inflating, and the view fields stay null.
     */
    public FaContactListItemView(@NonNull Context context, boolean isSearchResult) {
        super(context);
        mContext = context;
        initViews(context, isSearchResult);
        initHighlightColor();
    }

    /**
     * 绑定条目类型
     *
     * @param param        FaHiCallContactListItemParam
     * @param fragmentManger FragmentManager
     */
    public void bindItemType(FaHiCallContactListItemParam param, FragmentManager fragmentManger) {
        // Returns early without touching mNumber when the param, the fragment manager or the
        // number list is null, so mNumber keeps the numbers from the previous binding.
        if (param == null || fragmentManger == null) {
            return;
        }
        ArrayList<String> number = param.getPhoneNumber();
        if (number == null) {
            return;
        }
        // With mimetype id 3, every number is normalised into a fresh list and the device icon
        // path runs. Any other id reuses the param's list and hides the type layout, unless the
        // list is empty or its first entry is null.
        if (param.getMimetypeId() == 3) {
            mNumber = new ArrayList<>();
            for (String str : number) {
                String normaliseOne = HiCallOverSeaHelper.getViewDataNormalizedNumber(mContext,
                        str, param.getFormatPhoneNumber());
                mNumber.add(normaliseOne);
            }
            bindHiCallItemType(param, mNumber, fragmentManger);
        } else {
            mNumber = number;
            if (mNumber.size() == 0 || mNumber.get(0) == null) {
                return;
            }
            bindCarrierCallItemType(param, mNumber, fragmentManger);
        }
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getNameFromWidget() {
        // Returns an empty string when the name view was never found.
        return mNameView != null ? mNameView.getText().toString() : "";
    }

    public ImageView getPhotoView() {
        return this.mPhotoView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false means the row never takes touches away from its children, so the click
        // listener on the info layout still receives them.
        return false;
    }

    public void setDefaultType() {
        // Both this view and the highlighter go back to type 40; setSearchMatchType uses this when
        // the multi-search type array is empty.
        mSearchMatchType = 40;
        mPrefixHighlighter.setSearchMatchType(40);
    }

    @SuppressWarnings("AvoidArrayLoop")
    public void setHighlightedPrefix(char[] highlightedPrefixes) {
        if (highlightedPrefixes != null) {
            if (mIsMultiSearchContacts) {
                mHighlightedPrefixes = standardPrefix(highlightedPrefixes);
            } else {
                mHighlightedPrefixes = highlightedPrefixes.clone();
            }
        } else {
            mHighlightedPrefixes = null;
        }

    }

    /**
     * setOnItemClickListener
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        // The listener goes on the contact info layout, not on the whole row. A null listener
        // leaves any listener from an earlier call in place.
        if (mContactInfoLayout != null && listener != null) {
            mContactInfoLayout.setOnClickListener(v -> listener.onClick(this));
        }
    }

    public void setQueryString(String queryString) {
        // A null or empty query makes the show methods display plain names and hide the snippet.
        mQueryString = queryString;
    }

    /**
     * setSearchMatchType
     *
     * @param matchType MatchType
     * @param isMultiSearchContacts boolean
     * @param matchTypeArray try sub-highlighter type array
     */
    public void setSearchMatchType(int matchType, boolean isMultiSearchContacts,
                                   int[] matchTypeArray) {
        // A negative type stores -1 and returns before the multi-search flag or array is updated,
        // so both keep their earlier values.
        if (matchType < 0) {
            mSearchMatchType = -1;
            mPrefixHighlighter.setSearchMatchType(-1);
            return;
        }
        mIsMultiSearchContacts = isMultiSearchContacts;
        // In single search only the flag changes; mSearchMatchType keeps its previous value.
        if (!mIsMultiSearchContacts || null == matchTypeArray) {
            // 单次搜索StandardContactFilter逻辑
        } else {
            // 批量搜索逻辑
            mMatchTypeArray = matchTypeArray.clone();
            // 匹配词长度为0优先级比名字高，直接显示名字
            if (mMatchTypeArray.length == 0) {
                setDefaultType();
                return;
            }
            // mSearchMatchType ends as the last 40 or 32 entry, or stays -1 if there is none.
            // Other entries lower mSnippetMatchType or replace a 40. Example {40, 48, 16}: the
            // search type becomes 40, and the snippet type goes 40 → 48 → 16.
            mSearchMatchType = -1;
            for (int i = 0; i < mMatchTypeArray.length; i++) {
                int validMatchType = mMatchTypeArray[i];
                if (validMatchType == 40 || validMatchType == 32) {
                    mSearchMatchType = validMatchType;
                } else {
                    if (validMatchType < mSnippetMatchType) {
                        mSnippetMatchType = validMatchType;
                    } else if (mSnippetMatchType == 40) {
                        mSnippetMatchType = validMatchType;
                    }
                }
            }

            // The highlighter receives the snippet type, not mSearchMatchType.
            mPrefixHighlighter.setSearchMatchType(mSnippetMatchType);
        }
    }

    /**
     * showDisplayText
     *
     * @param param FaHiCallContactListItemParam
     */
    public void showDisplayText(FaHiCallContactListItemParam param) {
        if (param == null) {
            return;
        }
        // The default text is the param's display name wrapped by forceLeftToRight.
        String text = FormatUtils.forceLeftToRight(param.getDisplayName());
        mNameView.setEllipsize(TextUtils.TruncateAt.END);
        HiCallUtils.Companion callUtils = HiCallUtils.Companion;
        // When the device is not private and the mimetype id is not 2, the device name replaces
        // the display name, for example device name "X" with nickname "Y" shown as "X(Y)", and the
        // phone number row is hidden.
        if (!callUtils.isDevicePrivate(param.getDeviceType())
                && param.getMimetypeId() != 2) {
            mNameView.setEllipsize(TextUtils.TruncateAt.END);
            String devicePrivateName = callUtils.getContactsDeviceName(getContext(),
                    param.getDisplayName(), param.getDeviceType());
            if (TextUtils.isEmpty(param.getNickname()) || !param.isShowNickName()) {
                text = callUtils.getContactsDeviceName(
                        getContext(), param.getDisplayName(), Integer.valueOf(param.getDeviceType()));
            } else {
                text = String.format(Locale.ROOT,
                        "%s(%s)", devicePrivateName, param.getNickname());
            }
            if (!TextUtils.isEmpty(param.getRemarkName())) {
                mRemarkNameView.setVisibility(View.VISIBLE);
            }
            mPhoneNumberView.setVisibility(View.GONE);
        }

        // Highlighting happens only when a query is set and the sort key is non-empty; otherwise
        // the text is shown as it is.
        showDisplayName(mNameView, text, param.getSortKey());

        // Remark visibility is set again here from the same emptiness test, so it always ends
        // matching whether a remark name exists.
        if (!TextUtils.isEmpty(param.getRemarkName())) {
            mRemarkNameView.setVisibility(View.VISIBLE);
            mRemarkNameView.setText(param.getRemarkName());
        } else {
            mRemarkNameView.setVisibility(View.GONE);
        }
        // Stores the raw display name, not the device-decorated text shown in the view.
        mDisplayName = param.getDisplayName();
    }

    /**
     * showReMarkInfo
     *
     * @param param param
     */
    public void showReMarkInfo(FaHiCallContactListItemParam param) {
        // With no query the snippet is hidden. The remark is highlighted only when its view is
        // visible and prefixes remain, and its sort key is derived from the remark text itself.
        if (TextUtils.isEmpty(mQueryString)) {
            setSnippet(null);
            return;
        }
        String text = param.getRemarkName();
        if (text == null) {
            return;
        }
        if (mRemarkNameView == null || mRemarkNameView.getVisibility() == View.GONE) {
            return;
        }
        if (mHighlightedPrefixes == null) {
            return;
        }
        showDisplayName(mRemarkNameView, text, ContactsUtil.getSortKey(text));
    }

    /**
     * updateNumberViewVisibility
     *
     * @param preItem   FaHiCallContactListItemParam
     * @param curItem   FaHiCallContactListItemParam
     * @param afterItem FaHiCallContactListItemParam
     */
    public void updateNumberViewVisibility(FaHiCallContactListItemParam preItem,
                                           FaHiCallContactListItemParam curItem,
                                           FaHiCallContactListItemParam afterItem) {
        // A null current item hides the number and returns.
        if (curItem == null) {
            mPhoneNumberView.setVisibility(View.GONE);
            return;
        }
        // The number shows, and the remark hides, when the next item, or failing that the previous
        // one, has the same account id and both are private devices; otherwise the number is
        // hidden.
        if (afterItem != null && Objects.equals(curItem.getAccountId(), afterItem.getAccountId())
                && HiCallUtils.Companion.isDevicePrivate(curItem.getDeviceType())
                && HiCallUtils.Companion.isDevicePrivate(afterItem.getDeviceType())) {

            setNumberVisibility(curItem.getPhoneNumber(), View.VISIBLE);
            mRemarkNameView.setVisibility(View.GONE);
            return;
        }
        if (preItem != null && Objects.equals(curItem.getAccountId(), preItem.getAccountId())
                && HiCallUtils.Companion.isDevicePrivate(curItem.getDeviceType())
                && HiCallUtils.Companion.isDevicePrivate(preItem.getDeviceType())) {

            setNumberVisibility(curItem.getPhoneNumber(), View.VISIBLE);
            mRemarkNameView.setVisibility(View.GONE);
            return;
        }
        setNumberVisibility(curItem.getPhoneNumber(), View.GONE);
    }

    /**
     * showSectionHeader
     *
     * @param param 本项的数据
     * @param prevParam 上一项的数据
     * @param section 本项的首字母
     */
    public void showSectionHeader(FaHiCallContactListItemParam param,
                                  FaHiCallContactListItemParam prevParam, String section) {
        // param must be non-null. Starred value 1 shows the uppercased starred title only when
        // there is no previous item; value 0 shows the section letter when it is non-empty. Any
        // other starred value leaves the header visibility unchanged.
        int starred = param.isStarred();
        String starredTitle = mContext.getString(R.string.contacts_starred);
        if (starred == 1) {
            if (prevParam == null) {
                mItemHeaderText.setText(starredTitle.toUpperCase(Locale.getDefault()));
                mItemHeaderView.setVisibility(View.VISIBLE);
            } else {
                mItemHeaderView.setVisibility(View.GONE);
            }
        }
        if (starred == 0) {
            if (!TextUtils.isEmpty(section)) {
                mItemHeaderText.setText(section);
                mItemHeaderView.setVisibility(View.VISIBLE);
            } else {
                mItemHeaderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * showSnippetInfo
     *
     * @param param param
     */
    public void showSnippetInfo(FaHiCallContactListItemParam param) {
        // A null or empty query hides the snippet in both modes.
        if (TextUtils.isEmpty(mQueryString)) {
            setSnippet(null);
            return;
        }

        if (mIsMultiSearchContacts) {
            showSnippetInfoMultiHighlight();
        } else {
            // Single search shows a snippet only for search-cursor rows with a match type other
            // than -1.
            if (param == null || !param.isHwSearchCursor()) {
                return;
            }
            int matchType = param.getMatchType();
            if (matchType == -1) {
                return;
            }
            // For match type 48 the number row is hidden, and the matched field is shown in the
            // snippet instead.
            if (matchType == 48) {
                mPhoneNumberView.setVisibility(View.GONE);
            }
            // getMatchField chooses the field for the match type from mNumber; an empty result
            // becomes null, and setSnippet then hides the container.
            String displaySnippet = HiContactListItemViewHelper.getMatchField(matchType, mNumber)
                    .orElse(null);
            setSnippet(displaySnippet);
        }
    }

    /**
     * updateAvatarAccordingToPrevItem
     *
     * @param param FaHiCallContactListItemParam
     * @param preItem FaHiCallContactListItemParam
     */
    public void updateAvatarAccordingToPrevItem(FaHiCallContactListItemParam param,
                                                FaHiCallContactListItemParam preItem) {
        // Without both items the row gets its full layout: avatar and name visible, double-line
        // minimum height, and wrap-content height.
        if (param == null || preItem == null) {
            if (mAvatarViewContainer != null) {
                mAvatarViewContainer.setVisibility(View.VISIBLE);
            }
            if (mNameView != null) {
                mNameView.setVisibility(View.VISIBLE);
            }
            if (mContactInfoLayout != null) {
                mContactInfoLayout.setMinimumHeight(getResources()
                        .getDimensionPixelOffset(R.dimen.list_item_double_line_height));
                ViewGroup.LayoutParams layoutParams = mContactInfoLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mContactInfoLayout.setLayoutParams(layoutParams);
            }
            return;
        }
        // A row counts as a continuation when its contact id, device type and account id match the
        // previous item and the device is private. The avatar becomes INVISIBLE, which keeps its
        // space, the name is removed, and the height is fixed to one line. Each branch sets all
        // three views, so no state from an earlier binding carries over.
        if (param.getContactId() == preItem.getContactId()
                && HiCallUtils.Companion.isDevicePrivate(param.getDeviceType())
                && param.getDeviceType() == preItem.getDeviceType()
                && Objects.equals(param.getAccountId(), preItem.getAccountId())) {
            if (mAvatarViewContainer != null) {
                mAvatarViewContainer.setVisibility(View.INVISIBLE);
            }
            if (mNameView != null) {
                mNameView.setVisibility(View.GONE);
            }
            if (mContactInfoLayout != null) {
                ViewGroup.LayoutParams layoutParams = mContactInfoLayout.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.list_item_single_line_height);
                mContactInfoLayout.setLayoutParams(layoutParams);
            }
        } else {
            if (mAvatarViewContainer != null) {
                mAvatarViewContainer.setVisibility(View.VISIBLE);
            }
            if (mNameView != null) {
                mNameView.setVisibility(View.VISIBLE);
            }
            if (mContactInfoLayout != null) {
                mContactInfoLayout.setMinimumHeight(getResources()
                        .getDimensionPixelOffset(R.dimen.list_item_double_line_height));
                ViewGroup.LayoutParams layoutParams = mContactInfoLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mContactInfoLayout.setLayoutParams(layoutParams);
            }
        }
    }

    private void bindCarrierCallItemType(FaHiCallContactListItemParam param,
                                         ArrayList<String> number,
                                         FragmentManager fragmentManger) {
        // Non-HiCall rows never show a device-type icon.
        mTypeLayout.setVisibility(View.GONE);
    }

    private void bindHiCallItemType(FaHiCallContactListItemParam param,
                                    ArrayList<String> number,
                                    FragmentManager fragmentManger) {
        // A null or empty device com-id map returns before the type layout is touched, so it keeps
        // its previous visibility.
        Map<String, List<String>> devComIdMap = param.getDevComIdList();
        if (devComIdMap == null || devComIdMap.isEmpty()) {
            return;
        }
        int type = param.getDeviceType();
        // typeIcon returns -1 for device types it has no icon for; those rows hide the type
        // layout, while the rest show an avatar built from the converted com id.
        if (HiContactListItemViewHelper.typeIcon(type) == INVALID_NUM) { // 非法值
            mTypeLayout.setVisibility(View.GONE);
        } else {
            mTypeLayout.setVisibility(View.VISIBLE);
            String tempDevComId = param.getComId();
            String comId = ContactPhotoManager.convertDeviceComIdIdentifier(tempDevComId);
            ViewUtil.setDeviceAvatar(mTypeIcon, comId, type);
        }
    }

    /**
     * Turns a match length in the converted key (overSea) into an exclusive end offset in the
     * display string tmp. It starts at getTempStart in tmp and at token getIndex, and stops when
     * overSea runs out, tmp ends, or the tokens covered by indexArray are used up. Callers must
     * pass at least as many tokens as indexArray entries.
     */
    private int getTmpEnd(HiCallUtils.SpanEndParam param,
                          int overSea,
                          String tmp,
                          Integer[] indexArray,
                          ArrayList<HanziToPinyin.Token> tokens) {
        // 找到目标字符串end，将目标字符串（来源于tmp）的下标，这个需要用overSea来控制循环
        int len = param.getTempStart();
        int tmpEnd = len;
        int size = tmp.length();
        // 将end的下标去寻找到原中文的结尾处
        int indexArrayZ = param.getIndex();
        while (overSea > 0 && len < size && indexArrayZ < indexArray.length) {
            int type = tokens.get(indexArrayZ).type;
            char tmpOfChar = tmp.charAt(len);
            // Spaces and dots in the display text have no counterpart in the key, so they only
            // push the end forward.
            if (tmpOfChar == '.' || tmpOfChar == ' ') {
                len++;
                tmpEnd++;
                continue;
            }
            // A type 1 token is covered as a whole source run. If overSea exceeds its length, that
            // length plus one is subtracted; otherwise only the remaining overSea is added to the
            // end.
            if (type == 1) {
                int sourceLen = tokens.get(indexArrayZ).source.length();
                if (overSea > sourceLen) {
                    overSea -= sourceLen;
                    overSea--;
                    tmpEnd += sourceLen;
                } else {
                    tmpEnd += overSea;
                    overSea = 0;
                }
                indexArrayZ++;
                // 整段跳过，结尾已在上面累加
                len += sourceLen;
                continue;
            } else if (type == 2 || type == 3) {
                int tempIndex;
                if (indexArrayZ < indexArray.length - 1) {
                    tempIndex = indexArray[indexArrayZ + 1] - indexArray[indexArrayZ];
                } else {
                    tempIndex = param.getKeyLength() - indexArray[indexArrayZ];
                }
                overSea -= tempIndex;
                indexArrayZ++;
            }
            len++;
            tmpEnd++;
        }
        return tmpEnd;
    }

    /**
     * Highlights a match found in the converted key tmp by mapping its begin/end key positions
     * back to display characters in mSpannable. findIndexForWords returns the key offset where
     * each word starts.
     */
    private void highlightChineseItem(HiCallUtils.CursorParam param,
                                      TextView name,
                                      String tmp,
                                      ArrayList<HanziToPinyin.Token> tokens,
                                      PhoneItem display) {
        StringBuffer temp = new StringBuffer(DEFAULT_LENGTH);

        Integer[] indexArray = HighlighterUtils.findIndexForWords(tmp, temp);
        if (indexArray.length == 0) {
            return;
        }
        int keyLength = tmp.length();
        int size = indexArray.length;

        String str = mSpannable.toString();
        int strLen = str.length();
        // Word counts above the display length or the token count would index past them, so such
        // input is left unhighlighted.
        if (size > strLen || size > tokens.size()) {
            return;
        }
        int begin = param.getBegin();
        // init is the match length in the key: begin 0 and end 4 give 5.
        int init = param.getEnd() - begin + 1;
        int tmpEnd;
        int len;
        int delta = 0;
        int spanStart = 0;
        // Finds the first word whose key offset equals begin. delta adds the extra display
        // characters before it: source length minus one for each type 1 or 4 token, plus any
        // spaces or dots after each word. If no word starts at begin, spanStart stays 0.
        for (len = 0; len < indexArray.length; len++) {
            // 先找到正确的begin，如果有多个begin，拿第一个
            if (indexArray[len] == begin) {
                // 加上delta，还原回源字符串的坐标
                spanStart = len + delta;
                break;
            }
            if (tokens.get(len).type == 1 || tokens.get(len).type == 4) {
                delta += tokens.get(len).source.length() - 1;
            }

            // 过滤下一个位置上带过来的空格和.
            int currentPos = len + 1 + delta;
            while (currentPos < strLen
                    && (str.charAt(currentPos) == ' ' || str.charAt(currentPos) == '.')) {
                delta += 1;
                currentPos += 1; // 继续过滤
            }
        }
        // expected end
        tmpEnd = getTmpEnd(new HiCallUtils.SpanEndParam(spanStart, len, keyLength), init, str,
                indexArray, tokens);

        // An empty or out-of-range span is dropped.
        if (spanStart <= -1 || tmpEnd > strLen || spanStart >= tmpEnd) {
            return;
        }
        // 设置下颜色
        if (display.equals(name.getTag())) {
            // The colour is applied only while the TextView's tag is still the PhoneItem this pass
            // began with; showDisplayName replaces that tag on every call.
            mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                    spanStart, tmpEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextUtil.setMarqueeText(name, mSpannable);
            mIsTextHighlighted = true;

        }
    }

    private void highlightMatchInitials(HiCallUtils.HighLightParam param,
                                        TextView name,
                                        PhoneItem item, int sort,
                                        ArrayList<HanziToPinyin.Token> tokens) {
        // target is the lowercased name or its converted pinyin or zhuyin string; input is one
        // query or sub-query.
        String target = param.getTarget();
        String input = param.getInput();
        if (TextUtils.isEmpty(input)) {
            return;
        }
        StringBuffer temp = new StringBuffer(DEFAULT_LENGTH);

        // getMatchIndex returns begin/end pairs with inclusive ends and may write a replacement
        // target into temp, which then sets the bounds check below.
        int[] index = SearchMatch.getMatchIndex(new SearchMatch.Builder(target, input, item.mName),
                false, temp, getContext(), false);
        if (index == null) {
            return;
        }
        if (temp.length() != 0) {
            target = temp.toString();
        }
        int length = target.length();
        for (int ind = 0; ind < index.length / SPLIT_NUM; ind++) {
            int begin = index[ind * SPLIT_NUM];
            int end = index[ind * SPLIT_NUM + 1];

            // Pairs with a negative begin, a reversed order, or an end past the target are
            // skipped.
            if (begin < 0 || end < begin || end >= length) {
                continue;
            }
            boolean flag;
            // Sort 0 means no type 2 or 3 tokens, so key positions equal display positions and end
            // + 1 gives the exclusive span end.
            if (sort == 0) { // 目前只考虑英文高亮的情况
                if (item.equals(name.getTag()) && end < mSpannable.length()) {
                    mSpannable.setSpan(
                            new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()), begin,
                            end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextUtil.setMarqueeText(name, mSpannable);
                    mIsTextHighlighted = true;
                }
            } else {
                // 首先要判断输入的字符是否为中文
                char str = input.charAt(0);
                // Sort 1 maps positions through highlightChineseItem, but only when the first
                // query character is Chinese, zhuyin or English.
                flag = CharSortUtils.isChinese(str) || CharSortUtils.isZhuyin(str) ||
                        CharSortUtils.isEnglish(str);
                if (item.equals(name.getTag()) && flag) {
                    highlightChineseItem(new HiCallUtils.CursorParam(begin, end),
                            name, target, tokens, item);
                }
            }
        }
        // The fallback runs when no pairs came back or nothing is highlighted yet. In multi search
        // a flag already set by an earlier sub-query also skips it.
        if (index.length != 0 && mIsTextHighlighted) {
            return;
        }
        // 没找到可以进行匹配高亮的字段，再进行一次匹配
        highlightMatchInitials2(input, name, item);
    }

    /**
     * 将搜索到的子串与名字进行匹配，并进行指定高亮
     *
     * @param str   the input
     * @param name  the textview that show the name
     * @param item the phone item
     */
    private void highlightMatchInitials2(String str, TextView name, PhoneItem item) {
        // 先尝试字符串匹配
        int index = item.mName.toLowerCase(Locale.ROOT).indexOf(str.toLowerCase(Locale.ROOT));
        // First a case-insensitive substring search on the name. Example: name "Anna Lee", query
        // "lee" → index 5, span [5, 8), with the end clamped to the text length.
        if (index > -1) {
            // 设置下颜色
            int end = str.length() + index;
            int strLen = mSpannable.toString().length();
            end = end > strLen ? strLen : end;
            mSpannable.setSpan(
                    new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()), index, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextUtil.setMarqueeText(name, mSpannable);
            mIsTextHighlighted = true;
            return;
        }
        // 再尝试拼音匹配
        int[] index2 = SearchMatch.filterAndMatchName(item.mName, str.toLowerCase(Locale.ROOT));
        if (index2 == null) {
            return;
        }
        for (int i = 0; i < index2.length / SPLIT_NUM; i++) {
            int begin = index2[i * SPLIT_NUM];
            int end = index2[i * SPLIT_NUM + 1];
            if (begin >= 0 && end >= begin && end < item.mName.length()) {
                if (item.equals(name.getTag())) {
                    mSpannable.setSpan(new ForegroundColorSpan(
                            mPrefixHighlighter.getHighlightColor()), begin, end + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextUtil.setMarqueeText(name, mSpannable);
                    mIsTextHighlighted = true;
                }
            }
        }
    }

    /**
     * 匹配并高亮名字中的指定内容
     */
    @SuppressLint("AvoidMax/Min")
    private void highlighterUtils(PhoneItem display, TextView nameView, String temp) {
        // Picks the string to match against. If the name equals its sort key apart from U+202A and
        // U+202C marks, the lowercased name is used with sort 0 and no tokens. Otherwise the name
        // is converted to zhuyin for the TW country, with underscores removed from the query, or
        // to pinyin.
        String name;
        int sort = 0;
        ArrayList<HanziToPinyin.Token> tokens = null;
        // 匹配逻辑
        if (isSameString(display.mName, display.mSortKey)) {
            name = display.mName.toLowerCase(Locale.ROOT);
        } else {
            Object[] infoArray;
            String country = Locale.getDefault().getCountry();
            if (country.equalsIgnoreCase("TW")) {
                infoArray = HighlighterUtils.convertToZhuyin(display.mName);
                temp = temp.replace("_", "");
            } else {
                infoArray = HighlighterUtils.convertToPinyin(display.mName);
            }
            if (infoArray == null || infoArray.length == 0) {
                return;
            }
            // The conversion result holds the token list at index 0 and the converted string at
            // index 1; a missing or non-String converted string becomes empty.
            Object obj = infoArray[0];
            if (!(obj instanceof ArrayList)) {
                LogUtils.info(TAG, "tokens");
                return;
            }
            tokens = (ArrayList<HanziToPinyin.Token>) obj;
            Object objPin = infoArray[1];
            if (objPin instanceof String) {
                name = (String) objPin;
            } else {
                name = "";
            }
            // 判断是否包含需要按中文处理的token
            int size = tokens.size();
            // Any type 2 or 3 token switches to sort 1, the mapped highlighting path.
            for (int i = 0; i < size; i++) {
                int type = tokens.get(i).type;
                if (type == 2 || type == 3) {
                    sort = 1;
                    break;
                }
            }
        }
        if (!mIsMultiSearchContacts) {
            highlightMatchInitials(new HiCallUtils.HighLightParam(name, temp), nameView, display,
                    sort, tokens);
        } else {
            // 批量查询时在此处拆分temp字符串，对matchTypeArray中合法的数据进行高亮
            String[] spiltStrs = temp.split(CONTACT_SEARCH_BREAK);
            // Only pieces that have a matching array entry of 40 or 32 highlight the name.
            // Example: query "li 138" with {40, 48} highlights using "li" only.
            final int arrayMatchTypeLen = Math.min(spiltStrs.length, mMatchTypeArray.length);
            for (int i = 0; i < arrayMatchTypeLen; i++) {
                if (judgeValueOfArrayIndex(i)) {
                    highlightMatchInitials(new HiCallUtils.HighLightParam(name, spiltStrs[i]),
                            nameView, display, sort, tokens);
                }
            }
        }
    }

    private void initViews(Context context, boolean isSearchResult) {
        // An early return leaves every view field null, so the show methods would then fail on
        // them.
        if (context == null || context.getResources() == null) {
            LogUtils.warn(TAG, "initViews context is null");
            return;
        }
        if (context.getResources().getConfiguration() == null) {
            LogUtils.warn(TAG, "initViews context is null");
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.hicall_contact_fa_list_item, this);
        mSubHeader = (RelativeLayout) findViewById(R.id.search_contact_item_subheader_content);
        mSubHeaderTitle = (TextView) findViewById(R.id.search_contact_list_title);
        mSnippetInfoContainer = findViewById(R.id.snippet_info_container);
        mSnippetView = (TextView) findViewById(R.id.snippet_view);

        mContactInfoLayout = findViewById(R.id.contact_item_layout);
        mPhotoView = (ImageView) findViewById(R.id.hicall_contacts_avatar);
        mDividerView = findViewById(R.id.divider);
        mItemHeaderView = findViewById(R.id.hicall_item_header_view);
        mItemHeaderText = (TextView) findViewById(R.id.hicall_item_header_text);
        mTypeLayout = findViewById(R.id.hicontact_type_layout);
        mTypeIcon = (ImageView) findViewById(R.id.hicontact_type_icon);

        mNameView = (TextView) findViewById(R.id.hicall_contact_name);
        mRemarkNameView = (TextView) findViewById(R.id.hicall_remark_name);
        mPhoneNumberView = (TextView) findViewById(R.id.hicall_phone_number);
        mAvatarViewContainer = findViewById(R.id.avatar_info_container);

        // The font scale threshold is inclusive: 1.45 itself triggers the larger header.
        if (DensityUtils.getFontSizeScale() >= DEFAULT_MAXIMUM_FONT) {
            // 字体缩放不小于1.45时，放大标题字体，字体=14*1.45
            mItemHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
    }

    private boolean isSameString(final String name, final String sortKey) {
        // TextUtils.isEmpty treats null as empty. Two empty values count as equal, and exactly one
        // empty value counts as different.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(sortKey)) {
            return true;
        }

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sortKey)) {
            return false;
        }

        StringBuilder str = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // U+202A and U+202C are Unicode directional formatting marks; they are skipped so that
            // they do not break equality with the sort key.
            if (c == '\u202A' || c == '\u202C') { // pdf character
                continue;
            }
            str.append(name.charAt(i));
        }
        return sortKey.equals(str.toString());
    }

    private boolean judgeValueOfArrayIndex(int i) {
        // 40 and 32 are the only match types that highlight the name rather than a snippet field.
        return mMatchTypeArray[i] == 40
                || mMatchTypeArray[i] == 32;
    }

    /**
     * removeEmptySubstring
     *
     * @param subPrefixes char[]
     * @return char[]
     */
    private char[] removeEmptySubstring(String subPrefixes) {
        // Deletes space-separated pieces that contain no letter or digit. An empty input or a null
        // type array gives an empty array.
        if (TextUtils.isEmpty(subPrefixes) || (null == mMatchTypeArray)) {
            return new char[0];
        }

        final String[] subStrings = subPrefixes.split(CONTACT_SEARCH_BREAK);
        // When the piece count already equals the number of match types, the text comes back
        // unchanged; String.split drops trailing empty strings.
        if (subStrings.length == mMatchTypeArray.length) { //未发现空串，无需处理
            return subPrefixes.toCharArray();
        }

        // 判断是否全部为符号
        StringBuffer subStrSpace = new StringBuffer(subPrefixes);
        final String contactSearchBreak = CONTACT_SEARCH_BREAK;
        char splitChar = contactSearchBreak.charAt(0);
        boolean symbolStatus = true;
        int begin = 0;
        int subStrSpaceLength = subStrSpace.length();
        // Each piece is checked when the loop reaches its space or the last character; a
        // symbol-only piece is deleted together with its trailing space, and scanning restarts at
        // begin. Example: "ab ## 12" → "ab 12".
        for (int i = 0; i < subStrSpaceLength; i++) {
            if (Character.isLetterOrDigit(subStrSpace.charAt(i))) {
                symbolStatus = false;
            }
            // 当前字符为空格或者是最后一个字符
            if (contactSearchBreak.charAt(0) == subStrSpace.charAt(i) || (i == subStrSpaceLength - 1)) {
                if (symbolStatus) {
                    subStrSpace.delete(begin, i + 1);
                    subStrSpaceLength = subStrSpace.length();
                    // 删除后从begin处重新检查
                    i = begin - 1;
                } else {
                    begin = i + 1;
                    symbolStatus = true;
                }
            }

        }

        // Deleting the last piece can leave a trailing separator, which is removed here.
        if (subStrSpace.length() > 0 && subStrSpace.charAt(subStrSpace.length() - 1) == splitChar) {
            subStrSpace.deleteCharAt(subStrSpace.length() - 1);
        }
        return subStrSpace.toString().toCharArray();
    }

    private void setNumberVisibility(ArrayList<String> number, int visibility) {
        // Only the first number is shown; a null or empty list leaves both text and visibility
        // untouched.
        if (number == null || number.isEmpty()) {
            return;
        }
        mPhoneNumberView.setText(number.get(0));
        mPhoneNumberView.setVisibility(visibility);
    }

    private void setSnippet(String snippet) {
        // Empty text hides the container. With text but no prefixes, the method returns and leaves
        // the container as it was.
        if (TextUtils.isEmpty(snippet)) {
            if (mSnippetView != null) {
                mSnippetInfoContainer.setVisibility(View.GONE);
            }
        } else {
            // In the China area the snippet is reformatted as a number before highlighting.
            if (EmuiFeatureManager.isChinaArea()) {
                snippet = CommonContactsUtils.getChinaFormatNumber(snippet);
            }
            if (mHighlightedPrefixes == null) {
                return;
            }
            mPrefixHighlighter.setText(mSnippetView, snippet,
                    mPrefixHighlighter.getMatchPrefixes(mHighlightedPrefixes));
            mSnippetInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multi-search snippet rendering: the prefixes are split on spaces, and each piece is matched
     * by the highlighter together with its type from matchTypeArray. Without prefixes the plain
     * text is shown, and a null highlighter result keeps the previous text.
     */
    private void setTextHighlighted(String textSnippet, int[] matchTypeArray, int snippetMatchType) {
        if (TextUtils.isEmpty(textSnippet)) {
            mSnippetInfoContainer.setVisibility(View.GONE);
            return;
        }
        if (EmuiFeatureManager.isChinaArea()) {
            textSnippet = CommonContactsUtils.getChinaFormatNumber(textSnippet);
        }
        CharSequence textSpan = textSnippet;
        if (mHighlightedPrefixes != null) {
            String str = String.valueOf(mHighlightedPrefixes);
            String[] spiltStrs = str.split(CONTACT_SEARCH_BREAK);
            textSpan = mPrefixHighlighter.apply(textSnippet.toString(),
                    spiltStrs, matchTypeArray, snippetMatchType);
        }

        if (textSpan != null) {
            mSnippetView.setText(textSpan);
        }
        mSnippetInfoContainer.setVisibility(View.VISIBLE);
    }

    private void showDisplayName(TextView textName, String displayName,
                                 @Nullable String sortKey) {
        if (null == textName) {
            return;
        }
        // Highlighting needs a query and a sort key; otherwise the plain text is set directly.
        StringBuilder displayInfo = new StringBuilder(20);
        displayInfo.append(displayName);
        if ((!TextUtils.isEmpty(mQueryString)) && (!TextUtils.isEmpty(sortKey))) {
            // 在UI线程中展示名字并进行高亮
            final String displayNameTmp = displayInfo.toString();
            // The work is posted to the UI thread through the Activity. If the context is not an
            // Activity, the query branch sets no text at all.
            if (this.getContext() instanceof Activity) {
                ((Activity) this.getContext()).runOnUiThread(() -> {
                    TextUtil.setMarqueeText(textName, displayNameTmp);
                    // The spannable and the flag are reset before the matching helpers run, and
                    // the new PhoneItem tag lets them confirm the view still shows this name.
                    mSpannable = new SpannableString(displayNameTmp);
                    mIsTextHighlighted = false;
                    PhoneItem display = new PhoneItem(displayNameTmp,
                            displayNameTmp, 2, null);
                    textName.setTag(display);
                    display.mSortKey = sortKey;
                    // Only when prefixes remain and the search type is 40 or 32 is the name
                    // matched against the prefixes.
                    if (mHighlightedPrefixes != null && (mSearchMatchType == 40
                            || mSearchMatchType == 32)) {
                        highlighterUtils(display, textName, String.valueOf(
                                mPrefixHighlighter.getMatchPrefixes(mHighlightedPrefixes)));

                    }
                });
            }

            // In single search, once the name is highlighted the prefixes are cleared, so later
            // showReMarkInfo and setSnippet calls return without highlighting.
            if (mIsTextHighlighted && !mIsMultiSearchContacts) {
                // 名字已高亮，清除高亮匹配字符
                mHighlightedPrefixes = null;
            }
        } else {
            // 无查询时直接显示名字
            textName.setText(displayInfo.toString());
        }
    }

    /**
     * showSnippetInfoMultiHighlight
     **/
    private void showSnippetInfoMultiHighlight() {
        // The field comes from mSnippetMatchType, which setSearchMatchType computed; line
        // separators become spaces so the text splits like the query.
        String textSnippet = HiContactListItemViewHelper.getMatchField(mSnippetMatchType,
                mNumber).orElse(null);
        if (!TextUtils.isEmpty(textSnippet)) {
            textSnippet = textSnippet.replace(System.lineSeparator(), CONTACT_SEARCH_BREAK);
        }
        setTextHighlighted(textSnippet, mMatchTypeArray, mSnippetMatchType);
        // Resetting to 40 lets the next setSearchMatchType pass recompute the smallest type from
        // scratch.
        mSnippetMatchType = 40;
    }

    /**
     * returns a standard formatted char array
     * standard: the source is "abc  def g"
     *           the char[] is "abc def g"
     * @param highlightedPrefixes char[]
     * @return char[]
     */
    private char[] standardPrefix(char[] highlightedPrefixes) {
        // Trims the text and removes doubled spaces by deleting the first of each pair. It counts
        // separators that are followed by a character, and at the tenth it steps back two places
        // to that separator and cuts the rest. Example: "a b c d e f g h i j k" → "a b c d e f g h
        // i j". A null array gives an empty array.
        if (highlightedPrefixes == null) {
            return new char[0];
        }
        char splitChar = CONTACT_SEARCH_BREAK.charAt(0);

        // 对数组中的空格做去重和10个子串的控制处理
        StringBuffer standardPrefixes = new StringBuffer(String.valueOf(highlightedPrefixes).trim());
        int count = 0;
        int i = 1;
        while (i < standardPrefixes.length()) {
            if (splitChar != standardPrefixes.charAt(i - 1)) {
                i++;
                continue;
            }
            if (splitChar == standardPrefixes.charAt(i)) {
                standardPrefixes.deleteCharAt(i - 1);
            } else {
                count++;
                i++;
            }

            if (count != MAX_NUM_OF_SUB_PREFIX) {
                continue;
            }
            // 控制搜索子串数量
            int length = standardPrefixes.length();
            i -= SPLIT_NUM;
            if (length > i && i >= 0) {
                standardPrefixes.delete(i, length);
            }
            break;
        }
        // The result then goes through removeEmptySubstring, which needs mMatchTypeArray and
        // returns an empty array while it is null.
        return removeEmptySubstring(standardPrefixes.toString());
    }

    /**
     * OnItemClickListener
     *
     */
    public interface OnItemClickListener {
        /**
         * onClick
         *
         * @param view FaContactListItemView
         */
        void onClick(FaContactListItemView view);
    }
}
