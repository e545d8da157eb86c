/*
 * Checks that a display mode set on HiCallVideoProvider reaches the vision service that the media
 * effect API, bound in ServiceFactory, hands out. The test binds a stub media effect whose vision
 * service records each mode it gets in a list the test also holds, builds the provider on a new
 * connection, sets a mode and compares the list. The teardown takes the binding out of the factory
 * again.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.view.Surface;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.hicaas.mediaeffect.api.IVisionCallBack;
import com.huawei.hicaas.mediaeffect.api.IVisionService;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A video call's remote video goes through the vision service when the media effect service has
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCallVideoProviderTest {
    /**
     * The factory's map is static, so without this removal the stub would stay bound for every
     * later test in the same process.
     */
    @After
    public void tearDown() throws Exception {
        // The field is read through reflection, with access forced, since the test reaches the map
        // directly rather than through a factory method.
        Field services = ServiceFactory.class.getDeclaredField("serviceMap");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).remove(IMediaEffectAPI.class.getName());
    }

    @Test
    public void displayModeReachesTheVisionService() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().init(app);
        // Filled by the stub's vision service: each setDisplayMode call appends its mode.
        List<Integer> modes = new ArrayList<>();
        // Bound before the provider exists, so any lookup the provider makes, at creation or
        // later, gets this stub.
        ServiceFactory.bindService(IMediaEffectAPI.class, new VisionOnlyMediaEffect(modes));
        HiCallVideoProvider provider = new HiCallVideoProvider(app,
            new CaasVoipConnection(false, Looper.getMainLooper(), app));

        provider.setDisplayMode(2);

        // List.of(2) holds only when exactly one call arrived, with mode 2: a repeated or extra
        // call would fail here.
        assertEquals(List.of(2), modes);
        provider.releaseResource();
    }

    /**
     * Only the vision service matters here; every other method does nothing or answers false, null
     * or a zeroed array.
     */
    private static class VisionOnlyMediaEffect implements IMediaEffectAPI {
        private final List<Integer> modes;

        VisionOnlyMediaEffect(List<Integer> modes) {
            this.modes = modes;
        }

        @Override
        public IVisionService getIVisionService(IVisionCallBack callback) {
            // A fresh vision service for each request. It reports every surface as set, and only
            // setDisplayMode leaves a trace.
            return new IVisionService() {
                public void enableSuperRes(boolean enable) {}
                public void releaseResource() {}
                public void setDisplayMode(int mode) {
                    modes.add(mode);
                }
                public boolean setDisplaySurface(Surface surface, int displayId) {
                    return true;
                }
                public void setResolution(int width, int height) {}
            };
        }

        public void enableSceneReplace(boolean enable) {}
        public int[] getBoardPlatformPara() {
            return new int[3];
        }
        public <T> T getCaptureAdapterInstance() {
            return null;
        }
        public boolean isBeautyFaceAffectCapture() {
            return false;
        }
        public boolean isEffectModeSupport(int mode) {
            return false;
        }
        public void onDisableLocalVideo(LocalVideoDisableType disableType) {}
        public void onSetupLocalVideo() {}
        public void onThermalChanged(int level) {}
        public void setBackGroundRes(String resPath) {}
    }
}
