/*
 * Feeds the engine a fixed script and widget description given at construction; getScript ignores
 * its argument and returns the stored content, and runnables passed to execute run on a shared
 * thread pool.
 */
package com.huawei.message.personification.template.jscard;

import com.huawei.fastengine.fastview.JSBundleLoader;
import com.huawei.fastengine.fastview.WidgetInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

public class JsDataLoader extends JSBundleLoader {
    private WidgetInfo info;
    private String content;

    /**
     * JsDataLoader构造器
     *
     * @param name 名称
     * @param info 模板描述信息
     * @param content 模板数据
     */
    public JsDataLoader(String name, WidgetInfo info, String content) {
        super(name);
        this.info = info;
        this.content = content;
    }

    @Override
    public void execute(Runnable runnable) {
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(runnable);
    }

    @Override
    public String getScript(WidgetInfo info) {
        return content;
    }

    @Override
    public WidgetInfo loadWidget() {
        return info;
    }
}
