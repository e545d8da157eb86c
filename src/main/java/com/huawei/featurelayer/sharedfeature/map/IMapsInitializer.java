/*
 * Map setup: provider type queries, network and coordinate-library switches taking boxed Boolean,
 * the coordinate type, and initialize overloads declared to throw RemoteException.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;
import android.os.RemoteException;

public interface IMapsInitializer {
    int getProviderType();

    void setNetworkEnabled(Boolean enabled);

    void setDownloadCoordinateConvertLibrary(Boolean download);

    int enableAutoSwitchProvider();

    void setCoordType(HwCoordType coordType);

    void initialize() throws RemoteException;

    void initialize(Context context) throws RemoteException;
}
