package com.huawei.hicontacts.blacklist.edit;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;

/**
 * The contacts chosen on the blocklist's edit screen, which its list and its chips share: a contact
 * counts once however often it is picked (by its contact id), and each change is told to the other
 * views, not to the one that made it.
 */
public class BlockListSelectionTest {
    private static final BlackListEditSelectedRepo REPO = BlackListEditSelectedRepo.INSTANCE;

    /** A view that counts the changes it is told of. */
    private static class Counter implements BlackListEditSelectedRepo.SelectionChangeListener {
        int changes;

        @Override
        public void onSelectionChanged() {
            changes++;
        }
    }

    @After
    public void tearDown() {
        REPO.clear();
    }

    @Test
    public void contactIsSelectedOnceAndOtherViewsAreTold() {
        Counter list = new Counter();
        Counter chips = new Counter();
        REPO.registerDataObserver(list);
        REPO.registerDataObserver(chips);

        REPO.addItem(list, new SelectedItem(7L, "acc", "Ann", Collections.singletonList("+8613800000001"), null));
        assertEquals(0, list.changes);
        assertEquals(1, chips.changes);
        // The same contact with another number is the same selection and changes nothing.
        REPO.addItem(list, new SelectedItem(7L, "acc", "Ann", Collections.singletonList("+8613800000002"), null));
        REPO.addItem(chips, new SelectedItem(8L, "acc", "Bob", null, null));
        assertEquals(2, REPO.getSelectedItems().size());
        assertEquals(1, list.changes);
        assertEquals(1, chips.changes);

        // Removing a chip removes the contact, whichever of its rows the chip holds.
        REPO.removeItem(chips, new SelectedItem(7L, "", null, null, null));
        assertEquals(1, REPO.getSelectedItems().size());
        assertEquals("Bob", REPO.getSelectedItems().get(0).getName());
        assertEquals(2, list.changes);

        REPO.unregisterDataObserver(list);
        REPO.clearItem(chips);
        assertEquals(0, REPO.getSelectedItems().size());
        assertEquals(2, list.changes);
    }
}
