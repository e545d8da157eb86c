package com.huawei.meetime.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The stored login config decides which device types may log in alongside this one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginConfigHelperTest {
    @Test
    public void emptyMultiLoginListStillAcceptsPc() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // A config as the server may send it, with no multi-login entry.
        SharedPreferencesUtils.putLoginConfig(app,
            JsonUtils.toJson(new LoginConfig(new ArrayList<>(), new ArrayList<>(), 1)));

        assertTrue(LoginConfigHelper.isMultiLoginDeviceType(DeviceTypeEnum.PC.value()));
        assertFalse(LoginConfigHelper.isMultiLoginDeviceType(DeviceTypeEnum.PAD.value()));
    }
}
