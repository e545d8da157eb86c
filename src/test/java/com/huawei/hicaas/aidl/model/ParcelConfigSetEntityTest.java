package com.huawei.hicaas.aidl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.os.Parcel;

import com.huawei.base.utils.BundleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The CaaS service answers a config query with a bundle holding the config set under its class's
 * simple name; the client reads it back on its side of the binder.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelConfigSetEntityTest {
    @Test
    public void configSetWithAnExtendedMapArrivesWithThatMap() {
        HashMap<String, String> extended = new HashMap<>();
        extended.put("smcMaxLength", "500");
        ParcelConfigSetEntity sent = new ParcelConfigSetEntity();
        sent.setBeidouConfig("{\"enable\":1}");
        sent.setExtendedConfigMap(extended);
        Bundle answer = new Bundle();
        answer.putParcelable(ParcelConfigSetEntity.class.getSimpleName(), sent);

        // the answer crosses the binder
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(answer);
        parcel.setDataPosition(0);
        Bundle received = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        ParcelConfigSetEntity entity = BundleHelper.getParcelableFromRemoteBundle(received,
            ParcelConfigSetEntity.class);
        assertNotNull(entity);
        assertEquals("{\"enable\":1}", entity.getBeidouConfig());
        assertEquals(extended, entity.getExtendedConfigMap());
    }
}
