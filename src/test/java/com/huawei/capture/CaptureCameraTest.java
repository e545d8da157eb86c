package com.huawei.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureResult;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.base.utils.AppHolder;
import com.huawei.capture.event.VideoAvailableEvent;
import com.huawei.capture.opengl.widget.CameraView;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.utils.StoryTypes;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Taking a picture: the capture screen opens the back camera once its GL surface has a size (the
 * GL thread of the camera view calls its renderer; here the test calls it, as Robolectric runs no
 * GL thread), with the preview size that fits the surface; the shutter asks the camera for a still
 * picture, whose JPEG (written here into the picture reader, as the camera would) is saved, shown,
 * and on confirm handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureCameraTest.JpegSurfaceImage.class)
public class CaptureCameraTest {
    private Context previousContext;

    private ActivityController<CaptureActivity> controller;

    private CameraCharacteristics back;

    private boolean frescoWasUp;

    /**
     * The camera's JPEG in an image of the picture reader: Robolectric's reader images have no
     * planes, so this gives the one plane a JPEG image has, holding {@link #sJpeg}.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class JpegSurfaceImage extends ShadowImageReader.ShadowSurfaceImage {
        static byte[] sJpeg = new byte[0];

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long readerUsage) throws Exception {
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> constructor = planeClass.getDeclaredConstructor(
                Class.forName("android.media.ImageReader$SurfaceImage"), int.class, int.class, ByteBuffer.class);
            constructor.setAccessible(true);
            Object planes = Array.newInstance(planeClass, 1);
            Array.set(planes, 0, constructor.newInstance(ReflectionHelpers.getField(this, "surfaceImage"), 0, 0,
                ByteBuffer.wrap(sJpeg)));
            return planes;
        }
    }

    @Before
    public void setUp() {
        frescoWasUp = Fresco.hasBeenInitialized();
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO);
        back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // No flash: the picture is taken without the flash metering that a flash camera first runs.
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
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
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Fresco is kept per process: the capture screen sets it up when it finds none; left as found.
        if (!frescoWasUp) {
            Fresco.shutDown();
            ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        }
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    /**
     * Starts the capture screen for pictures as a caller does and lets its camera view get a
     * portrait surface; returns the screen's camera manager once its preview session is up.
     */
    private CaptureManager openCapture(FragmentActivity host, CaptureConstant.CaptureMode mode) {
        Capture.create(host).setCaptureMode(mode).startForResult(8);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        Workers.drain();

        CameraView view = controller.get().findViewById(R.id.camera_view);
        assertNotNull(view);
        // What the view's GL thread does once the window has given it a portrait surface.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1080, 1920);
        Workers.drain();
        CaptureManager manager = ReflectionHelpers.getField(view, "mCaptureManager");
        // The camera answers on the manager's camera thread.
        idleCameraThread(manager);
        ShadowLooper.idleMainLooper();
        return manager;
    }

    /**
     * What the camera does for a still capture: it writes a JPEG of this size into the picture
     * reader, whose listener runs on the camera thread.
     */
    private static void cameraWritesJpeg(CaptureManager manager, int width, int height) {
        Bitmap taken = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        taken.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JpegSurfaceImage.sJpeg = jpeg.toByteArray();
        ImageReader reader = ReflectionHelpers.getField(manager, "mImageReader");
        Surface surface = reader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
        idleCameraThread(manager);
        Workers.drain();
    }

    private static void idleCameraThread(CaptureManager manager) {
        Handler cameraThread = ReflectionHelpers.getField(manager, "mBackgroundHandler");
        shadowOf(cameraThread.getLooper()).idle();
    }

    @Test
    public void aStorysTextPageShowsItsHintAndOpensTheTextEditor() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A new story opens the capture with its text page, as the stories' create button does.
        Capture.create(host).setShowCameraCaptureText(true).setNeedPreview(false).setSupportRotation(true)
            .setCaptureMode(CaptureConstant.CaptureMode.ONLY_PICTURE)
            .start(StoryUtils.EDITOR_ACTIVITY, StoryTypes.STORY_IMAGE.getStoryType());
        controller = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Workers.drain();
        CaptureActivity capture = controller.get();
        // The carousel's "text" turns the pager to the text page.
        TextView textTab = capture.findViewById(R.id.textView_text_story);
        assertEquals(capture.getString(R.string.ms_capture_tab_text), textTab.getText().toString());
        textTab.performClick();
        assertEquals(2, ((ViewPager) capture.findViewById(R.id.pager)).getCurrentItem());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // On the text page's dark bar the carousel's labels are light.
        assertTrue(Color.luminance(textTab.getCurrentTextColor()) > 0.5f);

        TextView hint = capture.findViewById(R.id.text_story_hint);
        assertEquals(capture.getString(R.string.st_text_editor_hint), hint.getText().toString());
        assertTrue(hint.isShown() && hint.getHeight() > 0);
        for (int id : new int[] {R.id.back_button, R.id.share_link_image, R.id.color_chooser_image}) {
            View button = capture.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0);
        }
        // A tap on the hint opens the text editor with the page's text template.
        hint.performClick();
        Intent editor = shadowOf(capture).getNextStartedActivity();
        assertEquals(StoryUtils.EDITOR_ACTIVITY, editor.getComponent().getClassName());
        assertEquals(StoryTypes.STORY_TEXT.getStoryType(), editor.getStringExtra("extra data"));
        assertTrue(editor.<TemplateModel>getParcelableExtra("template_data") != null);
    }

    @Test
    public void backCameraOpensOnTheSurfaceSize() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaptureManager manager = openCapture(host, CaptureConstant.CaptureMode.ONLY_PICTURE);
        CameraDevice device = ReflectionHelpers.getField(manager, "mCameraDevice");
        assertNotNull(device);
        assertEquals("0", device.getId());
        // The camera's 1920x1080 stream fits the surface best; the manager gives it turned upright.
        assertEquals(new Size(1080, 1920), manager.getPreviewSize());
        assertNotNull("the preview session is configured", ReflectionHelpers.getField(manager, "mPreviewSession"));
    }

    @Test
    public void aPictureTakenIsConfirmedAndReturned() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaptureManager manager = openCapture(host, CaptureConstant.CaptureMode.ONLY_PICTURE);
        CaptureActivity capture = controller.get();
        // Half a second on: the shutter takes no picture within 500 ms of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View shutter = capture.findViewById(R.id.picture_button);
        assertTrue(shutter.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50L, MotionEvent.ACTION_UP, 10f, 10f, 0));
        // The shutter's press animation ends, then the still picture is asked of the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleCameraThread(manager);

        // The camera writes its JPEG into the picture reader that the still capture targets.
        cameraWritesJpeg(manager, 64, 48);

        // The picture is saved and shown; confirm hands it to the caller.
        String shot = manager.getImagePath();
        assertTrue(new File(shot).isFile());
        capture.findViewById(R.id.picture_preview_confirm).performClick();
        Workers.drain();

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        JsonArray picked = JsonParser.parseString(shadowOf(capture).getResultIntent().getStringExtra("selected media"))
            .getAsJsonArray();
        assertEquals(1, picked.size());
        JsonObject picture = picked.get(0).getAsJsonObject();
        assertEquals("image/jpeg", picture.get("mimeType").getAsString());
        String path = picture.get("path").getAsString();
        assertTrue(path, path.startsWith(new File(Environment.getExternalStorageDirectory(), "Pictures/Meetime").getPath()));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(64, bounds.outWidth);
        assertEquals(48, bounds.outHeight);
        // The returned entity carries the picture's size.
        assertEquals(64, picture.get("width").getAsInt());
        assertEquals(48, picture.get("height").getAsInt());
    }

    /**
     * Recording a video: a long press records, its first frame is the camera's still picture, and
     * the video is shown with that frame and on confirm handed back. The recording itself is the
     * GL renderer's (its frames go to the encoder through EGL on the GL thread, which Robolectric
     * does not run): the test writes the file and posts what the recorder posts when it stops.
     */
    @Test
    public void aVideoRecordedIsConfirmedAndReturned() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaptureManager manager = openCapture(host, CaptureConstant.CaptureMode.PICTURE_AND_RECORDER);
        CaptureActivity capture = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View shutter = capture.findViewById(R.id.picture_button);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        // Held past the long press: recording starts and the camera is asked for the first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleCameraThread(manager);
        cameraWritesJpeg(manager, 64, 48);
        // The file the renderer records into (its prepare step takes the manager's video path).
        String recording = manager.getVideoPath();
        Files.write(new File(recording).toPath(), new byte[2000]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // What the recorder posts once its encoder has stopped.
        EventBus.getDefault().post(new VideoAvailableEvent(recording, false));
        Workers.drain();

        // The preview shows the first frame; confirm saves the video into the gallery folder and returns it.
        ImageView firstFrame = capture.findViewById(R.id.video_first_frame);
        Bitmap shown = ((BitmapDrawable) firstFrame.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        capture.findViewById(R.id.confirm).performClick();
        Workers.drain();

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        JsonArray picked = JsonParser.parseString(shadowOf(capture).getResultIntent().getStringExtra("selected media"))
            .getAsJsonArray();
        assertEquals(1, picked.size());
        JsonObject video = picked.get(0).getAsJsonObject();
        assertEquals("video/mp4", video.get("mimeType").getAsString());
        String path = video.get("path").getAsString();
        assertTrue(path, path.startsWith(new File(Environment.getExternalStorageDirectory(), "Pictures/Meetime").getPath()));
        assertEquals(2000L, new File(path).length());
        assertFalse("the recording moved", new File(recording).exists());
    }

    /**
     * A camera with flash, in its automatic flash mode: the shutter first lets auto exposure meter
     * (the precapture sequence), and the picture is taken once a preview frame reports that the
     * exposure has left it.
     */
    @Test
    public void aFlashCameraMetersBeforeThePicture() throws Exception {
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaptureManager manager = openCapture(host, CaptureConstant.CaptureMode.ONLY_PICTURE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View shutter = controller.get().findViewById(R.id.picture_button);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50L, MotionEvent.ACTION_UP, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(CaptureConstant.CaptureState.STATE_WAITING_PRE_CAPTURE, ReflectionHelpers.getField(manager, "mState"));

        // The preview frames' results, as the camera reports them to the repeating request's callback.
        CameraCaptureSession.CaptureCallback frames = ReflectionHelpers.getField(manager, "mCaptureCallback");
        CameraCaptureSession session = ReflectionHelpers.getField(manager, "mPreviewSession");
        frames.onCaptureCompleted(session, null, TotalCaptureResultBuilder.newBuilder()
            .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_PRECAPTURE).build());
        assertEquals(CaptureConstant.CaptureState.STATE_WAITING_NON_PRE_CAPTURE,
            ReflectionHelpers.getField(manager, "mState"));
        frames.onCaptureCompleted(session, null, TotalCaptureResultBuilder.newBuilder()
            .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED).build());
        assertEquals(CaptureConstant.CaptureState.STATE_WAITING_NON_PRE_CAPTURE,
            ReflectionHelpers.getField(manager, "mState"));
        frames.onCaptureCompleted(session, null, TotalCaptureResultBuilder.newBuilder()
            .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED).build());
        assertEquals(CaptureConstant.CaptureState.STATE_PICTURE_TAKEN, ReflectionHelpers.getField(manager, "mState"));

        cameraWritesJpeg(manager, 32, 24);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(manager.getImagePath(), bounds);
        assertEquals(32, bounds.outWidth);
    }

    @Test
    public void aPictureDroppedInThePreviewIsDeletedAndTheCameraShown() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaptureManager manager = openCapture(host, CaptureConstant.CaptureMode.ONLY_PICTURE);
        CaptureActivity capture = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View shutter = capture.findViewById(R.id.picture_button);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50L, MotionEvent.ACTION_UP, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cameraWritesJpeg(manager, 64, 48);
        File shot = new File(manager.getImagePath());
        assertTrue(shot.isFile());
        assertFalse("the preview covers the camera", shutter.isShown());

        capture.findViewById(R.id.picture_preview_back).performClick();
        Workers.drain();

        assertFalse("the picture taken is dropped", shot.exists());
        assertFalse(capture.isFinishing());
        assertTrue("the camera is shown again", shutter.isShown());
    }

    @Test
    public void theCameraDoesNotOpenDuringAPhoneCall() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
            .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Capture.create(host).setCaptureMode(CaptureConstant.CaptureMode.ONLY_PICTURE).startForResult(8);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
            shadowOf(host).getNextStartedActivityForResult().intent).create().get();

        assertTrue(capture.isFinishing());
        assertEquals(capture.getString(R.string.ms_media_effect_calling), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCaptureOpenedWithoutItsConfigClosesItsScreen() {
        // The screen's intent carries no capture config.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, new CaptureFragment()).commitNow();

        assertTrue(host.get().isFinishing());
        host.pause().stop().destroy();
    }
}
