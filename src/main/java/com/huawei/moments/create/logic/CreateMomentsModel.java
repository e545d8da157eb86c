/*
 * Supplies the model side of the moments-creation contract; the model holds no state or
 * operations, and each getContract call returns a fresh empty implementation.
 */
package com.huawei.moments.create.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;

public class CreateMomentsModel extends BaseModel<CreateMomentsPresenter, CreateMomentsContract.Model> {
    public CreateMomentsModel(CreateMomentsPresenter parPresenter) {
        super(parPresenter);
    }

    @NonNull
    @Override
    public CreateMomentsContract.Model getContract() {
        return new MyModel();
    }

    private static class MyModel implements CreateMomentsContract.Model {
    }
}
