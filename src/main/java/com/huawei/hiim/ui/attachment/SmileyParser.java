/*
 * Lays out a paged emoji picker and keeps the list of recently used emoji. A single shared
 * instance reads portrait and landscape row and column counts and five integer arrays of code
 * points from resources. For each orientation it then works out how many pages each category
 * fills, how many blank cells pad its last page, and at which pager index each category starts.
 * Pages run recents, people, objects, nature, places, symbols from left to right, with recents
 * fixed at one page; in right-to-left languages each index is mirrored as total pages minus the
 * left-to-right index minus one. The position, page count and indicator methods read these
 * precomputed fields, while getEmojiText flattens the padded grid into strings and overlays the
 * recent list that setRecentEmojiTexts keeps in default SharedPreferences as hyphen-joined text,
 * latest first.
 */
package com.huawei.hiim.ui.attachment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiim.R;
import com.huawei.hiim.ui.util.CommonUtils;

import java.util.HashMap;

/**
 * 处理Emoji表情
 * 
 */
public class SmileyParser {
    /**
     * Each category id equals the index of its name in CATEGORY_NAMES, and the constructor's
     * name-to-id map depends on that; for example ID_NATURE is 3 and CATEGORY_NAMES[3] is
     * "nature".
     */
    private static final int ID_PEOPLE = 1;

    private static final int ID_OBJECTS = 2;

    private static final int ID_NATURE = 3;

    private static final int ID_PLACES = 4;

    private static final int ID_SYMBOLS = 5;

    /**
     * Serves as the extra page counted for a partly filled last page, and as the minus one that
     * turns a page count into a last index in the mirrored lookups.
     */
    private static final int NUMBER_INDEX_ONE = 1;

    /**
     * Returned by the category lookups when a pager index falls in no category, such as a negative
     * index.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Left to right, index 0 is the single recents page, so index 1 is the first people page;
     * getInitPagerPostition mirrors this for right-to-left.
     */
    private static final int INIT_PAGER_INDEX_LTR = 1;

    /*
     * 最近使用的表情页，只固定为一页
     */
    private static final int RECENT_EMOJI_PAGE_COUNT = 1;

    private static final String TAG = "SmileyParser";

    /**
     * Tab names are built as "<name>-<page>" from this table and parsed back by
     * getCategoryIdByTabId, so the order here must match the ID_ constants.
     */
    private static final String[] CATEGORY_NAMES = new String[]{
            "recents",
            "people",
            "objects",
            "nature",
            "places",
            "symbols"
    };

    /*
     * 最近使用记录的ID
     */
    public static final int ID_RECENTS = 0;

    /**
     * Held while getInstance checks and creates sInstance, so concurrent first calls build only
     * one parser.
     */
    private static final Object LOCK = new Object();

    /**
     * Key in the default SharedPreferences for the recent emoji list, stored as hyphen-joined text
     * with the latest entry first.
     */
    public static final String PREF_KEY_RECENT_EMOJI = "recent_emoji";

    /**
     * Separates both tab name parts and stored recent entries, so a stored entry that itself
     * contains a hyphen is read back as two entries.
     */
    private static final String HYPHEN_STRING = "-";

    public static final String PREF_KEY_RECENT_EMOJI_PAGER = "recent_emoji_pager";

    /**
     * Created from the first context given to getInstance; later calls return it unchanged, so the
     * layouts reflect the resources seen at that first call.
     */
    private static SmileyParser sInstance;

    /**
     * The constructor fills this with each category name mapped to its index, for example "places"
     * to 4.
     */
    private HashMap<String, Integer> mCategoryNameToIdMap = new HashMap<String, Integer>(CATEGORY_NAMES.length);

    /*
     * 竖屏的激活最大行数（单个表情支持单个文字或者组合文字）
     */
    private int emojiRowCount;

    /*
     * 横屏的激活最大行数（单个表情支持单个文字或者组合文字）
     */
    private int landEmojiRowCount;

    /*
     * 竖屏的激活最大列数
     */
    private int emojiColumCount;

    /*
     * 横屏的激活最大列数
     */
    private int landEmojiColumCount;

    /*
     * 竖屏一页表情的最大数目
     */
    private int singlePageEmojiMaxCount;

    /*
     * 横屏一页表情的最大数目
     */
    private int landSinglePageEmojiMaxCount;

    /**
     * Code points for the people category, read from resources; getEmojiText turns each non-zero
     * value into a one-code-point string, while the padding cells placed after each category are
     * zero.
     */
    private int[] people;

    private int[] objects;

    private int[] nature;

    private int[] places;

    private int[] symbols;

    /*
     * 竖屏下，previous喜欢用的页数
     */
    private int recentsPagecount;

    /*
     * 竖屏下，people类的页数
     */
    private int peoplePagecount;

    /*
     * 竖屏下，people最后一页的空表情个数
     */
    private int peoplePageNullcount;

    /*
     * 竖屏下，objects类的页数
     */
    private int objectsPagecount;

    /*
     * 竖屏下，objects最后一页的空表情个数
     */
    private int objectsPageNullcount;

    /*
     * 竖屏下，nature类的页数
     */
    private int naturePagecount;

    /*
     * 竖屏下，nature最后一页的空表情个数
     */
    private int naturePageNullcount;

    /*
     * 竖屏下，places类的页数
     */
    private int placesPagecount;

    /*
     * 竖屏下，places最后一页的空表情个数
     */
    private int placesPageNullcount;

    /*
     * 竖屏下，symbols类的页数
     */
    private int symbolsPagecount;

    /*
     * 竖屏下，symbols最后一页的空表情个数
     */
    private int symbolsPageNullcount;

    /**
     * Cell count of the padded portrait grid, page size times totalPage, recents page included.
     */
    private int tatalEmojiCount;

    /**
     * The land-prefixed counters below hold the same quantities as their portrait counterparts,
     * computed by initLandCount from the landscape page size.
     */
    private int landRecentsPagecount;

    private int landPeoplePagecount;

    private int landPeoplePageNullcount;

    private int landObjectsPagecount;

    private int landObjectsPageNullcount;

    private int landNaturePagecount;

    private int landNaturePageNullcount;

    private int landPlacesPagecount;

    private int landPlacesPageNullcount;

    private int landSymbolsPagecount;

    private int landSymbolsPageNullcount;

    private int landTatalEmojiCount;

    /**
     * Like the portrait recentsPage to totalPage fields, these are left-to-right start indexes:
     * landRecentsPage is the index right after the recents page, where people begins, each later
     * field is where its category begins, and landTotalPage is one past the last symbols page.
     */
    private int landRecentsPage;

    private int landObjectsPage;

    private int landNaturePage;

    private int landPlacesPage;

    private int landSymbolsPage;

    /*
     * 横屏总页数
     */
    private int landTotalPage;

    /*
     * 竖屏的previous页号
     */
    private int recentsPage;

    /*
     * 竖屏的objects页号
     */
    private int objectsPage;

    /*
     * 竖屏的nature页号
     */
    private int naturePage;

    /*
     * 竖屏的places页号
     */
    private int placesPage;

    /*
     * 竖屏的symbols页号
     */
    private int symbolsPage;

    /*
     * 竖屏总页数
     */
    private int totalPage;

    private SmileyParser(Context context) {
        for (int i = 0; i < CATEGORY_NAMES.length; ++i) {
            // Index i becomes the id of CATEGORY_NAMES[i].
            mCategoryNameToIdMap.put(CATEGORY_NAMES[i], i);
        }
        // Both orientations are computed here at once, so a later rotation only switches which set
        // of fields the getters read.
        initSmileyPageCount(context);
    }

    public static SmileyParser getInstance(@NonNull Context context) {
        // Every caller shares one parser; the context is read only when the instance is first
        // built.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new SmileyParser(context);
            }
            return sInstance;
        }
    }

    /**
     * 获取表情文字页数
     * 
     */
    public int getCategoryCount() {
        // Counts the recents tab too, so this is the six categories, not the number of pages.
        return CATEGORY_NAMES.length;
    }

    /**
     * 根据categoryID和tab页编号获取tab页名称 <p><categoryId>-<pageId></p>
     * 
     * @param id 分类id
     * @param page textview所在区域的页号
     * @return tab页名称
     */
    public String getCategoryName(int id, int page) {
        // An id outside 0 to 5 falls back to the recents name, so getCategoryName(9, 2) yields
        // "recents-2" instead of throwing.
        if (id >= CATEGORY_NAMES.length || id < 0) {
            return CATEGORY_NAMES[0] + HYPHEN_STRING + page;
        }
        return CATEGORY_NAMES[id] + HYPHEN_STRING + page;
    }

    /**
     *  获取表情的ID页号
     * @param name 表情的ID页号
     * @return 表情的ID页号
     */
    public int getCategoryIdByTabId(String name) {
        // Null or empty input is logged and maps to 0, which is ID_RECENTS.
        if (TextUtils.isEmpty(name)) {
            LogUtils.e(TAG, "getCategoryIdByTabId, but name is null");
            return 0;
        }
        // Only the part before the first hyphen names the category, so "objects-3" gives "objects"
        // and id 2.
        String[] nameDetail = name.split(HYPHEN_STRING);
        // String.split drops trailing empty strings, so an input of hyphens alone, such as "-",
        // yields an empty array and lands here.
        if (nameDetail.length == 0) {
            return ID_RECENTS;
        }
        Integer id = mCategoryNameToIdMap.get(nameDetail[0]);
        // A name not in the table, such as "flags-1", also falls back to recents.
        if (id == null) {
            return ID_RECENTS;
        }
        return id;
    }

    /**
     * 根据id和屏幕方向获取表情位置
     * 
     * @param id
     * @param context
     * @return emoji pager position by id
     * @see #getLandEmojiPagePosition(int, boolean)
     * @see #getNormalEmojiPagePosition(int, boolean)
     */
    public int getEmojiPagePosition(int id, Context context) {
        // Orientation and text direction are read at call time, so the answer follows the current
        // configuration while the page tables stay as computed at construction.
        boolean isLandMode = CommonUtils.isLandscape(context);
        boolean isRtl = CommonUtils.isDeviceUsingRtlLanguage();
        if (isLandMode) {
            return getLandEmojiPagePosition(id, isRtl);
        } else {
            return getNormalEmojiPagePosition(id, isRtl);
        }
    }

    /**
     * Returns the pager index of a category's first page in landscape.
     */
    private int getLandEmojiPagePosition(int id, boolean isRtl) {
        int position = -1;
        // Right to left mirrors the left-to-right start: the first page sits at landTotalPage
        // minus the start minus one. With landTotalPage 10 and landObjectsPage 4, objects begins
        // at 10 - 4 - 1 = 5, and recents, whose start is 0, lands on 9.
        if (isRtl) {
            switch (id) {
                case ID_RECENTS:
                    position = landTotalPage;
                    break;
                case ID_PEOPLE:
                    position = landTotalPage - landRecentsPage;
                    break;
                case ID_OBJECTS:
                    position = landTotalPage - landObjectsPage;
                    break;
                case ID_NATURE:
                    position = landTotalPage - landNaturePage;
                    break;
                case ID_PLACES:
                    position = landTotalPage - landPlacesPage;
                    break;
                case ID_SYMBOLS:
                    position = landTotalPage - landSymbolsPage;
                    break;
                default:
                    // Unknown ids return -1 here, before the shared subtraction below could turn
                    // it into -2.
                    return -1;
            }
            return position - 1;
        } else {
            switch (id) {
                case ID_RECENTS:
                    position = 0;
                    break;
                case ID_PEOPLE:
                    // landRecentsPage equals the one-page recents count, so people begins at index
                    // 1.
                    position = landRecentsPage;
                    break;
                case ID_OBJECTS:
                    position = landObjectsPage;
                    break;
                case ID_NATURE:
                    position = landNaturePage;
                    break;
                case ID_PLACES:
                    position = landPlacesPage;
                    break;
                case ID_SYMBOLS:
                    position = landSymbolsPage;
                    break;
                default:
                    position = -1;
                    break;
            }
            return position;
        }
    }

    /**
     * 获取之前用过的表情信息
     * @param preferences
     * @return
     */
    public String[] getRecentSmiley(SharedPreferences preferences) {
        // A missing preferences object gives an empty array, but a missing stored value gives
        // null, so callers must handle both.
        if (preferences == null) {
            return new String[] {};
        }
        String recentEmojiString = preferences.getString(PREF_KEY_RECENT_EMOJI, null);
        if (recentEmojiString == null) {
            return null;
        } else {
            // Entries come back latest first, as setRecentEmojiTexts writes them; split drops any
            // trailing empty entry.
            String[] s = recentEmojiString.split(HYPHEN_STRING);
            return s;
        }
    }

    /**
     * 获取横屏或者竖屏下，单页的最大表情个数
     * 
     * @param isLandscapeMode
     * @return
     */
    public int getSinglePageEmojiMaxCount(boolean isLandscapeMode) {
        // Page size is rows times columns for the given orientation, read from resources at
        // construction.
        if (isLandscapeMode) {
            return landSinglePageEmojiMaxCount;
        }
        return singlePageEmojiMaxCount;
    }

    /**
     * Portrait counterpart of getLandEmojiPagePosition, using totalPage and the portrait start
     * indexes.
     */
    private int getNormalEmojiPagePosition(int id, boolean isRtl) {
        int position = -1;
        // Mirrored as in landscape: with totalPage 10 and placesPage 7, the first places page maps
        // to 10 - 7 - 1 = 2.
        if (isRtl) {
            switch (id) {
                case ID_RECENTS:
                    position = totalPage;
                    break;
                case ID_PEOPLE:
                    position = totalPage - recentsPage;
                    break;
                case ID_OBJECTS:
                    position = totalPage - objectsPage;
                    break;
                case ID_NATURE:
                    position = totalPage - naturePage;
                    break;
                case ID_PLACES:
                    position = totalPage - placesPage;
                    break;
                case ID_SYMBOLS:
                    position = totalPage - symbolsPage;
                    break;
                default:
                    // Unknown ids return -1 before the shared subtraction.
                    return -1;
            }
            return position - 1;
        } else {
            switch (id) {
                case ID_RECENTS:
                    position = 0;
                    break;
                case ID_PEOPLE:
                    position = recentsPage;
                    break;
                case ID_OBJECTS:
                    position = objectsPage;
                    break;
                case ID_NATURE:
                    position = naturePage;
                    break;
                case ID_PLACES:
                    position = placesPage;
                    break;
                case ID_SYMBOLS:
                    position = symbolsPage;
                    break;
                default:
                    position = -1;
                    break;
            }
            return position;
        }
    }

    /**
     * 获取表情text内容，带排序和补位过程
     * @param context
     * @return
     */
    public String[] getEmojiText(Context context) {
        // The orientation selects both the padded grid and the page size that limits how many
        // recent entries are shown.
        boolean isLandMode = CommonUtils.isLandscape(context);
        int[] array = null;
        int currentmaxCount = 0;
        if (isLandMode) {
            array = getEmojiTotalTextArrayLandMode();
            currentmaxCount = landSinglePageEmojiMaxCount;
        } else {
            array = getEmojiTotalTextArrayPortraitMode();
            currentmaxCount = singlePageEmojiMaxCount;
        }
        // One string per grid cell; cells holding 0 stay null, which covers the whole recents page
        // and the padding at the end of each category.
        String[] strings = new String[array.length];
        for (int i = 0; i < strings.length; ++i) {
            if (array[i] == 0) {
                strings[i] = null;
            } else {
                // Character.toChars returns a surrogate pair for code points above the basic
                // plane, so each cell holds one whole emoji.
                strings[i] = new String(Character.toChars(array[i]));
            }
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Same default SharedPreferences that setRecentEmojiTexts writes; the "" default lets one
        // empty check cover both a missing and an empty list.
        String recentEmojiString = preferences.getString(PREF_KEY_RECENT_EMOJI, "");
        if (TextUtils.isEmpty(recentEmojiString)) {
            return strings;
        }
        String[] recentEmojiNames = recentEmojiString.split(HYPHEN_STRING);
        int recentCount = recentEmojiNames.length;
        // Recent entries fill cells from index 0, the recents page, and are capped at one page so
        // they never overwrite the first people cell; with a 21-cell page and 30 stored entries
        // only the first 21 are copied.
        if (recentCount < currentmaxCount) {
            System.arraycopy(recentEmojiNames, 0, strings, 0, recentCount);
        } else {
            System.arraycopy(recentEmojiNames, 0, strings, 0, currentmaxCount);
        }
        return strings;
    }

    /**
     * 获取竖屏下经过排序的emoji群数组，包含补润的空表情，必须和真实表情位置对齐
     * 
     * @return 竖屏下经过排序的emoji群数组，包含补润的空表情
     */
    private int[] getEmojiTotalTextArrayPortraitMode() {
        // Lays the categories end to end, each followed by its padding, so every category starts
        // on a page boundary. With a 21-cell page, 50 people entries and 13 padding cells, objects
        // begins at cell 21 + 50 + 13 = 84, which is the first cell of page 4.
        int[] targetArray = new int[tatalEmojiCount];
        // The recents page stays zero here; getEmojiText fills it from preferences.
        int[] emojiRecents = new int[singlePageEmojiMaxCount];
        System.arraycopy(emojiRecents, 0, targetArray, 0, emojiRecents.length);
        System.arraycopy(people, 0, targetArray, emojiRecents.length, people.length);
        int[] emojiPeopleAdd = new int[peoplePageNullcount];
        // Copying a zero array writes the same zeros targetArray already holds from allocation;
        // what matters is that each later offset skips the padding count.
        System.arraycopy(emojiPeopleAdd, 0, targetArray, emojiRecents.length + people.length, peoplePageNullcount);
        System.arraycopy(objects, 0, targetArray, emojiRecents.length + people.length + peoplePageNullcount,
                objects.length);
        int[] emojiObjectsAdd = new int[objectsPageNullcount];
        System.arraycopy(emojiObjectsAdd, 0, targetArray,
                emojiRecents.length + people.length + peoplePageNullcount + objects.length, objectsPageNullcount);
        System.arraycopy(nature, 0, targetArray,
                emojiRecents.length + people.length + peoplePageNullcount + objects.length + objectsPageNullcount,
                nature.length);
        int[] emojiNatureAdd = new int[naturePageNullcount];
        System.arraycopy(emojiNatureAdd, 0, targetArray,
                emojiRecents.length + people.length + peoplePageNullcount + objects.length + objectsPageNullcount
                        + nature.length,
                naturePageNullcount);
        System.arraycopy(places, 0, targetArray,
                emojiRecents.length + people.length + peoplePageNullcount + objects.length + objectsPageNullcount
                        + nature.length + naturePageNullcount,
                places.length);
        int[] emojiPlacesAdd = new int[placesPageNullcount];
        System.arraycopy(emojiPlacesAdd, 0, targetArray,
                emojiRecents.length + people.length + peoplePageNullcount + objects.length + objectsPageNullcount
                        + nature.length + naturePageNullcount + places.length,
                placesPageNullcount);
        System.arraycopy(symbols, 0, targetArray,
                emojiRecents.length + people.length + peoplePageNullcount + objects.length + objectsPageNullcount
                        + nature.length + naturePageNullcount + places.length + placesPageNullcount,
                symbols.length);
        int[] emojiSymbolsAdd = new int[symbolsPageNullcount];
        System.arraycopy(emojiSymbolsAdd, 0, targetArray,
                emojiRecents.length + people.length + peoplePageNullcount + objects.length + objectsPageNullcount
                        + nature.length + naturePageNullcount + places.length + placesPageNullcount + symbols.length,
                symbolsPageNullcount);
        // The length is tatalEmojiCount, so the offsets above must agree with the counts from
        // initNormalCount or arraycopy throws IndexOutOfBoundsException.
        return targetArray;
    }

    /**
     * 获取横屏下经过排序的emoji群数组，包含补润的空表情，必须和真实表情位置对齐
     *
     * @return 横屏下经过排序的emoji群数组，包含补润的空表情
     */
    private int[] getEmojiTotalTextArrayLandMode() {
        // Same layout as the portrait builder, using the landscape page size, padding counts and
        // total; both orientations read the same code point arrays.
        int[] targetArray = new int[landTatalEmojiCount];
        int[] emojiRecents = new int[landSinglePageEmojiMaxCount];
        System.arraycopy(emojiRecents, 0, targetArray, 0, emojiRecents.length);
        System.arraycopy(people, 0, targetArray, emojiRecents.length, people.length);
        int[] emojiPeopleAdd = new int[landPeoplePageNullcount];
        System.arraycopy(emojiPeopleAdd, 0, targetArray, emojiRecents.length + people.length,
                landPeoplePageNullcount);
        System.arraycopy(objects, 0, targetArray, emojiRecents.length + people.length + landPeoplePageNullcount,
                objects.length);
        int[] emojiObjectsAdd = new int[landObjectsPageNullcount];
        System.arraycopy(emojiObjectsAdd, 0, targetArray,
                emojiRecents.length + people.length + landPeoplePageNullcount + objects.length, landObjectsPageNullcount);
        System.arraycopy(nature, 0, targetArray,
                emojiRecents.length + people.length + landPeoplePageNullcount + objects.length + landObjectsPageNullcount,
                nature.length);
        int[] emojiNatureAdd = new int[landNaturePageNullcount];
        System.arraycopy(emojiNatureAdd, 0, targetArray,
                emojiRecents.length + people.length + landPeoplePageNullcount + objects.length + landObjectsPageNullcount
                        + nature.length,
                landNaturePageNullcount);
        System.arraycopy(places, 0, targetArray,
                emojiRecents.length + people.length + landPeoplePageNullcount + objects.length + landObjectsPageNullcount
                        + nature.length + landNaturePageNullcount,
                places.length);
        int[] emojiPlacesAdd = new int[landPlacesPageNullcount];
        System.arraycopy(emojiPlacesAdd, 0, targetArray,
                emojiRecents.length + people.length + landPeoplePageNullcount + objects.length + landObjectsPageNullcount
                        + nature.length + landNaturePageNullcount + places.length,
                landPlacesPageNullcount);
        System.arraycopy(symbols, 0, targetArray,
                emojiRecents.length + people.length + landPeoplePageNullcount + objects.length + landObjectsPageNullcount
                        + nature.length + landNaturePageNullcount + places.length + landPlacesPageNullcount,
                symbols.length);
        int[] emojiSymbolsAdd = new int[landSymbolsPageNullcount];
        System.arraycopy(emojiSymbolsAdd, 0, targetArray,
                emojiRecents.length + people.length + landPeoplePageNullcount + objects.length + landObjectsPageNullcount
                        + nature.length + landNaturePageNullcount + places.length + landPlacesPageNullcount + symbols.length,
                landSymbolsPageNullcount);
        return targetArray;
    }

    /**
     * 根据ID和屏幕方向获取对应类的表情页数
     * 
     * @param id 表情分类id
     * @return 页数
     */
    public int getCategoryPageCount(int id, Context context) {
        // Returns how many pager pages a category fills in the current orientation; recents always
        // has one page, and unknown ids give -1.
        boolean isLandMode = CommonUtils.isLandscape(context);
        int count = 0;
        if (isLandMode) {
            switch (id) {
                case ID_RECENTS:
                    count = landRecentsPagecount;
                    break;
                case ID_PEOPLE:
                    count = landPeoplePagecount;
                    break;
                case ID_OBJECTS:
                    count = landObjectsPagecount;
                    break;
                case ID_NATURE:
                    count = landNaturePagecount;
                    break;
                case ID_PLACES:
                    count = landPlacesPagecount;
                    break;
                case ID_SYMBOLS:
                    count = landSymbolsPagecount;
                    break;
                default:
                    count = -1;
                    break;
            }
            return count;
        } else {
            switch (id) {
                case ID_RECENTS:
                    count = recentsPagecount;
                    break;
                case ID_PEOPLE:
                    count = peoplePagecount;
                    break;
                case ID_OBJECTS:
                    count = objectsPagecount;
                    break;
                case ID_NATURE:
                    count = naturePagecount;
                    break;
                case ID_PLACES:
                    count = placesPagecount;
                    break;
                case ID_SYMBOLS:
                    count = symbolsPagecount;
                    break;
                default:
                    count = -1;
                    break;
            }
            return count;
        }
    }

    /**
     * 根据ID，id分组类的页号和屏幕方向获取底部页指示器位置
     * 
     * @param id 表情分类id
     * @param pageId 分类中的页号
     * @param context
     * @return
     */
    public int getPageIndicatorPosition(int id, int pageId, Context context) {
        // The result is a page's index within its own category, as shown by the indicator under
        // the pager.
        boolean isLandMode = CommonUtils.isLandscape(context);
        if (isLandMode) {
            return getLandPageIndicatorPosition(id, pageId, context);
        } else {
            return getNormalPageIndicatorPosition(id, pageId, context);
        }
    }

    /**
     * pageId is a pager index in the current direction. Left to right the answer is pageId minus
     * the category start, so with landObjectsPage 4 pager index 5 is objects page 1.
     */
    private int getLandPageIndicatorPosition(int id, int pageId, Context context) {
        boolean isRtl = CommonUtils.isDeviceUsingRtlLanguage();
        int pageIndicatorPosition = -1;
        // Right to left, pager index p matches left-to-right index landTotalPage - 1 - p, and
        // subtracting the start gives landTotalPage - start - 1 - pageId; with landTotalPage 10,
        // start 4 and pageId 4 that is 1.
        if (isRtl) {
            switch (id) {
                case ID_RECENTS:
                    // Recents has one page, so its indicator is always 0.
                    return 0;
                case ID_PEOPLE:
                    pageIndicatorPosition = landTotalPage - landRecentsPage - 1 - pageId;
                    break;
                case ID_OBJECTS:
                    pageIndicatorPosition = landTotalPage - landObjectsPage - 1 - pageId;
                    break;
                case ID_NATURE:
                    pageIndicatorPosition = landTotalPage - landNaturePage - 1 - pageId;
                    break;
                case ID_PLACES:
                    pageIndicatorPosition = landTotalPage - landPlacesPage - 1 - pageId;
                    break;
                case ID_SYMBOLS:
                    // A pageId at or past landTotalPage is clamped to the last symbols page
                    // instead of being derived from the offsets.
                    if (pageId < landTotalPage) {
                        pageIndicatorPosition = landTotalPage - landSymbolsPage - 1 - pageId;
                    } else {
                        pageIndicatorPosition = landSymbolsPagecount - 1;
                    }
                    break;
                default:
                    pageIndicatorPosition = -1;
                    break;
            }
        } else {
            switch (id) {
                case ID_RECENTS:
                    return 0;
                case ID_PEOPLE:
                    pageIndicatorPosition = pageId - landRecentsPage;
                    break;
                case ID_OBJECTS:
                    pageIndicatorPosition = pageId - landObjectsPage;
                    break;
                case ID_NATURE:
                    pageIndicatorPosition = pageId - landNaturePage;
                    break;
                case ID_PLACES:
                    pageIndicatorPosition = pageId - landPlacesPage;
                    break;
                case ID_SYMBOLS:
                    if (pageId < landTotalPage) {
                        pageIndicatorPosition = pageId - landSymbolsPage;
                    } else {
                        pageIndicatorPosition = landSymbolsPagecount - 1;
                    }
                    break;
                default:
                    pageIndicatorPosition = -1;
                    break;
            }
        }
        return pageIndicatorPosition;
    }

    /**
     * Portrait counterpart of getLandPageIndicatorPosition, using totalPage and the portrait start
     * indexes.
     */
    private int getNormalPageIndicatorPosition(int id, int pageId, Context context) {
        boolean isRtl = CommonUtils.isDeviceUsingRtlLanguage();
        int pageIndicatorPosition = -1;
        if (isRtl) {
            switch (id) {
                case ID_RECENTS:
                    return 0;
                case ID_PEOPLE:
                    pageIndicatorPosition = totalPage - recentsPage - 1 - pageId;
                    break;
                case ID_OBJECTS:
                    pageIndicatorPosition = totalPage - objectsPage - 1 - pageId;
                    break;
                case ID_NATURE:
                    pageIndicatorPosition = totalPage - naturePage - 1 - pageId;
                    break;
                case ID_PLACES:
                    pageIndicatorPosition = totalPage - placesPage - 1 - pageId;
                    break;
                case ID_SYMBOLS:
                    // Same clamp as in landscape: a pageId at or past totalPage maps to
                    // symbolsPagecount - 1.
                    if (pageId < totalPage) {
                        pageIndicatorPosition = totalPage - symbolsPage - 1 - pageId;
                    } else {
                        pageIndicatorPosition = symbolsPagecount - 1;
                    }
                    break;
                default:
                    pageIndicatorPosition = -1;
                    break;
            }
        } else {
            switch (id) {
                case ID_RECENTS:
                    return 0;
                case ID_PEOPLE:
                    pageIndicatorPosition = pageId - recentsPage;
                    break;
                case ID_OBJECTS:
                    pageIndicatorPosition = pageId - objectsPage;
                    break;
                case ID_NATURE:
                    pageIndicatorPosition = pageId - naturePage;
                    break;
                case ID_PLACES:
                    pageIndicatorPosition = pageId - placesPage;
                    break;
                case ID_SYMBOLS:
                    if (pageId < totalPage) {
                        pageIndicatorPosition = pageId - symbolsPage;
                    } else {
                        pageIndicatorPosition = symbolsPagecount - 1;
                    }
                    break;
                default:
                    pageIndicatorPosition = -1;
                    break;
            }
        }
        return pageIndicatorPosition;
    }

    /**
     *  根据屏幕方向和layout方向获取分类id
     * 
     * @param pagerIndex 表情pager的index
     * @param context
     * @return 分类id
     * @see #getNormalCategoryIdByPagerPostion(int, boolean)
     * @see #getLandCategoryIdByPagerPostion(int, boolean)
     */
    public int getCategoryIdByPagerPosition(int pagerIndex, Context context) {
        // -1 is replaced by the starting pager index, so the answer is then the people id, as long
        // as people has at least one page.
        if (pagerIndex == -1) {
            pagerIndex = getInitPagerPostition(context);
        }
        boolean isLandMode = CommonUtils.isLandscape(context);
        boolean isRtl = CommonUtils.isDeviceUsingRtlLanguage();
        if (isLandMode) {
            return getLandCategoryIdByPagerPostion(pagerIndex, isRtl);
        } else {
            return getNormalCategoryIdByPagerPostion(pagerIndex, isRtl);
        }
    }

    /**
     * Left to right the ranges are half-open, from a category's start up to the next category's
     * start; index 0 is recents, and any index at or past symbolsPage, even beyond the last page,
     * counts as symbols.
     */
    private int getNormalCategoryIdByPagerPostion(int pagerIndex, boolean isRtl) {
        if (isRtl) {
            return getRtlNormalCategoryIdByPagerPostion(pagerIndex);
        } else {
            if (pagerIndex == 0) {
                return ID_RECENTS;
            } else if (pagerIndex > 0 && pagerIndex < objectsPage) {
                return ID_PEOPLE;
            } else if (objectsPage <= pagerIndex && pagerIndex < naturePage) {
                return ID_OBJECTS;
            } else if (naturePage <= pagerIndex && pagerIndex < placesPage) {
                return ID_NATURE;
            } else if (placesPage <= pagerIndex && pagerIndex < symbolsPage) {
                return ID_PLACES;
            } else if (symbolsPage <= pagerIndex) {
                return ID_SYMBOLS;
            }
        }
        return INVALID_VALUE;
    }

    /**
     * Right to left the blocks appear in reverse, so the checks walk down from the top: totalPage
     * - 1 is recents and the next peoplePagecount indexes below it are people. With totalPage 10
     * and 3 people pages, indexes 6 to 8 are people.
     */
    private int getRtlNormalCategoryIdByPagerPostion(int pagerIndex) {
        if (pagerIndex == totalPage - 1) {
            return ID_RECENTS;
        } else if (pagerIndex >= totalPage - peoplePagecount - NUMBER_INDEX_ONE) {
            return ID_PEOPLE;
        } else if (pagerIndex >= totalPage - peoplePagecount - objectsPagecount - NUMBER_INDEX_ONE) {
            return ID_OBJECTS;
        } else if (pagerIndex >= totalPage - peoplePagecount - objectsPagecount - naturePagecount - NUMBER_INDEX_ONE) {
            return ID_NATURE;
        } else if (pagerIndex >= totalPage - peoplePagecount - objectsPagecount - naturePagecount - placesPagecount
                - NUMBER_INDEX_ONE) {
            return ID_PLACES;
        } else if (pagerIndex >= 0) {
            return ID_SYMBOLS;
        }
        return INVALID_VALUE;
    }

    /**
     * Landscape counterpart of getNormalCategoryIdByPagerPostion, using the landscape start
     * indexes.
     */
    private int getLandCategoryIdByPagerPostion(int pagerIndex, boolean isRtl) {
        if (isRtl) {
            return getRtlLandCategoryIdByPagerPostion(pagerIndex);
        } else {
            if (pagerIndex == 0) {
                return ID_RECENTS;
            } else if (pagerIndex > 0 && pagerIndex < landObjectsPage) {
                return ID_PEOPLE;
            } else if (landObjectsPage <= pagerIndex && pagerIndex < landNaturePage) {
                return ID_OBJECTS;
            } else if (landNaturePage <= pagerIndex && pagerIndex < landPlacesPage) {
                return ID_NATURE;
            } else if (landPlacesPage <= pagerIndex && pagerIndex < landSymbolsPage) {
                return ID_PLACES;
            } else if (landSymbolsPage <= pagerIndex) {
                return ID_SYMBOLS;
            }
        }
        return INVALID_VALUE;
    }

    /**
     * Mirrored landscape lookup, built like getRtlNormalCategoryIdByPagerPostion from the
     * landscape page counts.
     */
    private int getRtlLandCategoryIdByPagerPostion(int pagerIndex) {
        if (pagerIndex == landTotalPage - 1) {
            return ID_RECENTS;
        } else if (pagerIndex >= landTotalPage - landPeoplePagecount - NUMBER_INDEX_ONE) {
            return ID_PEOPLE;
        } else if (pagerIndex >= landTotalPage - landPeoplePagecount - landObjectsPagecount - NUMBER_INDEX_ONE) {
            return ID_OBJECTS;
        } else if (pagerIndex >= landTotalPage - landPeoplePagecount - landObjectsPagecount - landNaturePagecount
                - NUMBER_INDEX_ONE) {
            return ID_NATURE;
        } else if (pagerIndex >= landTotalPage - landPeoplePagecount - landObjectsPagecount - landNaturePagecount
                - landPlacesPagecount - NUMBER_INDEX_ONE) {
            return ID_PLACES;
        } else if (pagerIndex >= 0) {
            return ID_SYMBOLS;
        }
        return INVALID_VALUE;
    }

    /**
     * Gives the first people page: index 1 left to right, and its mirror, total pages minus 2,
     * right to left, so with 10 landscape pages it is 8.
     */
    public int getInitPagerPostition(Context context) {
        boolean isRtl = CommonUtils.isDeviceUsingRtlLanguage();
        if (isRtl) {
            boolean isLand = CommonUtils.isLandscape(context);
            int totalNum = isLand ? landTotalPage : totalPage;
            return totalNum - NUMBER_INDEX_ONE - INIT_PAGER_INDEX_LTR;
        }
        return INIT_PAGER_INDEX_LTR;
    }

    private void initSmileyPageCount(Context context) {
        // Without a context nothing is read, so every count stays 0 and the code point arrays stay
        // null.
        if (context == null) {
            LogUtils.e(TAG, "initSmileyPageCount, but context is null");
            return;
        }
        // A non-zero row count marks an earlier run, so the tables are computed only once.
        if (emojiRowCount != 0) {
            LogUtils.e(TAG, "initSmileyPageCount, already init smiley page and count");
            return;
        }
        Resources resources = context.getResources();
        emojiRowCount = resources.getInteger(R.integer.emoji_row);
        landEmojiRowCount = resources.getInteger(R.integer.land_emoji_row);
        emojiColumCount = resources.getInteger(R.integer.emoji_colum);
        landEmojiColumCount = resources.getInteger(R.integer.land_emoji_colum);
        // Page sizes are set here and again by the two helpers below, which reread the same
        // resource values.
        singlePageEmojiMaxCount = emojiRowCount * emojiColumCount;
        landSinglePageEmojiMaxCount = landEmojiRowCount * landEmojiColumCount;
        people = resources.getIntArray(R.array.default_emoji_unicode_people);
        objects = resources.getIntArray(R.array.default_emoji_unicode_objects);
        nature = resources.getIntArray(R.array.default_emoji_unicode_nature);
        places = resources.getIntArray(R.array.default_emoji_unicode_places);
        symbols = resources.getIntArray(R.array.default_emoji_unicode_symbols);
        // The code point arrays must be loaded before these calls, since both derive padding and
        // page counts from the array lengths.
        initNormalCount(context);
        initLandCount(context);
    }

    private void initNormalCount(Context context) {
        Resources resources = context.getResources();
        emojiRowCount = resources.getInteger(R.integer.emoji_row);
        emojiColumCount = resources.getInteger(R.integer.emoji_colum);
        this.singlePageEmojiMaxCount = emojiRowCount * emojiColumCount;
        // Padding fills out the last page: (size - len % size) % size. With size 21 and 50 people
        // entries, 50 % 21 = 8 and 21 - 8 = 13 blanks; with 42 entries the inner result is 21 and
        // the outer % turns it into 0.
        peoplePageNullcount = (singlePageEmojiMaxCount - people.length % singlePageEmojiMaxCount)
                % singlePageEmojiMaxCount;
        objectsPageNullcount = (singlePageEmojiMaxCount - objects.length % singlePageEmojiMaxCount)
                % singlePageEmojiMaxCount;
        naturePageNullcount = (singlePageEmojiMaxCount - nature.length % singlePageEmojiMaxCount)
                % singlePageEmojiMaxCount;
        placesPageNullcount = (singlePageEmojiMaxCount - places.length % singlePageEmojiMaxCount)
                % singlePageEmojiMaxCount;
        symbolsPageNullcount = (singlePageEmojiMaxCount - symbols.length % singlePageEmojiMaxCount)
                % singlePageEmojiMaxCount;
        recentsPagecount = RECENT_EMOJI_PAGE_COUNT;
        // Ceiling division: non-zero padding means a partly filled last page, which adds one page,
        // so 50 entries on 21-cell pages take 2 + 1 = 3 pages and 42 entries take 2.
        peoplePagecount = peoplePageNullcount == 0 ? people.length / singlePageEmojiMaxCount
                : people.length / singlePageEmojiMaxCount + NUMBER_INDEX_ONE;
        objectsPagecount = objectsPageNullcount == 0 ? objects.length / singlePageEmojiMaxCount
                : objects.length / singlePageEmojiMaxCount + NUMBER_INDEX_ONE;
        naturePagecount = naturePageNullcount == 0 ? nature.length / singlePageEmojiMaxCount
                : nature.length / singlePageEmojiMaxCount + NUMBER_INDEX_ONE;
        placesPagecount = placesPageNullcount == 0 ? places.length / singlePageEmojiMaxCount
                : places.length / singlePageEmojiMaxCount + NUMBER_INDEX_ONE;
        symbolsPagecount = symbolsPageNullcount == 0 ? symbols.length / singlePageEmojiMaxCount
                : symbols.length / singlePageEmojiMaxCount + NUMBER_INDEX_ONE;
        // Start indexes are running sums of page counts. With one recents page and 3, 2, 2, 1 and
        // 2 pages per category, people starts at 1, objects at 4, nature at 6, places at 8,
        // symbols at 9, and totalPage is 11.
        recentsPage = recentsPagecount;
        objectsPage = recentsPage + peoplePagecount;
        naturePage = objectsPage + objectsPagecount;
        placesPage = naturePage + naturePagecount;
        symbolsPage = placesPage + placesPagecount;
        totalPage = symbolsPage + symbolsPagecount;
        tatalEmojiCount = singlePageEmojiMaxCount * totalPage;
    }

    /**
     * Same derivation as initNormalCount but with the landscape page size, so the two orientations
     * can differ in page counts and padding while sharing the code point arrays.
     */
    private void initLandCount(Context context) {
        Resources resources = context.getResources();
        landEmojiRowCount = resources.getInteger(R.integer.land_emoji_row);
        landEmojiColumCount = resources.getInteger(R.integer.land_emoji_colum);
        this.landSinglePageEmojiMaxCount = landEmojiRowCount * landEmojiColumCount;
        // With a 32-cell landscape page and 50 people entries, 50 % 32 = 18, and 14 blanks pad the
        // last page.
        landPeoplePageNullcount = (landSinglePageEmojiMaxCount - people.length % landSinglePageEmojiMaxCount)
                % landSinglePageEmojiMaxCount;
        landObjectsPageNullcount = (landSinglePageEmojiMaxCount - objects.length % landSinglePageEmojiMaxCount)
                % landSinglePageEmojiMaxCount;
        landNaturePageNullcount = (landSinglePageEmojiMaxCount - nature.length % landSinglePageEmojiMaxCount)
                % landSinglePageEmojiMaxCount;
        landPlacesPageNullcount = (landSinglePageEmojiMaxCount - places.length % landSinglePageEmojiMaxCount)
                % landSinglePageEmojiMaxCount;
        landSymbolsPageNullcount = (landSinglePageEmojiMaxCount - symbols.length % landSinglePageEmojiMaxCount)
                % landSinglePageEmojiMaxCount;
        landRecentsPagecount = RECENT_EMOJI_PAGE_COUNT;
        landPeoplePagecount = landPeoplePageNullcount == 0 ? people.length / landSinglePageEmojiMaxCount
                : people.length / landSinglePageEmojiMaxCount + NUMBER_INDEX_ONE;
        landObjectsPagecount = landObjectsPageNullcount == 0 ? objects.length / landSinglePageEmojiMaxCount
                : objects.length / landSinglePageEmojiMaxCount + NUMBER_INDEX_ONE;
        landNaturePagecount = landNaturePageNullcount == 0 ? nature.length / landSinglePageEmojiMaxCount
                : nature.length / landSinglePageEmojiMaxCount + NUMBER_INDEX_ONE;
        landPlacesPagecount = landPlacesPageNullcount == 0 ? places.length / landSinglePageEmojiMaxCount
                : places.length / landSinglePageEmojiMaxCount + NUMBER_INDEX_ONE;
        landSymbolsPagecount = landSymbolsPageNullcount == 0 ? symbols.length / landSinglePageEmojiMaxCount
                : symbols.length / landSinglePageEmojiMaxCount + NUMBER_INDEX_ONE;
        // Landscape start indexes, accumulated the same way as in initNormalCount.
        landRecentsPage = landRecentsPagecount;
        landObjectsPage = landRecentsPage + landPeoplePagecount;
        landNaturePage = landObjectsPage + landObjectsPagecount;
        landPlacesPage = landNaturePage + landNaturePagecount;
        landSymbolsPage = landPlacesPage + landPlacesPagecount;
        landTotalPage = landSymbolsPage + landSymbolsPagecount;
        landTatalEmojiCount = landSinglePageEmojiMaxCount * landTotalPage;
    }

    /**
     * 存储最近使用的表情位置
     * 
     * @param context
     * @param text
     */
    public void setRecentEmojiTexts(Context context, String text) {
        // A null context or empty text leaves the stored list unchanged.
        if (context == null || TextUtils.isEmpty(text)) {
            LogUtils.e(TAG, "setRecentEmojiTexts, context or text is null");
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String recentEmojiString = pref.getString(PREF_KEY_RECENT_EMOJI, "");
        // A stored value of "" splits into one empty entry, not zero, so a first save still goes
        // on; only a value made of hyphens alone gives an empty array and returns here.
        String[] recentEmojiNames = recentEmojiString.split(HYPHEN_STRING);
        if (recentEmojiNames.length == 0) {
            return;
        }
        // Text already at the front needs no rewrite.
        if (TextUtils.equals(recentEmojiNames[0], text)) {
            return;
        }
        int fatherCount = recentEmojiNames.length;
        // The search window and the length of the kept list are capped at the landscape page size,
        // even in portrait, where getEmojiText shows only a portrait page's worth.
        int maxCount = fatherCount < landSinglePageEmojiMaxCount ? fatherCount : landSinglePageEmojiMaxCount;
        int position = 0;
        boolean isInArray = false;
        for (int i = 0; i < maxCount; ++i) {
            String name = recentEmojiNames[i];
            if (text.equals(name)) {
                isInArray = true;
                position = i;
                break;
            }
        }
        StringBuilder recentEmojiBuilder = new StringBuilder(recentEmojiString.length());
        if (!isInArray) {
            // This runs when the lookup window already spans a full landscape page. The new text
            // is placed before the stored names, and the oldest name is dropped.
            if (maxCount == landSinglePageEmojiMaxCount) {
                recentEmojiBuilder.append(text);
                // With a 32-cell landscape page, entries 0 to 30 follow the new text, for 32
                // entries in total.
                for (int i = 0; i < maxCount - 1; i++) {
                    recentEmojiBuilder.append(HYPHEN_STRING);
                    recentEmojiBuilder.append(recentEmojiNames[i]);
                }
            } else {
                // Below a full page the text is prepended to the whole stored string; on the very
                // first save the stored value is "", giving "<text>-", whose trailing hyphen split
                // drops when the list is read.
                recentEmojiBuilder.append(text);
                recentEmojiBuilder.append(HYPHEN_STRING).append(recentEmojiString);
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later read in this process sees the new list.
            pref.edit().putString(PREF_KEY_RECENT_EMOJI, recentEmojiBuilder.toString()).apply();
            return;
        }
        // 把选中的表情移到最前面
        recentEmojiBuilder.append(text);
        // Rebuilds the list with the chosen text first and the other entries of the window in
        // their old order, dropping any entries past maxCount; for example "a-b-c" with text "c"
        // becomes "c-a-b".
        for (int i = 0; i < maxCount; i++) {
            if (position != i) {
                recentEmojiBuilder.append(HYPHEN_STRING);
                recentEmojiBuilder.append(recentEmojiNames[i]);
            }
        }
        pref.edit().putString(PREF_KEY_RECENT_EMOJI, recentEmojiBuilder.toString()).apply();
    }
}
