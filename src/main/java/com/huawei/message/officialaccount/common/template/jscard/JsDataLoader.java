/*
 * Gives the fast-view engine a script and widget description that are already in memory. getScript
 * returns the content passed at construction, loadWidget returns the stored widget info, and
 * execute runs the engine's tasks on the shared thread pool.
 */
package com.huawei.message.officialaccount.common.template.jscard;

import com.huawei.fastengine.fastview.JSBundleLoader;
import com.huawei.fastengine.fastview.WidgetInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

/**
 * js card data loader
 *
 */
public class JsDataLoader extends JSBundleLoader {
    private String content;

    private WidgetInfo info;

    public JsDataLoader(String url, WidgetInfo info, String content) {
        super(url);
        this.info = info;
        this.content = content;
    }

    @Override
    public void execute(Runnable runnable) {
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(runnable);
    }

    @Override
    public String getScript(WidgetInfo widgetInfo) {
        // The widgetInfo argument is ignored, so each loader serves exactly one script.
        return content;
    }

    @Override
    public WidgetInfo loadWidget() {
        return info;
    }
}
