/*
 * Before each test, resets the loader and icon-manager singletons by reflection, fixes the default
 * locale to US and points AppHolder at the Robolectric application. The tests then run init and
 * initData and inspect what EmojiIconsManager serves. The locale tests add recent emoji, send
 * ACTION_LOCALE_CHANGED and drain the main looper, so the loader's receiver runs before the lists
 * and the EMOJI_RECENT preferences are read. tearDown restores the default locale, because
 * Locale.setDefault changes it for every later test in the JVM.
 */
package com.huawei.emoticons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.emoticons.emoji.EmoJiEnum;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.EmojiItemBean;
import com.huawei.hiuikit.utils.EmoticonHelperWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

/**
 * The emoticon packs as the messaging application loads them (EmoticonsLoader.init, then initData):
 * the standard and sports packs come from the name assets, a name in a message shows as its icon,
 * and the loader's locale receiver switches the names and the saved recent ones to the new language.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonsLoaderTest {
    private Application mApp;

    private Locale mLocale;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        // Nulling the manager's sInstance and replacing the loader's with a newly constructed
        // instance keeps lists and receivers from one test out of the next.
        ReflectionHelpers.setStaticField(EmojiIconsManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EmoticonsLoader.class, "sInstance",
            ReflectionHelpers.callConstructor(EmoticonsLoader.class));
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void packsLoadAndAMessageShowsItsEmojiAsIcon() {
        EmoticonsLoader.getInstance().init(mApp);
        EmoticonsLoader.getInstance().initData();
        EmojiIconsManager manager = EmojiIconsManager.getInstance();

        List<EmojiItemBean> standard = manager.getEmojiList(EmoJiEnum.STANDARD_EMOJI);
        List<EmojiItemBean> sports = manager.getEmojiList(EmoJiEnum.SPORTS_EMOJI);
        // Counts expected from the name assets are 166 standard and 30 sports entries, so
        // sports.get(29) is the last sports entry.
        assertEquals(166, standard.size());
        assertEquals(30, sports.size());
        assertEquals("[Smile]", standard.get(0).getName());
        assertEquals(R.drawable.em_standard_smile, standard.get(0).getResId());
        assertEquals(R.drawable.em_sports_baseball, sports.get(29).getResId());
        // A name of either language finds its icon; an unknown bracketed word finds none.
        assertEquals(R.drawable.em_standard_thumb, manager.getImgByName("[点赞]"));
        assertEquals(0, manager.getImgByName("[Nothing]"));

        TextView view = new TextView(mApp);
        SpannableString shown = EmoticonHelperWrapper.getInstance().getEmoticonHelper()
            .formatSpanableStr(mApp, view, "hi [Thumb] [Nothing]");
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, shown.getSpanStart(spans[0]));
        assertEquals(10, shown.getSpanEnd(spans[0]));
    }

    @Test
    public void localeChangeSwitchesNamesAndTranslatesRecentOnes() {
        EmoticonsLoader.getInstance().init(mApp);
        EmoticonsLoader.getInstance().initData();
        EmojiIconsManager manager = EmojiIconsManager.getInstance();
        manager.loadRecentEmoji(mApp);
        // Adding index 1, then 0, then 1 again gives "[Relieved];[Smile]": re-adding moves an item
        // to the front instead of duplicating it, and the saved string is ';'-joined with the most
        // recent first.
        manager.updateRecentEmoji(manager.getEmojiList(EmoJiEnum.STANDARD_EMOJI).get(1));
        manager.updateRecentEmoji(manager.getEmojiList(EmoJiEnum.STANDARD_EMOJI).get(0));
        manager.updateRecentEmoji(manager.getEmojiList(EmoJiEnum.STANDARD_EMOJI).get(1));
        assertEquals("[Relieved];[Smile]", recentSaved());

        Locale.setDefault(Locale.CHINA);
        mApp.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The broadcast is delivered through the main looper, so idle() runs the loader's receiver
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[微笑]", manager.getEmojiList(EmoJiEnum.STANDARD_EMOJI).get(0).getName());
        // The saved recent names are rewritten in the new language and keep their order.
        assertEquals("[欣慰];[微笑]", recentSaved());
        // The sports pack is renamed too, so its baseball name is now a key in getAllData.
        assertTrue(manager.getAllData().containsKey("[棒球]"));
    }

    @Test
    public void localeChangeBetweenTwoOtherLanguagesKeepsRecentOnes() {
        EmoticonsLoader.getInstance().init(mApp);
        EmoticonsLoader.getInstance().initData();
        EmojiIconsManager manager = EmojiIconsManager.getInstance();
        manager.loadRecentEmoji(mApp);
        manager.updateRecentEmoji(manager.getEmojiList(EmoJiEnum.STANDARD_EMOJI).get(0));
        assertEquals("[Smile]", recentSaved());

        Locale.setDefault(Locale.FRANCE);
        mApp.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        // With French as the new locale, the test expects the English names and an unchanged saved
        // recent list.
        assertEquals("[Smile]", manager.getEmojiList(EmoJiEnum.STANDARD_EMOJI).get(0).getName());
        assertEquals("[Smile]", recentSaved());
    }

    private String recentSaved() {
        // Reads the value the manager persists: file EMOJI_RECENT, mode 0 (MODE_PRIVATE), key
        // recent_emoji, with an empty string when nothing was saved.
        return mApp.getSharedPreferences("EMOJI_RECENT", 0).getString("recent_emoji", "");
    }
}
