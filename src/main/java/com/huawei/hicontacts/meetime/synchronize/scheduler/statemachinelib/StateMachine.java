/*
 * Runs a hierarchical state machine on its own HandlerThread. States form parent chains, and the
 * active chain from the root down to the current state sits in an array stack. Each message is
 * offered to the current state and then to its ancestors until one handles it. Setup goes
 * addState, setInitialState, then start: start sizes the stacks and posts an init message, and
 * that message enters every state on the initial chain. After each message the handler applies any
 * pending transitionTo, exiting states up to the common ancestor, entering the new ones, then
 * replaying deferred messages. quit routes through a quitting state whose entry tears down the
 * thread and the handler.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.contacts.standardlib.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

/**
 * 状态机
 */
public class StateMachine {
    /**
     * Reserved what codes for the init and quit messages; they are recognised only together with
     * the private STATE_HANDLER_OBJ, so ordinary messages using these codes are never taken for
     * them.
     */
    private static final int INIT_VALUE = -2;

    private static final int QUIT_VALUE = -1;

    private static final String TAG = "ContactsSyncNew_StateMachine";
    private StateMachineHandler stateMachineHandler;

    private HandlerThread handlerThread;

    public StateMachine(String name) {
        handlerThread = new HandlerThread(name);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // With no looper the handler stays null; start, quit, removeMessages and the send methods
        // check for that and do nothing.
        if (looper != null) {
            initStateMachine(looper);
        }
    }

    private void initStateMachine(Looper looper) {
        stateMachineHandler = new StateMachineHandler(looper, this);
    }

    /**
     * 新增状态机
     * @param state 子状态机
     * @param parent 父状态机 可以为空
     */
    public final void addState(State state, State parent) {
        stateMachineHandler.addState(state, parent);
    }
    public final void addState(State state) {
        stateMachineHandler.addState(state, null);
    }

    /**
     * 延迟处理消息
     *
     * @param msg 需要延迟处理的消息
     */
    public final void deferMessage(Message msg) {
        stateMachineHandler.deferMessage(msg);
    }

    /**
     * Empty before start has built the stack, and after quitting has cleared the handler.
     */
    public final Optional<ExpendState> getCurrentState() {
        if (stateMachineHandler == null) {
            return Optional.empty();
        }
        return stateMachineHandler.getCurrentState();
    }

    public final Handler getHandler() {
        return stateMachineHandler;
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(stateMachineHandler, what);
    }

    public final <T> Message obtainMessage(int what, T obj) {
        return Message.obtain(stateMachineHandler, what, obj);
    }

    public final <T> Message obtainMessage(int what, int arg1, int arg2, T obj) {
        return Message.obtain(stateMachineHandler, what, arg1, arg2, obj);
    }

    /**
     * 设置初始状态机
     */
    public final void setInitialState(State initialState) {
        stateMachineHandler.setInitialState(initialState);
    }

    /**
     * 开始状态机处理
     */
    public void start() {
        if (stateMachineHandler == null) {
            return;
        }
        stateMachineHandler.completeConstruction();
    }

    /**
     * 退出队列
     */
    public final void quit() {
        if (stateMachineHandler == null) {
            return;
        }
        stateMachineHandler.quit();
    }

    /**
     * Only records the target; the exit and enter calls run after the message being handled
     * returns, and a later call before then replaces the earlier target.
     */
    public final void transitionTo(ExpendState destState) {
        stateMachineHandler.transitionTo(destState);
    }

    public final void removeMessages(int what) {
        if (stateMachineHandler == null) {
            return;
        }
        stateMachineHandler.removeMessages(what);
    }

    public final void sendMessage(int what) {
        if (stateMachineHandler == null) {
            return;
        }
        stateMachineHandler.sendMessage(obtainMessage(what));
    }

    public <T> void sendMessage(int what, T obj) {
        if (stateMachineHandler == null) {
            return;
        }
        stateMachineHandler.sendMessage(obtainMessage(what, obj));
    }

    public <T> void sendMessage(int what, int arg1, int arg2, T obj) {
        if (stateMachineHandler == null) {
            return;
        }
        stateMachineHandler.sendMessage(obtainMessage(what, arg1, arg2, obj));
    }

    public final void sendMessage(Message msg) {
        if (stateMachineHandler == null) {
            return;
        }
        stateMachineHandler.sendMessage(msg);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        if (stateMachineHandler == null) {
            return;
        }
        stateMachineHandler.sendMessageDelayed(obtainMessage(what), delayMillis);
    }

    public static class StateMachineHandler extends Handler {
        private static final Object STATE_HANDLER_OBJ = new Object();

        /**
         * Active chain, with the root at index 0 and the current state at stateStackTopIndex.
         */
        private StateInfo[] stateStacks;

        /**
         * Scratch stack holding the states to enter, deepest first, while a transition is built.
         */
        private StateInfo[] tempStateStacks;

        private static final int DEFAULT_VALUE = -1;

        private static final int COUNT_VALUE = 1;

        private int stateStackTopIndex = DEFAULT_VALUE;

        private int tempStateStackCount;

        private boolean isQuit = false;

        private StateMachine stateMachine;

        private boolean isConstructionCompleted;

        private Message message;

        /**
         * Registered in the constructor as roots, so every machine also holds these two states.
         */
        private HaltingState haltingState = new HaltingState();

        private QuittingState quittingState = new QuittingState();

        private HashMap<State, StateInfo> stateInfos = new HashMap<>();

        private State initialState;

        private State destState;

        private ArrayList<Message> deferredMessages = new ArrayList<Message>();

        private StateMachineHandler(Looper looper, StateMachine stateMachine) {
            super(looper);
            this.stateMachine = stateMachine;

            addState(haltingState, null);
            addState(quittingState, null);
        }

        /**
         * Stops the looper and unlinks the handler and the machine, so later calls through
         * StateMachine that check for a null handler are ignored; isQuit makes handleMessage drop
         * anything still queued.
         */
        private void cleanupAfterQuitting() {
            if (stateMachine.handlerThread != null) {
                getLooper().quit();
                stateMachine.handlerThread = null;
            }

            stateMachine.stateMachineHandler = null;
            stateMachine = null;
            message = null;
            stateStacks = null;
            tempStateStacks = null;
            stateInfos.clear();
            initialState = null;
            destState = null;
            deferredMessages.clear();
            isQuit = true;
        }

        private void completeConstruction() {
            // Stack size is the longest parent chain, counting the state itself: a state under B
            // under root A has depth 3, and the built-in halting and quitting states have depth 1.
            int maxDepth = 0;
            for (StateInfo si : stateInfos.values()) {
                int depth = 0;
                for (StateInfo i = si; i != null; depth++) {
                    i = i.parentStateInfo;
                }
                if (maxDepth < depth) {
                    maxDepth = depth;
                }
            }

            stateStacks = new StateInfo[maxDepth];
            tempStateStacks = new StateInfo[maxDepth];
            setupInitialStateStack();

            sendMessageAtFrontOfQueue(obtainMessage(INIT_VALUE, STATE_HANDLER_OBJ));
        }

        private void deferMessage(Message msg) {
            Message newMsg = obtainMessage();
            newMsg.copyFrom(msg);
            deferredMessages.add(newMsg);
        }

        /**
         * 获取当前状态
         */
        private Optional<ExpendState> getCurrentState() {
            if (stateStacks != null && stateStackTopIndex >= 0) {
                return Optional.ofNullable(stateStacks[stateStackTopIndex].state);
            }
            Log.warn(TAG, "getCurrentState return null");
            return Optional.empty();
        }

        /**
         * 添加状态及其父状态
         */
        private StateInfo addState(State state, State parent) {
            StateInfo parentStateInfo = null;
            if (parent != null) {
                parentStateInfo = stateInfos.get(parent);
                if (parentStateInfo == null) {
                    parentStateInfo = addState(parent, null);
                }
            }

            StateInfo stateInfo = stateInfos.get(state);
            if (stateInfo == null) {
                stateInfo = new StateInfo();
                stateInfos.put(state, stateInfo);
            }

            if ((stateInfo.parentStateInfo != null) && (stateInfo.parentStateInfo != parentStateInfo)) {
                Log.info(TAG, "state already added");
            }
            stateInfo.state = state;
            stateInfo.parentStateInfo = parentStateInfo;
            stateInfo.isActive = false;
            return stateInfo;
        }

        /**
         * Enters from the given index up to the top in root-to-leaf order, so a parent's enter
         * runs before its child's.
         */
        private void invokeEnterMethods(int stateStackEnteringIndex) {
            for (int i = stateStackEnteringIndex; i <= stateStackTopIndex; i++) {
                StateInfo stateInfo = stateStacks[i];
                if (stateInfo != null && stateInfo.state != null) {
                    stateInfo.state.enter();
                    stateInfo.isActive = true;
                }
            }
        }

        /**
         * Pops and exits from the top down to the common ancestor, children before parents; a null
         * ancestor, meaning no state on the target's chain was active, pops the whole stack.
         */
        private void invokeExitMethods(StateInfo commonStateInfo) {
            while ((stateStackTopIndex >= 0) && (stateStackTopIndex < stateStacks.length)
                    && (stateStacks[stateStackTopIndex] != commonStateInfo)) {
                State curState = stateStacks[stateStackTopIndex].state;
                curState.exit();
                stateStacks[stateStackTopIndex].isActive = false;
                stateStackTopIndex -= 1;
            }
        }

        private boolean isQuit(Message msg) {
            return (msg.what == QUIT_VALUE) && (msg.obj == STATE_HANDLER_OBJ);
        }

        /**
         * Walking backwards while putting each one at the front keeps the original order: deferred
         * m1 and m2 end up as m1 then m2 at the head of the queue.
         */
        private void moveDeferredMessageAtFrontOfQueue() {
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                Message curMsg = deferredMessages.get(i);
                sendMessageAtFrontOfQueue(curMsg);
            }
            deferredMessages.clear();
        }

        /**
         * Copies the scratch stack, reversed, onto the active stack just above the current top and
         * returns where the new states begin. Example: top 0 holds A and scratch holds C then B; B
         * goes to index 1 and C to index 2, top becomes 2 and 1 is returned, so B is entered
         * before C.
         */
        private int moveTempStateStackToStateStack() {
            int startingIndex = stateStackTopIndex + COUNT_VALUE;
            int i = tempStateStackCount - COUNT_VALUE;
            int j = startingIndex;
            while (i >= 0) {
                if (j >= stateStacks.length || i >= tempStateStacks.length) {
                    break;
                }
                stateStacks[j] = tempStateStacks[i];
                j += COUNT_VALUE;
                i -= COUNT_VALUE;
            }
            stateStackTopIndex = j - COUNT_VALUE;
            return startingIndex;
        }

        /**
         * Repeats while enter methods request another transition, comparing the target seen at the
         * start of each pass with the current one. A final target of the quitting state tears the
         * machine down.
         */
        private void performTransitions() {
            State curStateInfo = destState;
            if (destState != null) {
                // 1) Build the stack of states we want to go to
                while (true) {
                    StateInfo commonStateInfo = setupTempStateStackWithStatesToEnter(destState);

                    // 2) Call the exit methods on all the states we're leaving
                    invokeExitMethods(commonStateInfo);

                    // 3) Call the enter methods on all the states we're going
                    // to
                    int stateStackEnteringIndex = moveTempStateStackToStateStack();
                    invokeEnterMethods(stateStackEnteringIndex);

                    // 4) Move deferredMessage at front of message in sequence
                    moveDeferredMessageAtFrontOfQueue();
                    if (curStateInfo == destState) {
                        break;
                    }
                    curStateInfo = destState;
                }
                destState = null;
            }

            if (curStateInfo != null) {
                if (curStateInfo == quittingState) {
                    cleanupAfterQuitting();
                }
            }
        }

        /**
         * Starts at the current state and walks up the parent links until a processMessage returns
         * true; if no state handles it, the message is dropped. The private quit message instead
         * schedules the quitting state.
         */
        private void processMsg(Message msg) {
            StateInfo curStateInfo = (stateStackTopIndex < stateStacks.length)
                    ? stateStacks[stateStackTopIndex]
                    : null;
            if (isQuit(msg)) {
                transitionTo(quittingState);
            } else {
                while (curStateInfo != null) {
                    if (curStateInfo.state == null || curStateInfo.state.processMessage(msg)) {
                        break;
                    }
                    curStateInfo = curStateInfo.parentStateInfo;
                }
            }
        }

        private void quit() {
            sendMessage(obtainMessage(QUIT_VALUE, STATE_HANDLER_OBJ));
        }

        private void setInitialState(State initialState) {
            this.initialState = initialState;
        }

        /**
         * Collects the chain from the initial state up to its root, then resets the top to -1 so
         * the whole chain is copied with the root at index 0.
         */
        private void setupInitialStateStack() {
            StateInfo curStateInfo = stateInfos.get(initialState);
            for (tempStateStackCount = 0; curStateInfo != null; tempStateStackCount++) {
                if (tempStateStackCount < tempStateStacks.length) {
                    tempStateStacks[tempStateStackCount] = curStateInfo;
                }
                curStateInfo = curStateInfo.parentStateInfo;
            }
            stateStackTopIndex = DEFAULT_VALUE;
            moveTempStateStackToStateStack();
        }

        /**
         * Collects the target and its ancestors, deepest first, stopping at the first active one,
         * which is returned as the common ancestor, or null if none is active.
         */
        private StateInfo setupTempStateStackWithStatesToEnter(State destState) {
            tempStateStackCount = 0;
            StateInfo curStateInfo = stateInfos.get(destState);
            do {
                tempStateStacks[tempStateStackCount++] = curStateInfo;
                curStateInfo = curStateInfo.parentStateInfo;
            } while ((curStateInfo != null) && !curStateInfo.isActive);

            return curStateInfo;
        }

        /**
         * ExpendState implementations that do not extend State are ignored.
         */
        private void transitionTo(ExpendState destState) {
            if (destState instanceof State) {
                this.destState = (State) destState;
            }
        }

        @Override
        public final void handleMessage(Message message) {
            if (isQuit || message == null) {
                return;
            }
            this.message = message;
            // Until the init message arrives, only that message and the quit message are accepted.
            // Anything else is logged and dropped.
            if (isConstructionCompleted) {
                processMsg(message);
            } else if ((message.what == INIT_VALUE) && (message.obj == STATE_HANDLER_OBJ)) {
                isConstructionCompleted = true;
                invokeEnterMethods(0);
            } else if (isQuit(message)) {
                cleanupAfterQuitting();
            } else {
                Log.error(TAG, "handleMessage: The start method not called, received msg: " + message);
            }
            // Transitions are skipped when this message caused cleanup, since the machine link is
            // then null.
            if (stateMachine != null) {
                performTransitions();
            }
        }

        /**
         * Returns true for every message, so none reaches a parent.
         */
        public static class HaltingState extends State {
            private HaltingState() {
            }

            @Override
            public boolean processMessage(Message msg) {
                return true;
            }
        }

        /**
         * Handles nothing itself; being entered through quit triggers cleanup in
         * performTransitions.
         */
        public static class QuittingState extends State {
            private QuittingState() {
                // 退出状态
            }

            @Override
            public boolean processMessage(Message msg) {
                return false;
            }
        }

        /**
         * Node of the state tree; isActive is true while the state is on the active stack, and the
         * transition search uses that flag to find the common ancestor.
         */
        public static class StateInfo {
            State state;

            StateInfo parentStateInfo;

            boolean isActive;

            private StateInfo() {
            }

            @Override
            public String toString() {
                return "state=" + state.getName() + ",isActive=" + isActive + ",parent="
                        + (parentStateInfo == null ? "null" : parentStateInfo.state.getName());
            }
        }
    }
}
