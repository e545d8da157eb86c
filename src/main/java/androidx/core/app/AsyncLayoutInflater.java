/*
 * Inflates layouts off the main thread through one shared background thread that loops forever.
 * inflate fills a pooled InflateRequest and puts it on a bounded queue; InflateThread takes
 * requests one at a time, inflates each with a BasicInflater, and calls the listener on that same
 * thread. It then clears the request and returns it to the pool. The queue and the pool each hold
 * up to 30 requests.
 */
package androidx.core.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.TraceLogUtils;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 使布局异步实例化的Helper类。
 * 想要使用它，只需创建此类的实例，并调用inflate()函数以及子线程回调，开始填充线程并回调。
 * 视图会在任意线程中实例化——注意，不要在此线程中创建LooperHandler等，或使用依赖于其中的任何内容。
 *
 */
public final class AsyncLayoutInflater {
    private static final String TAG = "AsyncLayoutInflater";

    /**
     * Every AsyncLayoutInflater shares the one thread created and started when InflateThread's
     * class is initialized.
     */
    InflateThread mInflateThread = InflateThread.getInstance();

    public void inflate(@NonNull Context context, @LayoutRes int resid, @Nullable ViewGroup parent,
                        @NonNull OnInflateFinishedListener callback, String tag) {
        inflateInternal(resid, parent, callback, new BasicInflater(context), tag);
    }

    private void inflateInternal(@LayoutRes int resId, @Nullable ViewGroup parent,
                                 @NonNull OnInflateFinishedListener callback, LayoutInflater mInflater, String tag) {
        // Reuses a pooled request when one is free, otherwise allocates one; the thread hands it
        // back to the pool after the callback.
        InflateRequest request = mInflateThread.obtainRequest();
        request.mInflater = mInflater;
        request.resId = resId;
        request.parent = parent;
        request.callback = callback;
        request.tag = tag;
        // Blocks the calling thread while 30 requests are already waiting.
        mInflateThread.enqueue(request);
    }

    /**
     * 派生的LayoutInflater，依次尝试 android.widget.、android.webkit.、android.app. 前缀来创建视图。
     *
     */
    public static class BasicInflater extends LayoutInflater {
        private static final String[] CLASS_PREFIX_LIST = {
                "android.widget.",
                "android.webkit.",
                "android.app."
        };

        public BasicInflater(Context context) {
            super(context);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new BasicInflater(newContext);
        }

        @Override
        public View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            // Tries each prefix in order, e.g. a bare name "TextView" becomes
            // android.widget.TextView on the first pass.
            for (String prefix : CLASS_PREFIX_LIST) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // A missing class under this prefix is only logged, so the loop moves on to
                    // the next prefix.
                    LogUtils.error("AsyncLayoutInflater", "inflate create view error");
                }
            }

            // None of the three prefixes matched, so the base LayoutInflater lookup decides, and
            // its exception propagates if that fails too.
            return super.onCreateView(name, attrs);
        }
    }

    /**
     * 布局填充完成时的回调。
     */
    public interface OnInflateFinishedListener {
        /**
         * Called on the background inflate thread, not the main thread; view is null when
         * inflation failed.
         */
        void onInflateFinished(View view, @LayoutRes int resid, @Nullable ViewGroup parent);
    }

    /**
     * 用于在后台线程中创建新视图，以便主（UI）线程可以渲染此视图。
     */
    public static class InflateThread extends Thread {
        private static InflateThread sInstance;

        static {
            sInstance = new InflateThread();
            sInstance.start();
        }

        private ArrayBlockingQueue<InflateRequest> mQueue = new ArrayBlockingQueue<InflateRequest>(30);
        /**
         * Keeps up to 30 released requests for reuse; a request released while the pool is full is
         * left for garbage collection.
         */
        private Pools.SynchronizedPool<InflateRequest> mRequestPool = new Pools.SynchronizedPool<>(30);

        private InflateThread() {
            super.setName("Async_Inflater");
            setPriority(MAX_PRIORITY);
        }

        public static synchronized InflateThread getInstance() {
            return sInstance;
        }

        public void enqueue(InflateRequest request) {
            try {
                // If interrupted while waiting, the request is logged and dropped, so its callback
                // never runs.
                mQueue.put(request);
            } catch (InterruptedException e) {
                LogUtils.error("AsyncLayoutInflater", "enqueue error");
            }
        }

        public InflateRequest obtainRequest() {
            InflateRequest obj = mRequestPool.acquire();
            if (obj == null) {
                obj = new InflateRequest();
            }

            return obj;
        }

        /**
         * Clears every reference so a pooled request keeps no context, parent, view or listener
         * alive.
         */
        public void releaseRequest(InflateRequest request) {
            request.callback = null;
            request.mInflater = null;
            request.parent = null;
            request.resId = 0;
            request.view = null;
            request.tag = null;

            mRequestPool.release(request);
        }

        @Override
        public void run() {
            for (; ; ) {
                runInner();
            }
        }

        public void runInner() {
            InflateRequest request;
            try {
                request = mQueue.take();
            } catch (InterruptedException ex) {
                LogUtils.warn("AsyncLayoutInflater", "queue take error");
                // 跳过本次处理。
                return;
            }

            TraceLogUtils.beginTrace(request.tag);

            try {
                // attachToRoot is false, so parent only supplies layout parameters and the
                // listener decides whether to add the view.
                request.view = request.mInflater.inflate(
                        request.resId, request.parent, false);
            } catch (RuntimeException e) {
                // On failure view stays null, since new and released requests both start with a
                // null view.
                LogUtils.error("AsyncLayoutInflater", "Failed to inflate resource in the background.");
            }

            request.callback.onInflateFinished(request.view, request.resId, request.parent);

            TraceLogUtils.endTrace(request.tag);

            // Released only after the callback, so the request's fields stay intact while the
            // listener runs.
            releaseRequest(request);
        }
    }

    public static class InflateRequest {
        LayoutInflater mInflater;
        int resId;
        View view;
        String tag;
        ViewGroup parent;
        OnInflateFinishedListener callback;

        // 仅允许从外部类构造 InflateRequests。
        private InflateRequest() {
        }
    }
}
