/*
 * Keeps one in-call card on a connected car display current through CardMgr. The singleton builds
 * two builders: a full card builder with a hang-up chip button, a title and a tap intent that
 * opens the full-screen in-call UI, and a bare content builder. updateContent fills both with the
 * elapsed time, main text and sub text. createCard registers the full card, and mCreateCallBack
 * records the returned ID. From then on mRefreshEvent calls updateCard every second to send the
 * elapsed time, until removeCard cancels it and resets the ID to -1.
 */
package com.huawei.hicallmanager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.huawei.hicarsdk.builder.ButtonBuilder;
import com.huawei.hicarsdk.builder.Card;
import com.huawei.hicarsdk.builder.CardBuilder;
import com.huawei.hicarsdk.builder.CardMgr;
import com.huawei.hicarsdk.constant.ConstantEx;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.job.CreateCardBack;

/**
 * Hi Car card
 */
public class HiCarCardController {
    /**
     * Stored in the button's action bundle under KEY_CARD_BUTTON_ACTION; HiCarService.callBackApp
     * hangs up without reading the bundle.
     */
    private static final int ACTION_HANG_UP = 1;
    private static final int ONE_SECOND = 1000;
    private static final String TAG = "HiCarCardController";
    private static final String KEY_CARD_BUTTON_ACTION = "key_card_button_action";
    private static final String HI_CAR_CARD_ID = "hi_car_card_id";

    private static HiCarCardController sInstance;

    private CardBuilder mCardBuilder;
    private CardBuilder mCardContentBuilder;
    /**
     * -1 means no card is registered; updateCard and removeCard return early while it holds.
     */
    private int mCardId = -1;
    /**
     * Elapsed-realtime base that getCallConnectTime subtracts from the current time.
     */
    private long mCallStartTime;

    private Handler mHandler;
    private Context mContext;

    private HiCarCardController() {
        mContext = InCallApp.getContext();
        // Handler.createAsync makes posted runnables asynchronous messages, so sync barriers on
        // the main looper do not hold up the per-second refresh.
        mHandler = Handler.createAsync(mContext.getMainLooper());
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CARD_BUTTON_ACTION, ACTION_HANG_UP);
        Bundle button = new ButtonBuilder(mContext)
                .action(bundle)
                .hangUp()
                .icon(R.drawable.ic_hi_car_card_hang_up_voip)
                .style(ConstantEx.ButtonStyle.CHIPS)
                .build();

        PendingIntent pendingIntent = StatusBarNotifier.createSwitchToFullScreenPendingIntent(mContext);
        mCardBuilder = Card.createCardBuilder(mContext, 3, 0)
                .setButton(button)
                .setTitle(R.mipmap.ic_phone_title, mContext.getResources().getString(R.string.inCallLabel))
                .setPendingIntent(pendingIntent);

        // Holds only text fields and is the builder every updateCard sends; the button, title and
        // intent go out only through createCard.
        mCardContentBuilder = Card.createCardBuilder(mContext, 3, 0);
    }

    public static synchronized HiCarCardController getInstance() {
        if (sInstance == null) {
            sInstance = new HiCarCardController();
        }
        return sInstance;
    }

    public void createCard() {
        try {
            CardMgr.createCard(mContext, mCardBuilder, mCreateCallBack);
            Log.d(TAG, "registerCard: createCard");
        } catch (RemoteServiceNotRunning e) {
            Log.e(TAG, "createCard RemoteServiceNotRunning");
        }
    }

    public void updateCard() {
        if (mCardId == -1) {
            Log.d(TAG, "updateCard: " + "CARD_ID_FAILED");
            return;
        }
        // Removing before reposting keeps at most one refresh pending when updateCard is called
        // both from mRefreshEvent and from outside.
        mHandler.removeCallbacks(mRefreshEvent);
        try {
            CardMgr.updateCard(mContext, mCardId, mCardContentBuilder);
            Log.d(TAG, "updateCard: success");
            // Reposted only on success, so if the remote service is down the refresh loop stops
            // until the next createCard callback or updateCard call.
            mHandler.postDelayed(mRefreshEvent, ONE_SECOND);
        } catch (RemoteServiceNotRunning e) {
            Log.e(TAG, "updateCard RemoteServiceNotRunning");
        }
    }

    public void removeCard() {
        if (mCardId == -1) {
            Log.d(TAG, "removeCard: " + "CARD_ID_FAILED");
            return;
        }
        mHandler.removeCallbacks(mRefreshEvent);
        try {
            CardMgr.destoryCard(mContext, mCardId);
            // Reset only after destroy succeeds; if it throws, the ID is kept and exist() still
            // returns true.
            mCardId = -1;
            Log.d(TAG, "removeCard: success");
        } catch (RemoteServiceNotRunning e) {
            Log.e(TAG, "removeCard RemoteServiceNotRunning");
        }
    }

    public boolean exist() {
        boolean exist = mCardId != -1;
        Log.d(TAG, "exist: " + exist);
        return exist;
    }

    /**
     * Update card info
     *
     * @param callStartTime call create time
     * @param mainText main info
     * @param ongoingCallInfo call info
     */
    public void updateContent(long callStartTime, String mainText, String ongoingCallInfo) {
        // Text set on mCardBuilder takes effect at the next createCard, and text on
        // mCardContentBuilder at the next updateCard.
        mCallStartTime = callStartTime;
        mCardBuilder.setInfoText(getCallConnectTime())
                .setMainText(mainText)
                .setSubText(ongoingCallInfo);
        mCardContentBuilder.setInfoText(getCallConnectTime())
                .setMainText(mainText)
                .setSubText(ongoingCallInfo);
    }

    private String getCallConnectTime() {
        // Example: start 10000 ms, now 75500 ms gives 65 s, which formatElapsedTime renders as
        // "01:05".
        long duration = (SystemClock.elapsedRealtime() - mCallStartTime) / ONE_SECOND;
        return DateUtils.formatElapsedTime(duration);
    }

    private Runnable mRefreshEvent = new Runnable() {
        @Override
        public void run() {
            // Main and sub text are cleared so each per-second update carries only the timer.
            mCardContentBuilder.setInfoText(getCallConnectTime()).setMainText(null).setSubText(null);
            updateCard();
        }
    };

    private CreateCardBack mCreateCallBack = new CreateCardBack() {
        @Override
        public void callBack(int cardId) {
            Log.d(TAG, "registerCard: success");
            Context context = mContext.createDeviceProtectedStorageContext();
            SharedPreferences sp = context.getSharedPreferences(HI_CAR_CARD_ID, Context.MODE_PRIVATE);
            // Loads the ID saved by an earlier registration, possibly from a previous process, so
            // removeCard can destroy that stale card; -1 when nothing is saved makes removeCard a
            // no-op.
            mCardId = sp.getInt(HI_CAR_CARD_ID, -1);
            removeCard();
            mCardId = cardId;
            // commit writes synchronously, so a later process can find and remove this card
            // through the lines above.
            sp.edit().putInt(HI_CAR_CARD_ID, mCardId).commit();
            // Starts the per-second refresh loop for the new card.
            mHandler.postDelayed(mRefreshEvent, ONE_SECOND);
        }

        @Override
        public void remoteServiceNotRunning() {
            Log.d(TAG, "registerCard: remoteServiceNotRunning");
        }
    };
}
