/*
 * Base for fragments driven by a presenter. The presenter is built once in the constructor through
 * createPresenter and kept for the fragment's life. Lifecycle callbacks hand it the UI returned by
 * getUi: the UI is attached in onActivityCreated and again in onStart if the presenter holds none,
 * and it is released in onDestroyView. On stop the UI is either released or only stopped,
 * depending on whether the host is InCallActivity. UIs implementing CoverInterfaceListener are
 * never attached or stopped here. The hidden state is carried across recreation in the saved
 * bundle.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.cover.CoverInterfaceListener;

public abstract class BaseFragment<T extends Presenter<U>, U extends Ui> extends Fragment {
    private static final String KEY_FRAGMENT_HIDDEN = "key_fragment_hidden";
    /**
     * Created in the superclass constructor, so a subclass's createPresenter runs before that
     * subclass's own field initializers and must not rely on them.
     */
    private final T mPresenter;

    public BaseFragment() {
        mPresenter = createPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cover UIs are skipped here and in onStart, but onDestroyView still passes them to
        // onUiDestroy.
        if (getUi() != null && !(getUi() instanceof CoverInterfaceListener)) {
            getPresenter().onUiReady(getUi());
        }
    }

    public abstract T createPresenter();

    public T getPresenter() {
        return mPresenter;
    }

    public abstract U getUi();

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentDisplayManager) {
            ((FragmentDisplayManager) activity).onFragmentAttached(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            getPresenter().onRestoreInstanceState(savedInstanceState);
            // Reapplies the hidden state written by onSaveInstanceState by committing a hide
            // transaction; it is skipped when no fragment manager is available.
            if (BundleHelper.getBoolean(savedInstanceState, KEY_FRAGMENT_HIDDEN, false)) {
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction().hide(this).commit();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPresenter().onUiDestroy(getUi());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an InCallActivity host gets the resume notification.
        if (getActivity() instanceof InCallActivity) {
            mPresenter.onUiResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mPresenter.onSaveInstanceState(bundle);
        bundle.putBoolean(KEY_FRAGMENT_HIDDEN, isHidden());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUi() != null && !(getUi() instanceof CoverInterfaceListener)) {
            // Avoids a second onUiReady after onActivityCreated, and reattaches the UI after
            // onStop released it under a non-in-call host.
            if (mPresenter.getUi() == null) {
                mPresenter.onUiReady(getUi());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getUi() != null && !(getUi() instanceof CoverInterfaceListener)) {
            // Outside InCallActivity every stop fully releases the UI, so onStart must reattach
            // it; inside it the presenter only gets onUiStop and keeps the UI.
            if (!(getActivity() instanceof InCallActivity)) {
                mPresenter.onUiDestroy(getUi());
            } else {
                mPresenter.onUiStop();
            }
        }
    }
}
