package com.huawei.message.officialaccount.common.template.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A service account's card whose type is not a number gets no card view type (-1).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialCardFactoryTest {
    @Test
    public void cardWithATypeThatIsNoNumberHasNoViewType() {
        OfficialCardFactory factory = OfficialCardFactory.getInstance();

        assertEquals(-1, factory.getViewTypeByCardType("{\"type\":\"express\",\"source\":\"HAG\"}", null));
        assertEquals(-1, factory.getViewTypeByCardType("{\"type\":[3,2],\"source\":\"HAG\"}", null));
    }
}
