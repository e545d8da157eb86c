package com.huawei.hicaas.mediaeffect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.Cursor;

import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectProvider;
import com.huawei.hicaas.mediaeffect.database.MediaEffectProvider;
import com.huawei.hicaas.mediaeffect.database.SceneDataBaseHelper;
import com.huawei.hicaas.mediaeffect.effectmode.beautyface.BeautyFace;
import com.huawei.hicaas.mediaeffect.model.MediaEffectConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media effect service that the call screens bind: a beauty level asked for through its
 * binder is taken by the beauty mode, which applies it to the camera's capture requests. No camera
 * is open here, so the mode keeps the level and the request stops at the missing capture adapter;
 * the binder answers without an error. Which modes a phone has comes from the effect config
 * (res/xml/hw_mediaeffect_cfg.xml), by the phone's platform: this machine's is not listed, so
 * night enhancement is off; a mode the service does not know is not supported either. The low
 * light engine's native library is a device here: it loads and answers 0. The cloud's list of
 * scene thumbnails, handed over through the binder, is mirrored in the scene resource table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.lowlightenhance")
public class MediaEffectServiceTest {
    @Test
    public void beautyLevelIsTakenWithoutAnOpenCamera() throws Exception {
        ContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        MediaEffectServiceImpl service = Robolectric.buildService(MediaEffectServiceImpl.class).create().get();
        IMediaEffectProvider provider = IMediaEffectProvider.Stub.asInterface(
            service.onBind(new Intent("com.huawei.mediaeffect.MediaEffectService")));

        provider.beautyFace(6);
        assertEquals(6, BeautyFace.getInstance().getBeautyLevel());

        assertFalse(provider.isEffectModeSupport(MediaEffectConstants.EffectMode.EFFECT_MODE_NIGHT));
        assertFalse(provider.isEffectModeSupport(0b1000));
    }

    @Test
    public void thumbnailListReplacesAThumbnailNotYetDownloaded() throws Exception {
        ContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(MediaEffectProvider.class, "com.huawei.meetime.mediaeffect");
        MediaEffectServiceImpl service = Robolectric.buildService(MediaEffectServiceImpl.class).create().get();
        IMediaEffectProvider provider = IMediaEffectProvider.Stub.asInterface(
            service.onBind(new Intent("com.huawei.mediaeffect.MediaEffectService")));

        provider.updateThumbnails(Collections.singletonList("beach.jpg"));
        provider.updateThumbnails(Collections.singletonList("lake.jpg"));

        List<String> names = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaEffectProvider.getTableUri(MediaEffectProvider.TABLE_SCENE_PICTURE), null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(
                    cursor.getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME)));
            }
        }
        assertEquals(Collections.singletonList("lake.jpg"), names);
    }
}
