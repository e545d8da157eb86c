/*
 * Declares the fragment lifecycle callbacks a presenter receives on top of IBasePresenter;
 * creation callbacks get both the saved state and the launching intent.
 */
package com.huawei.hicontacts.detail;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hicontacts.widget.IBasePresenter;

public interface IFragmentPresenter extends IBasePresenter {
    void onCreate(Bundle savedInstanceState, Intent intent);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityCreated(Bundle savedInstanceState, Intent intent);

    void onSaveInstanceState(Bundle outState);
}
