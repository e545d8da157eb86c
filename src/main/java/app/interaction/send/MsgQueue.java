/*
 * A single worker thread drains a bounded queue of interaction responses and hands each one to the
 * response sender, reporting its result code first. getInstance lazily creates the shared queue.
 * newInstance replaces it with a fresh thread that keeps the old sender, since a Thread object can
 * be started only once. The loop runs only while the HMI service client is bound and running stays
 * true.
 */
package app.interaction.send;

import agent.payload.HaReporter;
import aidlclient.HmiServiceClientAidl;

import com.huawei.hms5gkit.agentservice.interaction.InteractionResponse;
import com.huawei.hms5gkit.agentservice.interaction.controller.IInteractionResProcess;
import com.huawei.hms5gkit.agentservice.utils.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 消息发送队列线程
 */
public class MsgQueue extends Thread {
    public static volatile MsgQueue instance = null;
    public IInteractionResProcess responseSender;
    public boolean running;
    /**
     * Bounded at 1000 entries; the loop takes them in FIFO order.
     */
    public LinkedBlockingQueue<InteractionResponse> responseQueue = new LinkedBlockingQueue<>(1000);

    public static MsgQueue getInstance() {
        if (instance == null) {
            synchronized (MsgQueue.class) {
                if (instance == null) {
                    instance = new MsgQueue();
                }
            }
        }
        return instance;
    }

    public static synchronized MsgQueue newInstance(MsgQueue queue) {
        try {
            instance = new MsgQueue();
            // If queue is null this throws and is logged, and the new instance keeps a null
            // sender, so its run ends at once.
            instance.responseSender = queue.responseSender;
        } catch (Exception e) {
            LogUtil.e("getNewInstance exception " + e.getMessage());
        }
        return instance;
    }

    /**
     * Starts sending: the thread runs until {@link #reset()}. Starting a running queue does
     * nothing, as a thread can be started only once.
     */
    public void init() {
        if (!this.running) {
            this.running = true;
            start();
        }
    }

    /**
     * Stops sending: the loop sees running=false at its next poll, or at once when it waits.
     */
    public void reset() {
        this.running = false;
        interrupt();
    }

    @Override
    public void run() {
        LogUtil.i("MsgSendThread run.");
        // Without a sender or a bound service the thread ends before looping and clears running.
        if (this.responseSender == null) {
            this.running = false;
            return;
        }
        if (!HmiServiceClientAidl.bound) {
            this.running = false;
            return;
        }
        while (HmiServiceClientAidl.bound && this.running) {
            try {
                // Waits at most one second, so a cleared running flag or an unbound service is
                // noticed within about a second even with no traffic; a null result just loops
                // again.
                InteractionResponse response = this.responseQueue.poll(1000L, TimeUnit.MILLISECONDS);
                if (response == null) {
                    continue;
                }
                try {
                    // A reporting failure is caught and logged, so the response is still sent.
                    HaReporter.getInstance().reportQueryModemComplete(response.getResultCode());
                } catch (Exception e) {
                    LogUtil.e("uploadHAInfos exception " + e.getMessage());
                }
                this.responseSender.sendResponse(response);
            } catch (InterruptedException e) {
                LogUtil.e("Msg poll exception");
                this.running = false;
                return;
            }
        }
    }
}
