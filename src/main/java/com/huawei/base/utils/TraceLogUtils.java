/*
 * Pairs Android systrace sections with an optional in-memory timing tree. startTimeTrace puts a
 * root node named Total on a shared stack for the calling thread. While the trace is active,
 * beginTrace and endTrace on that same thread push and pop nodes, and each closed node becomes a
 * child of the node beneath it. endTimeTrace stamps the root's end time, logs the tree as
 * JSON-like text and clears all state so a new trace can start. Calls from other threads still
 * emit systrace sections but leave the tree untouched.
 */
package com.huawei.base.utils;

import android.os.Trace;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TraceLogUtils {
    private static final String TAG = "TraceLogUtils";

    /**
     * Holds the open nodes, with the root at the bottom until endTimeTrace clears the stack.
     */
    private static final Stack<TraceNode> nodeStack = new Stack<>();

    private static TraceNode rootTraceNode;

    private static volatile boolean isTimeTracking = false;

    private TraceLogUtils() {
    }

    public static class TraceNode {
        String tag;

        long startTime;

        long endTime;

        long threadId;

        List<TraceNode> subNodes;

        /**
         * TraceNode
         *
         * @param tag      String
         * @param threadId long
         */
        public TraceNode(String tag, long threadId) {
            this.tag = tag;
            this.subNodes = new ArrayList<>();
            startTime = System.currentTimeMillis();
            this.threadId = threadId;
        }

        public void addSubNode(TraceNode traceNode) {
            subNodes.add(traceNode);
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        @Override
        @NonNull
        public String toString() {
            // Durations are in milliseconds. For example, a Total that took 40 ms with one child A
            // that took 25 ms renders as {"Total":40,"SubItem":[{"A":25}]}.
            long spendTime = endTime - startTime;
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"").append(this.tag).append("\"").append(":").append(spendTime);
            if (!subNodes.isEmpty()) {
                builder.append(",\"SubItem\":[");
                for (int i = 0; i < subNodes.size(); i++) {
                    builder.append(subNodes.get(i).toString());
                    if (i != subNodes.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append("]");
            }
            builder.append("}");
            return builder.toString();
        }
    }

    private static void addTraceNode(String tag) {
        TraceNode traceNode = new TraceNode(tag, Thread.currentThread().getId());
        nodeStack.add(traceNode);
    }

    /**
     * beginTrace
     * beginTrace之后的调用都属于begin-end范围内的
     * 如有顺序 A-B，演示中记录(A(B)), parentNode(A,subNode(B)),AB为String参数
     *
     * @param tag String
     */
    public static void beginTrace(String tag) {
        if (tag != null) {
            // The systrace section opens for any non-null tag on any thread; only the timing node
            // depends on shouldTimeTrack.
            Trace.beginSection(tag);
            if (TraceLogUtils.shouldTimeTrack()) {
                TraceLogUtils.addTraceNode(tag);
            }
        }
    }

    /**
     * endTimeTrace
     **/
    public static synchronized void endTimeTrace() {
        if (!shouldTimeTrack()) {
            LogUtils.error(TAG, "endTimeTrace error");
            return;
        }
        // Children closed earlier are already attached to the root. Nodes still open on the stack
        // are never attached and are discarded by the reset.
        rootTraceNode.setEndTime(System.currentTimeMillis());
        LogUtils.info(TAG, "Time Track:" + rootTraceNode);
        resetTimeTrace();
    }

    /**
     * 结束跟踪
     *
     * @param tag String
     */
    public static void endTrace(String tag) {
        if (tag != null) {
            // Trace.endSection closes the most recent section on this thread whatever the tag,
            // while the timing tree does check the tag.
            Trace.endSection();
            if (TraceLogUtils.shouldTimeTrack()) {
                TraceLogUtils.endTraceNode(tag);
            }
        }
    }

    private static void endTraceNode(String tag) {
        if (nodeStack.isEmpty()) {
            return;
        }
        TraceNode topTraceNode = nodeStack.peek();
        // A mismatched tag leaves the stack unchanged, so the top node and everything below it
        // stay open.
        if (!tag.equals(topTraceNode.tag)) {
            LogUtils.error(TAG, "endTraceNode error");
            return;
        }
        nodeStack.pop();
        topTraceNode.setEndTime(System.currentTimeMillis());
        // The stack empties only when the root itself was popped by an endTrace with tag Total;
        // then no parent exists to attach it to.
        if (nodeStack.isEmpty()) {
            return;
        }
        TraceNode newTopNode = nodeStack.peek();
        newTopNode.addSubNode(topTraceNode);
    }

    private static void resetTimeTrace() {
        rootTraceNode = null;
        nodeStack.clear();
        isTimeTracking = false;
    }

    /**
     * 是否应该时间上做记录
     *
     * @return boolean
     */
    private synchronized static boolean shouldTimeTrack() {
        // True only between startTimeTrace and endTimeTrace, and only on the thread that started
        // the trace, which keeps nodes from other threads off the stack.
        return isTimeTracking && rootTraceNode != null
                && Thread.currentThread().getId() == rootTraceNode.threadId;
    }

    /**
     * 开始TimeTrace,需要成环调用完整的单记录
     */
    public synchronized static void startTimeTrace() {
        // A second start while a trace is active is logged and refused, leaving the current trace
        // untouched; only endTimeTrace resets the flag.
        if (!isTimeTracking) {
            isTimeTracking = true;
            long threadId = Thread.currentThread().getId();
            rootTraceNode = new TraceNode("Total", threadId);
            nodeStack.add(rootTraceNode);
        } else {
            LogUtils.error(TAG, "Can not start up twice time trace at the same time");
        }
    }
}
