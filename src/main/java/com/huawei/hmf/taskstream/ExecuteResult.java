/*
 * Stands in for the maker's task stream library (com.huawei.hmf.taskstream.ExecuteResult): a
 * finished step of a stream, handed to the observer.
 */
package com.huawei.hmf.taskstream;

public interface ExecuteResult {
    void onComplete(Observer observer);
}
