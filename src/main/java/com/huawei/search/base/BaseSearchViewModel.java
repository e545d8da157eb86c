/*
 * Abstract view model that search screens observe through LiveData streams of one-shot Event
 * wrappers. Subclasses implement queryTextChange and post loading, result, no-result and
 * no-network events on the protected streams. Home, back and exit events are posted by the shared
 * methods here. Observers subscribe through the getters and consume each value once through
 * Event.getContentIfNotHandled, so a value re-delivered after a configuration change does not
 * trigger the same UI action twice. The current search text is a plain field that callers set and
 * read.
 */
package com.huawei.search.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.search.base.common.Event;

/**
 * 搜索ViewModel抽象类
 */
public abstract class BaseSearchViewModel extends ViewModel {
    /**
     * 当前搜索词
     */
    private String mCurrentSearchText;
    /**
     * 展示Loading动画的事件
     */
    protected MutableLiveData<Event<Boolean>> mOnLoadingEvent = new MutableLiveData<>();
    /**
     * 展示首页的事件
     */
    protected MutableLiveData<Event<Boolean>> mOnShowHomeViewEvent = new MutableLiveData<>();
    /**
     * 展示搜索结果的事件
     */
    protected MutableLiveData<Event<Boolean>> mOnShowResultEvent = new MutableLiveData<>();
    /**
     * 展示无结果的事件
     */
    protected MutableLiveData<Event<Boolean>> mOnShowNoResultEvent = new MutableLiveData<>();
    /**
     * 展示无网络提示框的事件
     */
    protected MutableLiveData<Event<Boolean>> mOnShowNoNetworkDialogEvent = new MutableLiveData<>();

    /**
     * 展示返回动画事件
     */
    protected MutableLiveData<Event<Object>> mOnBackClickEvent = new MutableLiveData<>();

    /**
     * 退出搜索框事件
     */
    protected MutableLiveData<Event<Object>> mOnExitClickEvent = new MutableLiveData<>();

    /**
     * 查询输入框文本的变化
     *
     * @param queryText 查询文本输入框变化后的内容
     */
    public abstract void queryTextChange(String queryText);

    /**
     * 展示HomeView
     */
    public void showHomeView() {
        // postValue hands the value to the main thread, so this method may be called from any
        // thread; if several posts arrive before delivery, observers see only the last one.
        mOnShowHomeViewEvent.postValue(new Event<>(true));
    }

    /**
     * 点击了返回
     */
    public void clickBack() {
        // The content is a fresh Object because only its presence matters: a non-null content
        // makes getContentIfNotHandled return a present value the first time it is called.
        mOnBackClickEvent.postValue(new Event<>(new Object()));
    }

    /**
     * 点击了退出
     */
    public void clickExit() {
        mOnExitClickEvent.postValue(new Event<>(new Object()));
    }

    /**
     * Plain holder with no event; changing it notifies no observer.
     */
    public String getCurrentSearchText() {
        return mCurrentSearchText;
    }

    public void setCurrentSearchText(String searchText) {
        mCurrentSearchText = searchText;
    }

    /**
     * The getters expose the mutable streams themselves, so observers could also set values on
     * them.
     */
    public MutableLiveData<Event<Boolean>> getOnLoadingEvent() {
        return mOnLoadingEvent;
    }

    public MutableLiveData<Event<Boolean>> getOnShowHomeViewEvent() {
        return mOnShowHomeViewEvent;
    }

    public MutableLiveData<Event<Boolean>> getOnShowResultEvent() {
        return mOnShowResultEvent;
    }

    public MutableLiveData<Event<Boolean>> getOnShowNoResultEvent() {
        return mOnShowNoResultEvent;
    }

    public MutableLiveData<Event<Boolean>> getOnShowNoNetworkDialogEvent() {
        return mOnShowNoNetworkDialogEvent;
    }

    public MutableLiveData<Event<Object>> getOnBackClickEvent() {
        return mOnBackClickEvent;
    }

    public MutableLiveData<Event<Object>> getOnExitClickEvent() {
        return mOnExitClickEvent;
    }
}
