package com.huawei.hicontacts.detail;

import android.os.Bundle;

import com.huawei.hicontacts.widget.IBasePresenter;

/**
 * Presenter tied to the detail activity lifecycle rather than to a fragment.
 */
public interface IContactDetailMainPresenter extends IBasePresenter {
    void onActivityCreate(Bundle savedInstanceState);

    void onActivityDestroy();

    /**
     * The model that loads the contact; null when it could not be made.
     */
    IContactLoaderModel getContactLoaderModel();
}
