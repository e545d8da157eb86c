package com.huawei.himsg.selector.bean;

import androidx.annotation.NonNull;

/**
 * Plain settings holder for one selector session: data source, invoke mode, selection limits, UI
 * switches and forward mode. Nothing here checks values for consistency with each other.
 */
public class SelectConfig {
    /**
     * 转发模式-单独模式
     */
    public static final int FORWARD_MODE_INDIVIDUAL = 0;

    /**
     * 转发模式-合并模式
     */
    public static final int FORWARD_MODE_MERGE = 1;

    /**
     * 转发模式-分享模式
     */
    public static final int FORWARD_MODE_SHARE = 2;

    /**
     * 选择器的调用模式
     */
    public enum InvokeMode {
        /**
         * 循环使用
         */
        LOOP,

        /**
         * 透传
         */
        THROUGH,
    }

    /**
     * 区分选择器所需要的出入参；
     */
    public enum DataSource {
        /**
         * THREAD
         */
        THREAD,
        /**
         * GROUP
         */
        GROUP,
        /**
         * MEMBER
         */
        MEMBER,
        /**
         * CONTACT
         */
        CONTACT,
    }

    /**
     * 发送帧选完成按钮是否显示 默认显示.
     */
    private boolean mIsShowFinishItem = true;
    /**
     * 是否匹配kidwatch 长度.
     */
    private boolean isMatchKidwatchLength = true;

    /**
     * 选择器数据源
     */
    @NonNull
    private DataSource mDataSource = DataSource.CONTACT;

    /**
     * 选择器的调用模式
     */
    @NonNull
    private InvokeMode mInvokeMode = InvokeMode.LOOP;

    /**
     * 下一步对应页面
     */
    private String mNextActivityName = "";

    /**
     * 是否允许多选.
     */
    private boolean mIsMultiSelect = true;

    /**
     * 多选时，是否开启预选功能.
     */
    private boolean mIsEnablePreselect = true;

    /**
     * 列表是否开启字母排序.
     */
    private boolean mIsAlphaSorted = false;

    /**
     * 是否开启搜索功能.
     */
    private boolean mIsSupportSearch = false;

    /**
     * 是否显示进度条.
     */
    private boolean mIsShowProgressBar = true;

    /**
     * 允许选择的最大数量.
     */
    private int mLimitNumber = Integer.MAX_VALUE;

    /**
     * 上下文传递的额外信息.
     */
    private String mExtraString = "";

    /**
     * 标题.
     */
    private String mTitle = "";

    /**
     * PinChat 标识.
     */
    private boolean mIsPinChat = false;

    /**
     * SMC 选择场景标识
     */
    private boolean isSelectSmc = false;

    /**
     * 转发方式枚举.
     */
    private int mForwardMode = FORWARD_MODE_INDIVIDUAL;

    /**
     * 是否包含kidW不支持的消息.
     */
    private boolean hasUnsupportWatchMessage = false;

    /**
     * 是否是分享.
     */
    private boolean isFromShare = false;

    /**
     * 是否是原子化.
     */
    private boolean isAtomicShare = false;

    /**
     * Every field starts at the default set in its declaration.
     */
    public SelectConfig() {
    }
    /**
     * 获取当前页面的选择器数据源.
     *
     * @return DataSource
     */
    @NonNull
    public DataSource getDataSource() {
        return mDataSource;
    }

    /**
     * 获取个人额外信息.
     *
     * @return String
     */
    public String getExtraString() {
        return mExtraString;
    }

    /**
     * 获取当前选择器的转发模式.
     *
     * @return 转发模式
     */
    public int getForwardMode() {
        return mForwardMode;
    }

    /**
     * 获取当前选择器功能模式.
     *
     * @return InvokeMode
     */
    @NonNull
    public InvokeMode getInvokeMode() {
        return mInvokeMode;
    }

    /**
     * 获取列表中允许选择的最大数量.
     *
     * @return int
     */
    public int getLimitNumber() {
        return mLimitNumber;
    }

    /**
     * 获取下一页的Activity名称.
     *
     * @return String
     */
    public String getNextActivityName() {
        return mNextActivityName;
    }

    /**
     * 获取当前选择器标题.
     *
     * @return String
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 是否包含kidW不支持的消息.
     *
     * @return boolean
     */
    public boolean hasUnsupportWatchMessage() {
        return hasUnsupportWatchMessage;
    }

    /**
     * 在这个方法中，判断是否按字母排序.
     *
     * @return boolean
     */
    public boolean isAlphaSorted() {
        return mIsAlphaSorted;
    }

    /**
     * 判断是否是原子化分享.
     *
     * @return boolean
     */
    public boolean isAtomicShare() {
        return isAtomicShare;
    }

    /**
     * 多选时，是否开启预选功能.
     *
     * @return boolean
     */
    public boolean isEnablePreselect() {
        return mIsEnablePreselect;
    }

    /**
     * 是否是分享.
     *
     * @return boolean
     */
    public boolean isFromShare() {
        return isFromShare;
    }

    /**
     * 是否匹配kidwatch 长度.
     *
     * @return boolean
     */
    public boolean isMatchKidwatchLength() {
        return isMatchKidwatchLength;
    }

    /**
     * 是否开启多选功能.
     *
     * @return boolean
     */
    public boolean isMultiSelect() {
        return mIsMultiSelect;
    }

    /**
     * 获取 PinChat 标识.
     *
     * @return boolean
     */
    public boolean isPinchChat() {
        // The getter is spelled isPinchChat while the field is mIsPinChat; both refer to the same
        // flag.
        return mIsPinChat;
    }

    /**
     * 是否为 SMC 选择场景.
     *
     * @return boolean
     */
    public boolean isSelectSmc() {
        return isSelectSmc;
    }

    /**
     * 发送帧选完成按钮是否显示.
     *
     * @return boolean
     */
    public boolean isShowFinishItem() {
        return mIsShowFinishItem;
    }

    /**
     * 是否显示进度条.
     *
     * @return boolena
     */
    public boolean isShowProgressBar() {
        return mIsShowProgressBar;
    }

    /**
     * 是否开启搜索功能.
     *
     * @return boolean
     */
    public boolean isSupportSearch() {
        return mIsSupportSearch;
    }

    /**
     * 在这个方法中，判断是否按字母排序.
     *
     * @param isAlphaSorted 是否支持按字母排序
     */
    public void setAlphaSorted(boolean isAlphaSorted) {
        mIsAlphaSorted = isAlphaSorted;
    }

    /**
     * 在这个方法中，判断是否为原子化分享.
     *
     * @param isAtomicShare 是否是原子化分享
     */
    public void setAtomicShare(boolean isAtomicShare) {
        this.isAtomicShare = isAtomicShare;
    }

    /**
     * 设置当前页面的选择器数据源.
     *
     * @param dataSource 数据源
     */
    public void setDataSource(@NonNull DataSource dataSource) {
        mDataSource = dataSource;
    }

    /**
     * 多选时，是否开启预选功能.
     *
     * @param isEnablePreselect is EnablePreselect
     */
    public void setEnablePreselect(boolean isEnablePreselect) {
        mIsEnablePreselect = isEnablePreselect;
    }

    /**
     * 设置个人额外信息.
     *
     * @param extraString 额外信息
     */
    public void setExtraString(String extraString) {
        mExtraString = extraString;
    }

    /**
     * 设置切换转发方式
     *
     * @param forwardMode 转发方式
     */
    public void setForwardMode(int forwardMode) {
        this.mForwardMode = forwardMode;
    }

    /**
     * 是否是分享.
     *
     * @param isShare isShare
     */
    public void setFromShare(boolean isShare) {
        isFromShare = isShare;
    }

    /**
     * 设置是否包含kidW不支持的消息.
     *
     * @param isContainUnKidW 是否包含kidW不支持的消息
     */
    public void setHasUnsupportWatchMessage(boolean isContainUnKidW) {
        hasUnsupportWatchMessage = isContainUnKidW;
    }

    /**
     * 设置当前选择器功能模式.
     *
     * @param invokeMode InvokeMode
     */
    public void setInvokeMode(@NonNull InvokeMode invokeMode) {
        mInvokeMode = invokeMode;
    }

    /**
     * 设置是否为 SMC 选择场景
     *
     * @param isSelectSmc 布尔类型
     */
    public void setIsSelectSmc(boolean isSelectSmc) {
        this.isSelectSmc = isSelectSmc;
    }

    /**
     * 设置列表中允许选择的最大数量.
     *
     * @param limitNumber limitNumber
     */
    public void setLimitNumber(int limitNumber) {
        // Stored as given, with no bounds check.
        mLimitNumber = limitNumber;
    }

    /**
     * 设置是否匹配kidWatch 长度.
     *
     * @param matchKidwatchLength 是否匹配kidWatch 长度
     */
    public void setMatchKidwatchLength(boolean matchKidwatchLength) {
        isMatchKidwatchLength = matchKidwatchLength;
    }

    /**
     * 是否开启多选功能.
     *
     * @param isMultiSelect 是否开启多选功能
     */
    public void setMultiSelect(boolean isMultiSelect) {
        mIsMultiSelect = isMultiSelect;
    }

    /**
     * 设置下一步跳转的Activity 的名称.
     *
     * @param nextActivityName 下一步跳转的Activity 的名称
     */
    public void setNextActivityName(String nextActivityName) {
        // A null argument replaces the empty-string default, so readers may see null after this
        // call.
        mNextActivityName = nextActivityName;
    }

    /**
     * 发送帧选完成按钮是否显示.
     *
     * @param isShowFinishItem 是否显示完成按钮
     */
    public void setShowFinishItem(boolean isShowFinishItem) {
        mIsShowFinishItem = isShowFinishItem;
    }

    /**
     * 是否显示进度条.
     *
     * @param isShowProgressBar 是否显示进度条
     */
    public void setShowProgressBar(boolean isShowProgressBar) {
        mIsShowProgressBar = isShowProgressBar;
    }

    /**
     * 是否开启搜索功能.
     *
     * @param isSupportSearch 是否支持搜索功能
     */
    public void setSupportSearch(boolean isSupportSearch) {
        mIsSupportSearch = isSupportSearch;
    }

    /**
     * 设置当前选择器标题.
     *
     * @param title 当前界面标题
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 设置 PinChat 标识.
     *
     * @param pinchChat 布尔类型
     */
    public void setmIsPinchChat(boolean pinchChat) {
        // The setter name setmIsPinchChat does not match its getter isPinchChat, so code looking
        // for a matching getter/setter pair will not link them.
        mIsPinChat = pinchChat;
    }
}
