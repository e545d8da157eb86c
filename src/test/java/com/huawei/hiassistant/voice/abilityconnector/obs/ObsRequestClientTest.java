/*
 * Checks that uploading a file path that points to nothing still ends in exactly one callback
 * result, and that the result is not a success code.
 */
package com.huawei.hiassistant.voice.abilityconnector.obs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An upload request gets a result through its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ObsRequestClientTest {
    @Test
    public void missingFileIsReportedToTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        // Lets the client read network state under Robolectric without a permission denial.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://example.com/upload");
        // The file is never created in the cache directory, so the path names no file.
        bundle.putString("filePath", new File(app.getCacheDir(), "missing.pcm").getPath());
        List<VoicekitCallbackInfo> results = new ArrayList<>();

        new ObsRequestClient().putFileRequest(app, bundle, Collections.singletonMap("k", "v"), results::add);

        // The callback must fire once and before putFileRequest returns, because nothing waits
        // afterwards.
        assertEquals(1, results.size());
        // Only "not 0" is required; no particular failure code is pinned.
        assertNotEquals(0, results.get(0).getResultCode());
    }
}
