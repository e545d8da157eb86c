/*
 * Stand-in for the quick app engine SDK (FastView cards and quick apps), which no registry serves:
 * there is no quick app engine here. Cards get a plain view that loads the card script through its
 * loader but runs no JavaScript; the engine reports version 0, cannot be downloaded, and opening
 * a quick app finds no engine.
 */
package com.huawei.fastengine.fastview;

/** Hands the engine a card's widget and script; subclasses say where they come from. */
public abstract class JSBundleLoader {
    private final String url;

    public JSBundleLoader(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Runs script work for the engine. */
    public abstract void execute(Runnable runnable);

    /** The script of the widget. */
    public abstract String getScript(WidgetInfo widgetInfo);

    /** The widget this loader serves. */
    public abstract WidgetInfo loadWidget();
}
