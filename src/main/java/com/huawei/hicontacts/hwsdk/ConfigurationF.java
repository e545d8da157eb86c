package com.huawei.hicontacts.hwsdk;

import android.content.res.Configuration;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.android.content.res.ConfigurationEx;

public class ConfigurationF {
    private ConfigurationF() {
    }

    /**
     * whether in simple mode
     *
     * @return true if simple mode
     * @throws RemoteException exception in parcel process
     */
    public static boolean isSimpleModeOn() throws RemoteException {
        // RemoteException from reading the configuration is passed on to the caller.
        Configuration conf = ActivityManagerF.getConfiguration();
        // Only the value 2 counts as simple mode. Any other value means off.
        return 2
                == new ConfigurationEx(conf).getSimpleuiMode();
    }

    /**
     * get current theme config
     *
     * @param configuration config
     * @return theme
     */
    public static int getCurrentThemeId(@NonNull Configuration configuration) {
        // Returns 0 for null despite the @NonNull annotation.
        if (configuration == null) {
            return 0;
        }
        return new ConfigurationEx(configuration).getExtraConfigTheme();
    }
}
