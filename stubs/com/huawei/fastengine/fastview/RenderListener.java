/*
 * Stand-in for the quick app engine SDK (FastView cards and quick apps), which no registry serves:
 * there is no quick app engine here. Cards get a plain view that loads the card script through its
 * loader but runs no JavaScript; the engine reports version 0, cannot be downloaded, and opening
 * a quick app finds no engine.
 */
package com.huawei.fastengine.fastview;

import android.view.View;

/** Render events of a card instance. */
public interface RenderListener {
    void onRenderSuccess(FastViewInstance instance);

    void onException(FastViewInstance instance, String errorDesc, String errorDetailDesc);

    void onViewCreated(FastViewInstance instance, View view);

    void onRoute(FastViewInstance instance, String routeUrl);

    void onRefreshSuccess(FastViewInstance instance);
}
