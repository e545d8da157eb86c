package com.huawei.base.mvp;

import androidx.annotation.NonNull;

/**
 * The model of a presenter: does the work the presenter asks for and answers through it.
 *
 * @param <P> the presenter
 * @param <CONTRACT> what the model offers to the presenter
 */
public abstract class BaseModel<P extends BasePresenter, CONTRACT> {
    protected P presenter;

    public BaseModel() {
    }

    public BaseModel(P presenter) {
        this.presenter = presenter;
    }

    @NonNull
    public abstract CONTRACT getContract();
}
