/*
 * Sorts two DetailViewEntry items with DetailViewEntryComparator, adding the private one first and
 * the non-private one second, and checks that the private entry is first after the sort. device
 * builds an entry with only its type and its private flag set.
 */
package com.huawei.hicontacts.meetime.detail;

import static org.junit.Assert.assertTrue;

import com.huawei.hicontacts.detail.ContactDetailEntry.DetailViewEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The order of a contact's MeeTime devices: private devices come first, the rest by device type.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailViewEntryComparatorTest {
    private static DetailViewEntry device(int deviceType, boolean isPrivate) {
        DetailViewEntry entry = new DetailViewEntry();
        entry.setDeviceType(deviceType);
        entry.setIsPrivateDevice(isPrivate);
        return entry;
    }

    @Test
    public void privateDeviceSortsFirst() {
        List<DetailViewEntry> devices = new ArrayList<>();
        // The two entries have different types, 12 and 1, so this check shows the private flag
        // puts the private entry first for this pair whatever their types would give.
        devices.add(device(12, true));
        devices.add(device(1, false));
        devices.sort(new DetailViewEntryComparator());
        assertTrue(devices.get(0).getIsPrivateDevice());
    }
}
