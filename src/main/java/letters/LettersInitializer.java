/*
 * Resets letter-sync state and starts the services a letter session needs, in a fixed order. Reply
 * timestamps are zeroed and the last sync time is set to the boot-relative clock. Send state,
 * pending sends and the service session are then reset, and location updates start.
 */
package letters;

import android.content.Context;

import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;

public class LettersInitializer {

    /**
     * startSync runs last, so it begins only after every reset above has been applied.
     */
    public static void initLetters (Context context) {
        LettersUtils.setReplyTimeStamp(0L);
        LettersUtils.setReplyTimeAnchor(0L);
        LettersUtils.setLastSyncTime(LettersUtils.getElapsedRealtime());
        SmcSendUtils smcSendUtils = SmcSendUtils.getInstance();
        smcSendUtils.prepare(context);
        smcSendUtils.resetState(context);
        smcSendUtils.resetPending();
        SmcServiceManager.getInstance().resetSession();
        LocationService.getInstance().startUpdates(context);
        smcSendUtils.startSync(context);
    }
}
