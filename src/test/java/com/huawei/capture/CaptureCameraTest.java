package com.huawei.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.util.Size;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.base.utils.AppHolder;
import com.huawei.capture.opengl.widget.CameraView;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.Workers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Taking a picture: the capture screen opens the back camera once its GL surface has a size (the
 * GL thread of the camera view calls its renderer; here the test calls it, as Robolectric runs no
 * GL thread), with the preview size that fits the surface.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureCameraTest {
    private Context previousContext;

    @Before
    public void setUp() {
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // Its streams by the camera's own formats: 0x22 the preview surfaces, 0x21 the JPEG pictures.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(0x22, new Size(1920, 1080))
            .addOutputSize(0x22, new Size(640, 480))
            .addOutputSize(0x21, new Size(1920, 1080))
            .addOutputSize(0x21, new Size(640, 480)).build());
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", back);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void backCameraOpensOnTheSurfaceSize() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Capture.create(host).setCaptureMode(CaptureConstant.CaptureMode.ONLY_PICTURE).startForResult(8);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        Workers.drain();

        CameraView view = capture.findViewById(R.id.camera_view);
        assertNotNull(view);
        // What the view's GL thread does once the window has given it a portrait surface.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1080, 1920);
        Workers.drain();
        CaptureManager manager = ReflectionHelpers.getField(view, "mCaptureManager");
        // The camera answers on the manager's camera thread.
        Handler cameraThread = ReflectionHelpers.getField(manager, "mBackgroundHandler");
        shadowOf(cameraThread.getLooper()).idle();
        ShadowLooper.idleMainLooper();
        CameraDevice device = ReflectionHelpers.getField(manager, "mCameraDevice");
        assertNotNull(device);
        assertEquals("0", device.getId());
        // The camera's 1920x1080 stream fits the surface best; the manager gives it turned upright.
        assertEquals(new Size(1080, 1920), manager.getPreviewSize());
        assertNotNull("the preview session is configured", ReflectionHelpers.getField(manager, "mPreviewSession"));
    }
}
