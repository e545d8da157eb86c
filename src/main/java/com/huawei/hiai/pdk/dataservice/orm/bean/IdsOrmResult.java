/*
 * Holds the outcome of an ORM call, made up of a status code plus an int, a long or a list of
 * Parcelables, and converts it to and from a Bundle under fixed keys. buildBundle writes all four
 * entries and fromBundle reads the same keys back, so the two methods must share the key
 * constants.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

public class IdsOrmResult {
    private static final String IDS_ORM_RESULT_RESULT_CODE_KEY = "resultCode";
    private static final String IDS_ORM_RESULT_RESULT_INT_KEY = "resultInt";
    private static final String IDS_ORM_RESULT_RESULT_LONG_KEY = "resultLong";
    private static final String IDS_ORM_RESULT_RESULT_LIST_KEY = "resultList";

    private static final String TAG = IdsOrmRequest.class.getSimpleName();
    /**
     * Success is 0 and error is -1. A Bundle with no code key also reads back as 0, because that
     * is Bundle's default for a missing int.
     */
    public static final int IDS_ORM_RESULT_RESULT_CODE_SUCCESS = 0;
    public static final int IDS_ORM_RESULT_RESULT_CODE_ERROR = -1;


    private int resultCode;
    private int resultInt;
    private long resultLong;
    private ArrayList<? extends Parcelable> resultList;

    public IdsOrmResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public IdsOrmResult(int resultCode, int resultInt) {
        this(resultCode);
        this.resultInt = resultInt;
    }

    public IdsOrmResult(int resultCode, long resultLong) {
        this(resultCode);
        this.resultLong = resultLong;
    }

    public IdsOrmResult(int resultCode, ArrayList<? extends Parcelable> resultList) {
        this(resultCode);
        this.resultList = resultList;
    }

    /**
     * A null bundle gives an error result with every other field at its default. Missing keys fall
     * back to Bundle defaults of 0, so for example a bundle holding only resultList yields code 0,
     * resultInt 0 and resultLong 0.
     */
    public static IdsOrmResult fromBundle(Bundle bundle) {
        if (bundle == null) {
            return new IdsOrmResult(IDS_ORM_RESULT_RESULT_CODE_ERROR);
        }
        // The class loader is set before reading so that Parcelable items in the list can be
        // rebuilt with this library's classes.
        bundle.setClassLoader(IdsOrmResult.class.getClassLoader());
        ArrayList<Parcelable> resultList = null;
        try {
            resultList = bundle.getParcelableArrayList(IDS_ORM_RESULT_RESULT_LIST_KEY);
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "ArrayIndexOutOfBoundsException when generate IdsOrmResult from bundle");
        }
        // Each chained setter returns this, so one expression builds the complete result.
        return new IdsOrmResult(bundle.getInt(IDS_ORM_RESULT_RESULT_CODE_KEY))
                .setResultInt(bundle.getInt(IDS_ORM_RESULT_RESULT_INT_KEY))
                .setResultLong(bundle.getLong(IDS_ORM_RESULT_RESULT_LONG_KEY))
                .setResultList(resultList);
    }

    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(IDS_ORM_RESULT_RESULT_CODE_KEY, resultCode);
        bundle.putInt(IDS_ORM_RESULT_RESULT_INT_KEY, resultInt);
        bundle.putLong(IDS_ORM_RESULT_RESULT_LONG_KEY, resultLong);
        // A null list is stored as a null entry under the list key, and it reads back as null in
        // fromBundle.
        bundle.putParcelableArrayList(IDS_ORM_RESULT_RESULT_LIST_KEY, resultList);
        return bundle;
    }

    public int getResultInt() {
        return resultInt;
    }

    public ArrayList<? extends Parcelable> getResultList() {
        return resultList;
    }

    public long getResultLong() {
        return resultLong;
    }

    public IdsOrmResult setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public IdsOrmResult setResultInt(int resultInt) {
        this.resultInt = resultInt;
        return this;
    }

    public IdsOrmResult setResultList(ArrayList<? extends Parcelable> resultList) {
        this.resultList = resultList;
        return this;
    }

    public IdsOrmResult setResultLong(long resultLong) {
        this.resultLong = resultLong;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "OrmResult{" +
                "resultCode=" + resultCode +
                ", resultInt=" + resultInt +
                ", resultLong=" + resultLong +
                ", resultList=" + resultList +
                '}';
    }
}
