package com.huawei.hicontacts.meetime.synchronize.common;

import static org.junit.Assert.assertEquals;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.meetime.synchronize.db.ContactNumberTrunkDb;
import com.huawei.hicontacts.meetime.synchronize.db.ContactTrunkInfoDb;
import com.huawei.hicontacts.meetime.synchronize.model.ContactMirror;
import com.huawei.hicontacts.meetime.synchronize.model.ContactNumberTrunk;
import com.huawei.hicontacts.meetime.synchronize.model.ContactTrunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The new sync flow's trunk tables: each number row keeps the digest of its contacts, and each
 * trunk row keeps the XOR of the digests of the numbers in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCommonUtilsTest {
    private static final String NUMBER = "+8613800000001";

    private static List<ContactMirror> contact(String nickName) {
        ContactMirror mirror = new ContactMirror();
        mirror.setContactId(7L);
        mirror.setPhoneNumber(NUMBER);
        mirror.setNickName(nickName);
        return Collections.singletonList(mirror);
    }

    @Test
    public void changedContactReplacesItsDigestInTheTrunkChecksum() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        long trunkNumber = StringUtils.getChunkNumber(NUMBER);
        String oldAbstract = ContactCommonUtils.calcAbstractInfo(contact("Ann"), trunkNumber);
        ContactNumberTrunk numberTrunk = new ContactNumberTrunk();
        numberTrunk.setPhoneNumber(NUMBER);
        numberTrunk.setTrunkNumber(trunkNumber);
        numberTrunk.setAbstractInfo(oldAbstract);
        numberTrunk.setDeviceId(ContactsConstants.DEVICE_ID);
        ContactNumberTrunkDb.addNumberTrunkList(Collections.singletonList(numberTrunk));
        ContactTrunkInfoDb.addTrunkInfoList(Collections.singletonList(
                new ContactTrunkInfo(null, trunkNumber, oldAbstract, ContactsConstants.DEVICE_ID)));

        // The contact on the stored number is renamed: the trunk holds only this number, so its
        // checksum becomes the new digest.
        ContactCommonUtils.changeMirrorDataUpdateTrunkDb(contact("Bob"));

        List<String> checksums = ContactTrunkInfoDb.getAllTrunkInfo().stream()
                .filter(trunk -> trunk.getTrunkNumber() == trunkNumber)
                .map(ContactTrunkInfo::getChecksum).collect(Collectors.toList());
        assertEquals(Collections.singletonList(ContactCommonUtils.calcAbstractInfo(contact("Bob"), trunkNumber)),
                checksums);
    }
}
