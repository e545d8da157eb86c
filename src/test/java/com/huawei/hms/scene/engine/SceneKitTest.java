package com.huawei.hms.scene.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hms.scene.backend.BackEndSupport;
import com.huawei.hms.scene.backend.IndexType;
import com.huawei.hms.scene.math.Matrix4;
import com.huawei.hms.scene.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene kit starts and computes on the Java side; the renderer itself is native and absent
 * here, so creating a kit stops at the native boundary.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneKitTest {
    @Test
    public void kitInitializesThenStopsAtTheNativeRenderer() {
        List<String> events = new ArrayList<>();
        LoadKit.initialize(RuntimeEnvironment.getApplication(), new LoadKit.Callback() {
            @Override
            public void onInitialized() {
                events.add("initialized");
            }

            @Override
            public void onException(Throwable e) {
                events.add("exception");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[initialized]", events.toString());

        try {
            Kit.create(BackEndSupport.OPENGLES);
            fail("no native renderer here");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("JNI"));
        }
    }

    @Test
    public void sceneMathInvertsAndCrosses() {
        Matrix4 scale = new Matrix4(new float[] {2, 0, 0, 0, 0, 4, 0, 0, 0, 0, 8, 0, 0, 0, 0, 1});
        Matrix4 product = Matrix4.multiply(scale, scale.inverse());
        for (int index = 0; index < 16; index++) {
            assertEquals(Matrix4.IDENTITY.getValue()[index], product.getValue()[index], 1e-6f);
        }
        Vector3 cross = Vector3.cross(Vector3.RIGHT, Vector3.UP);
        assertEquals(Vector3.BACK.z, cross.z, 0f);
    }

    @Test
    public void nativeIndexTypesMapBackAndUnknownOnesAreRefused() {
        assertSame(IndexType.INDEX_UINT32, IndexType.objectToEnum(1));
        try {
            IndexType.objectToEnum(7);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("7"));
        }
    }
}
