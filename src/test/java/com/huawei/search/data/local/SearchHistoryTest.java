package com.huawei.search.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.base.utils.AppHolder;
import com.huawei.search.data.model.ContactModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's history of opened contacts (record.db): the newest first, a name once (a
 * contact searched again moves to the top), rows without a contact left out; one entry or all can
 * be removed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        // Both are process-wide; each test has its own application and files.
        Field context = AppHolder.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(AppHolder.getInstance(), null);
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        Field instance = HistorySearchRepository.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (ContactModel model : HistorySearchRepository.getInstance().queryHistorySearchList()) {
            names.add(model.getDisplayName() + "#" + model.getContactId());
        }
        return names;
    }

    @Test
    public void historyKeepsEachContactOnceNewestFirst() {
        HistorySearchRepository history = HistorySearchRepository.getInstance();
        history.putNewSearch("Ann", 1, 7L);
        history.putNewSearch("Bob", 1, 8L);
        history.putNewSearch("Cat", 1, 0L);
        history.putNewSearch("Ann", 1, 7L);
        assertEquals(List.of("Ann#7", "Bob#8"), names());
        assertTrue(history.isExist(HistorySearchRepository.HistorySearchTable.NAME, "Cat"));

        history.deleteHistorySearch(HistorySearchRepository.HistorySearchTable.NAME, "Ann");
        assertEquals(List.of("Bob#8"), names());
        history.deleteAllHistorySearch();
        assertEquals(List.of(), names());
    }
}
