/*
 * Singleton that publishes one call card through CardMgr and keeps its elapsed-time text ticking.
 * The texts sent with createCard are whatever updateContent last put into the create builder. The
 * creation callback destroys any card whose id was persisted by an earlier registration, stores
 * the new id and starts a refresh every second on a main-looper handler. Each tick pushes the
 * recomputed time through the content builder and reschedules itself, until removeCard cancels it
 * or an update throws.
 */
package com.huawei.hicallmanager.hicar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.StatusBarNotifier;
import com.huawei.hicarsdk.builder.ButtonBuilder;
import com.huawei.hicarsdk.builder.Card;
import com.huawei.hicarsdk.builder.CardBuilder;
import com.huawei.hicarsdk.builder.CardMgr;
import com.huawei.hicarsdk.constant.ConstantEx;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.job.CreateCardBack;

public class HiCarCardController {
    private static final String HI_CAR_CARD_ID = "hi_car_card_id";
    private static final String TAG = "HiCarCardController";
    private static final int ONE_SECOND = 1000;
    private static final String KEY_CARD_BUTTON_ACTION = "key_card_button_action";
    private static final int ACTION_HANG_UP = 1;
    private static HiCarCardController instance;
    private Context mContext;
    /**
     * -1 means no card. exist, removeCard and updateCard all key off this sentinel.
     */
    private int mCardId = -1;
    private CardBuilder mCardBuilder;
    private CardBuilder mCardContentBuilder;
    private Handler mHandler;
    private long mCallStartTime;
    /**
     * Main and sub text are nulled so each tick sets only the new info text. updateCard posts this
     * runnable again, which forms the one-second loop.
     */
    private Runnable mRefreshEvent = new Runnable() {
        @Override
        public void run() {
            mCardContentBuilder.setInfoText(getCallConnectTime());
            mCardContentBuilder.setMainText(null);
            mCardContentBuilder.setSubText(null);
            updateCard();
        }
    };
    private CreateCardBack mCreateCallBack = new CreateCardBack() {
        @Override
        public void callBack(int cardId) {
            Log.debug(TAG, "registerCard: success");
            SharedPreferences deviceProtectedPreferences =
                    mContext.createDeviceProtectedStorageContext().getSharedPreferences(
                            HI_CAR_CARD_ID, Context.MODE_PRIVATE);
            // Loading the id saved in device-protected storage into mCardId lets removeCard
            // destroy that earlier card before the new id replaces it and is saved.
            mCardId = deviceProtectedPreferences.getInt(HI_CAR_CARD_ID, -1);
            removeCard();
            mCardId = cardId;
            deviceProtectedPreferences.edit().putInt(HI_CAR_CARD_ID, mCardId).apply();
            mHandler.postDelayed(mRefreshEvent, ONE_SECOND);
        }

        @Override
        public void remoteServiceNotRunning() {
            Log.debug(TAG, "registerCard: remoteServiceNotRunning");
        }
    };

    private HiCarCardController() {
        mContext = AppHolder.getInstance().getContext();
        // An async handler on the main looper runs every refresh tick on the main thread.
        mHandler = Handler.createAsync(mContext.getMainLooper());
        Bundle action = new Bundle();
        action.putInt(KEY_CARD_BUTTON_ACTION, ACTION_HANG_UP);
        Bundle button = new ButtonBuilder(mContext)
                .action(action)
                .hangUp()
                .icon(R.drawable.ic_hi_car_card_hang_up_voip)
                .style(ConstantEx.ButtonStyle.CHIPS)
                .build();
        PendingIntent pendingIntent = StatusBarNotifier.createSwitchToFullScreenPendingIntent(mContext);
        // The create builder carries the hang-up button, the title and the tap intent. The content
        // builder gets none of these and is used only for updates.
        mCardBuilder = Card.createCardBuilder(mContext, 3, 0)
                .setButton(button)
                .setTitle(R.mipmap.ic_meetime_app, mContext.getResources().getString(R.string.launch_name))
                .setPendingIntent(pendingIntent);
        mCardContentBuilder = Card.createCardBuilder(mContext, 3, 0);
    }

    public static synchronized HiCarCardController getInstance() {
        if (instance == null) {
            instance = new HiCarCardController();
        }
        return instance;
    }

    private String getCallConnectTime() {
        // The start time must come from the elapsedRealtime clock. For example, 75000 ms elapsed
        // becomes 75 seconds, which is formatted as 01:15.
        return DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - mCallStartTime) / ONE_SECOND);
    }

    /**
     * create call card
     */
    public void createCard() {
        try {
            CardMgr.createCard(mContext, mCardBuilder, mCreateCallBack);
            Log.debug(TAG, "registerCard: createCard");
        } catch (RemoteServiceNotRunning exception) {
            Log.error(TAG, "createCard RemoteServiceNotRunning");
        }
    }

    /**
     * exist call card
     */
    public boolean exist() {
        boolean ret = mCardId != -1;
        Log.debug(TAG, "exist: " + ret);
        return ret;
    }

    /**
     * remove call card
     */
    public void removeCard() {
        if (mCardId == -1) {
            Log.debug(TAG, "removeCard: CARD_ID_FAILED");
            return;
        }
        // Cancelling the pending tick first stops the loop from updating a card that is gone.
        // mCardId is reset to -1 even when destruction throws.
        mHandler.removeCallbacks(mRefreshEvent);
        try {
            CardMgr.destoryCard(mContext, mCardId);
            Log.debug(TAG, "removeCard: success");
        } catch (RemoteServiceNotRunning exception) {
            Log.error(TAG, "removeCard RemoteServiceNotRunning");
        }
        mCardId = -1;
    }

    /**
     * update call card
     */
    public void updateCard() {
        if (mCardId == -1) {
            Log.debug(TAG, "updateCard: CARD_ID_FAILED");
            return;
        }
        // Removing before posting keeps at most one tick queued, even when updateCard is called
        // from outside the loop.
        mHandler.removeCallbacks(mRefreshEvent);
        try {
            CardMgr.updateCard(mContext, mCardId, mCardContentBuilder);
            Log.debug(TAG, "updateCard: success");
            mHandler.postDelayed(mRefreshEvent, ONE_SECOND);
        } catch (RemoteServiceNotRunning exception) {
            Log.error(TAG, "updateCard RemoteServiceNotRunning");
            // A failed update drops the id and posts no new tick, so the refresh loop stops and
            // exist reports false.
            mCardId = -1;
        }
    }

    /**
     * update content of call card
     *
     * @param callStartTime connect time
     * @param mainText      main text
     * @param subText       sub text
     */
    public void updateContent(long callStartTime, String mainText, String subText) {
        // Both builders get the same texts: the create builder for a later createCard, the content
        // builder for the next update. Refresh ticks clear main and sub text on the content
        // builder again.
        mCallStartTime = callStartTime;
        mCardBuilder.setInfoText(getCallConnectTime());
        mCardBuilder.setMainText(mainText);
        mCardBuilder.setSubText(subText);
        mCardContentBuilder.setInfoText(getCallConnectTime());
        mCardContentBuilder.setMainText(mainText);
        mCardContentBuilder.setSubText(subText);
    }
}
