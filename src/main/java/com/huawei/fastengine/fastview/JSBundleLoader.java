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
