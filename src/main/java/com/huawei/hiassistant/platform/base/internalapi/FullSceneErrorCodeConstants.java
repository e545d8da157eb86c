package com.huawei.hiassistant.platform.base.internalapi;

/**
 * error code for FullSceneHandler
 */
public class FullSceneErrorCodeConstants {

    /**
     * videoKit is not available.
     */
    public static final int FULLSCENE_ERROR_SEND_COMMAND = -1;

    /**
     * himovie interface callback timeout.
     */
    public static final int FULLSCENE_ERROR_SEND_COMMAND_TIMEOUT = -2;

    /**
     * the clicked himovie is not supported.
     */
    public static final int FULLSCENE_ERROR_HIMOVIE_NOT_SUPPORT = -3;

    /**
     * the remote kit is busy.
     */
    public static final int FULLSCENE_ERROR_REMOTE_KIT_BUSY = -100;

    /**
     * Unlike the other failure codes here, this one is positive, so a check for negative values
     * alone does not catch it.
     */
    public static final int FULLSCENE_ERROR_NO_VIDEO_PLAY = 1;

    /**
     * dm parameters error.
     */
    public static final int FULLSCENE_ERROR_DM_PARAMS = -11;
}
