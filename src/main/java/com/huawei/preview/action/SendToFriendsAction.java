package com.huawei.preview.action;

/**
 * send msg to friends
 *
 */
@SuppressWarnings("all")
public class SendToFriendsAction extends Action {
    /**
     * send to friends
     */
    public static final String SEND_TO_FRIENDS = "send to friends";

    /**
     * type
     */
    private String type = SEND_TO_FRIENDS;

    /**
     * nextActivityName
     */
    private String mNextActivityName;

    /**
     * 需要携带的数据
     */
    private String mBundleData;

    /**
     * action type
     */
    private String mActionType;

    /**
     * SendToFriendsAction
     *
     * @param nextActivityName nextActivityName
     * @param bundleData       bundleData
     * @param actionType       actionType
     */
    public SendToFriendsAction(String nextActivityName, String bundleData, String actionType) {
        // Stored as given with no validation; mActionType is kept separate from type, which stays
        // SEND_TO_FRIENDS.
        mNextActivityName = nextActivityName;
        mBundleData = bundleData;
        mActionType = actionType;
    }

    /**
     * getActionType
     *
     * @return action type
     */
    public String getActionType() {
        // Returns the caller-supplied action type, not the fixed SEND_TO_FRIENDS value from
        // getType.
        return mActionType;
    }

    /**
     * get bundleData
     *
     * @return bundleData
     */
    public String getBundleData() {
        return mBundleData;
    }

    /**
     * getNextActivityName
     *
     * @return next activity name
     */
    public String getNextActivityName() {
        return mNextActivityName;
    }

    /**
     * get action type
     *
     * @return action type
     */
    public String getType() {
        return type;
    }
}
