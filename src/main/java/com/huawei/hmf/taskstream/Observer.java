/*
 * Stands in for the maker's task stream library (com.huawei.hmf.taskstream.Observer): hears a
 * stream's subscription, its values and its failure.
 */
package com.huawei.hmf.taskstream;

public interface Observer<TResult> {
    void onSubscribe(Disposable disposable);

    void onNext(TResult value);

    void onFailure(Exception exception);
}
