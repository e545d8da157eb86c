package com.huawei.himsg.selector.base;

/**
 * Callbacks the host supplies to configure the share bottom sheet toolbar.
 */
public interface ShareBottomInterface {

    /**
     * control the title show
     *
     * @return title
     */
    String fragmentTitle();

    /**
     * control the back icon show
     *
     * @return if show
     */
    boolean settingBackIconShow();

    /**
     * reset the title
     */
    void removeFragmentTitle();
}
