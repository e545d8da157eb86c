package keepalive;

import com.huawei.hms5gkit.agentservice.CommonResponse;
import com.huawei.hms5gkit.agentservice.controller.IResProcess;
import com.huawei.hms5gkit.agentservice.utils.LogUtil;

import evdeza.AgentServiceConnector;

import java.util.LinkedList;

/**
 * The 5G kit agent's answer thread: the answers (CommonResponse) that the agent service's callback
 * puts in {@link #messages} are handed in order to the listener that the app registered, while the
 * service is bound and the thread runs. A thread can be started only once, so a stopped one is
 * replaced by a new instance that keeps the listener.
 */
public class KeepAliveThread extends Thread {
    public static volatile KeepAliveThread instance = null;

    public volatile boolean running;

    public IResProcess listener;

    /**
     * The answers waiting to be handed on; the callback adds to it and then notifies this thread.
     */
    public final LinkedList<CommonResponse> messages = new LinkedList<>();

    public static KeepAliveThread getInstance() {
        if (instance == null) {
            synchronized (KeepAliveThread.class) {
                if (instance == null) {
                    instance = new KeepAliveThread();
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        LogUtil.i("KeepAliveThread run.");
        while (AgentServiceConnector.bound && this.running) {
            CommonResponse response;
            synchronized (this.messages) {
                response = this.messages.poll();
            }
            if (response == null) {
                // The one-second wait lets the loop recheck bound and running when no notify comes.
                synchronized (this) {
                    try {
                        wait(1000L);
                    } catch (InterruptedException e) {
                        LogUtil.e("KeepAliveThread interrupted");
                        this.running = false;
                        return;
                    }
                }
                continue;
            }
            IResProcess resProcess = this.listener;
            if (resProcess == null) {
                LogUtil.e("KeepAliveThread: no listener for the answer");
                continue;
            }
            resProcess.sendResponse(response);
        }
    }
}
