/*
 * Holds one card's context, loader, listeners and width, all set once through the Builder, plus
 * the FastView that last rendered it. FastView.render attaches itself here, so sendMessageToCard
 * works only after a first render. onDestroy drops that view, and messages sent after it are
 * logged and ignored.
 */
package com.huawei.fastengine.fastview;

import android.content.Context;
import android.util.Log;

/** One card: its loader, listeners and width; a {@link FastView} renders it. */
public class FastViewInstance {
    private static final String TAG = "FastViewInstance";

    private Context context;
    private JSBundleLoader loader;
    private RenderListener renderListener;
    private ICardMessage cardMessage;
    /**
     * Stays 0 unless setViewWidth is called on the builder.
     */
    private int viewWidth;
    private FastView view;

    private FastViewInstance() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public Context getContext() {
        return context;
    }

    public JSBundleLoader getJSBundleLoader() {
        return loader;
    }

    public RenderListener getRenderListener() {
        return renderListener;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * FastView.render calls this on every render, so the most recently rendered view is the one
     * that later messages go to.
     */
    void attach(FastView fastView) {
        view = fastView;
    }

    /** Sends new data to the card: the attached view renders it again. */
    public void sendMessageToCard(String data) {
        if (view == null) {
            Log.w(TAG, "sendMessageToCard: no view");
            return;
        }
        // Rendering again reports its own outcome (view created and success, or a script
        // exception) to the listener before returning.
        view.render(this, data);
        // onRefreshSuccess follows whenever a listener is set, whichever way render reported.
        if (renderListener != null) {
            renderListener.onRefreshSuccess(this);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        view = null;
    }

    /** Builds an instance. */
    public static class Builder {
        /**
         * Every setter writes into this one object, so build() returns the same instance on each
         * call, and setters called after build change that built instance.
         */
        private final FastViewInstance instance = new FastViewInstance();

        public Builder setContext(Context context) {
            instance.context = context;
            return this;
        }

        public Builder setJSBundleLoader(JSBundleLoader loader) {
            instance.loader = loader;
            return this;
        }

        public Builder setRenderListener(RenderListener listener) {
            instance.renderListener = listener;
            return this;
        }

        public Builder registerCardMessage(ICardMessage cardMessage) {
            instance.cardMessage = cardMessage;
            return this;
        }

        public Builder setViewWidth(int width) {
            instance.viewWidth = width;
            return this;
        }

        public FastViewInstance build() {
            return instance;
        }
    }
}
