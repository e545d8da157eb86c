/*
 * Reads the minimum duration and the check interval from the inherited config and applies them to
 * the inherited view-state checking. The two values are read first and then set, duration before
 * interval.
 */
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.utils.CallUtils;
import com.huawei.openalliance.ad.views.interfaces.IViewStateListener;

import java.util.concurrent.Callable;

public class PlaybackProgressUpdater extends ViewStatePresenter {

    @Override
    public void updateConfig() {
        // Each config read goes through CallUtils.callWithDefault with a fallback value: 300 for
        // the minimum duration here and 2000 for the interval below.
        long longValue = ((Long) CallUtils.callWithDefault(new Callable<Long>() {
            @Override
            public Long call() {
                return Long.valueOf(PlaybackProgressUpdater.this.config.getMinDuration());
            }
        }, Long.valueOf(300L))).longValue();
        int intValue = ((Integer) CallUtils.callWithDefault(new Callable<Integer>() {
            @Override
            public Integer call() {
                return Integer.valueOf(PlaybackProgressUpdater.this.config.getCheckInterval());
            }
        }, 2000)).intValue();
        setMinDuration(longValue);
        setCheckInterval(intValue);
    }

    public PlaybackProgressUpdater(ViewStateConfig config, IViewStateListener listener) {
        super(config, listener);
    }
}
