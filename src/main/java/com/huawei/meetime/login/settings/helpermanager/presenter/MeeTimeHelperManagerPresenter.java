/*
 * Connects the helper-manager view to its model. Queries run as a task on the ThreadExecutor.
 * Results and errors that come back through the presenter contract are posted through the supplied
 * Handler, so the view is touched only on that handler's thread. The model is built in the
 * constructor from this presenter and the activity. The generic handler type lets the caller
 * choose which looper those posts run on.
 */
package com.huawei.meetime.login.settings.helpermanager.presenter;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.meetime.login.settings.helpermanager.MeeTimeHelperManagerContract;
import com.huawei.meetime.login.settings.helpermanager.model.MeeTimeHelperManagerModel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * Presenter of the MeeTime helper manager
 *
 */
public class MeeTimeHelperManagerPresenter<T extends Handler> extends
    BasePresenter<MeeTimeHelperManagerContract.View, MeeTimeHelperManagerModel, MeeTimeHelperManagerContract.Presenter>
    implements MeeTimeHelperManagerContract.Presenter {
    private static final String TAG = "MeeTimeHelperManagerPresenter";

    private final WeakReference<FragmentActivity> mFragmentWeakReference;

    private final T mHandler;

    @Override
    @NonNull
    public MeeTimeHelperManagerContract.Presenter getContract() {
        return this;
    }

    @Override
    public void bindView(@NonNull MeeTimeHelperManagerContract.View view) {
        super.bindView(view);
    }

    @Override
    @NonNull
    public MeeTimeHelperManagerModel getModel() {
        return model;
    }

    /**
     * 构造函数
     *
     * @param handler handler
     * @param activity 当前Activity
     */
    public MeeTimeHelperManagerPresenter(@NonNull T handler, @NonNull FragmentActivity activity) {
        mFragmentWeakReference = new WeakReference<>(activity);
        mHandler = handler;
        // Sets the inherited model field from this presenter and the activity; getModel returns
        // that field without a null check, so it depends on this assignment.
        model = new MeeTimeHelperManagerModel(this, activity);
    }

    @Override
    public void getMeeTimeHelperInfo(String traceInfo) {
        // The model is checked inside the task, at execution time, not when the task is queued.
        ThreadExecutor.getInstance().execute(() -> {
            if(model != null) {
                getModel().getContract().getMeeTimeHelperInfo(traceInfo);
            }
        });
    }

    @Override
    public void handlerQueryError(int resultCode, String message) {
        // Can be called from any thread, because the view call is posted to the handler; getView
        // is read only when the Runnable runs, and if it is empty then the error is dropped.
        Optional.ofNullable(mHandler).ifPresent(handler -> handler.post(() -> getView()
            .ifPresent(view -> view.queryMeeTimeHelperInfoError(resultCode, message))));
    }

    @Override
    public void unBindView() {
        super.unBindView();
    }

    @Override
    public void updateMeeTimeHelperManagerList(List<OfficialAccountData> list) {
        // The list is passed on by reference and reaches the view only if getView yields a view
        // when the posted Runnable executes.
        Optional.ofNullable(mHandler).ifPresent(handler -> handler.post(() -> getView()
            .ifPresent(view -> view.updateMeeTimeHelperManagerList(list))));
    }
}
