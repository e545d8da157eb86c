package com.huawei.fastengine.fastview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * The view of a card. Rendering loads the widget and its script through the instance's loader;
 * with no JavaScript engine the view stays empty. A missing script is reported as a render error.
 */
public class FastView extends FrameLayout {
    private String data;

    public FastView(Context context) {
        super(context);
    }

    /** The data last rendered. */
    public String getData() {
        return data;
    }

    public void render(FastViewInstance instance, String data) {
        this.data = data;
        instance.attach(this);
        RenderListener listener = instance.getRenderListener();
        JSBundleLoader loader = instance.getJSBundleLoader();
        String script = loader == null ? null : loader.getScript(loader.loadWidget());
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(script)) {
            listener.onException(instance, "no script", "the loader gave no card script");
            return;
        }
        listener.onViewCreated(instance, this);
        listener.onRenderSuccess(instance);
    }
}
