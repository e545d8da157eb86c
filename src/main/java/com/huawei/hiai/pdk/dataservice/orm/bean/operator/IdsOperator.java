package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcelable;

/**
 * An operator of an ORM filter: its id (the wire format) and its SQL fragment.
 */
public interface IdsOperator extends Parcelable {
    int getOperatorId();

    String getSqlOperator();
}
