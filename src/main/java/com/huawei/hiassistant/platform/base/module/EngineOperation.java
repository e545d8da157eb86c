package com.huawei.hiassistant.platform.base.module;

/**
 * operation on engines
 */
public class EngineOperation {
    /**
     * The result bits are 3 and 4 (OK=0x8, FAIL=0x10) and the flag bits are 0 to 2 (values 0 to
     * 5). For example, 0x8|0x2 = 0xA gives a result of 0x8 after the mask and a flag of 0x2 after
     * the mask.
     */
    public static final int EXECUTE_RET_MASK = 0x18;

    /**
     * STOP_THIS_SET shares the value 0x2 with STOP_THIS_TURN, so the two cannot be told apart
     * after masking.
     */
    public static final int EXECUTE_FLAG_MASK = 0x7;

    /**
     * ok result means this executor has be done
     */
    public static final int EXECUTE_RET_OK = 0x8;

    /**
     * fail result means this executor has failed
     */
    public static final int EXECUTE_RET_FAIL = 0x10;

    /**
     * executor return n/a only transmit message to following task executor
     */
    public static final int EXECUTE_RET_NA = 0;

    /**
     * result code continue
     */
    public static final int EXECUTE_RESULT_CONTINUE = EXECUTE_RET_NA;

    /**
     * result code pause
     */
    public static final int EXECUTE_RESULT_PAUSE = 0x1;

    /**
     * result code stop this turn
     */
    public static final int EXECUTE_RESULT_STOP_THIS_TURN = 0x2;

    /**
     * stop this set
     */
    public static final int EXECUTE_RESULT_STOP_THIS_SET = EXECUTE_RESULT_STOP_THIS_TURN;

    /**
     * result code stop this dialog
     */
    public static final int EXECUTE_RESULT_STOP_THIS_DIALOG = 0x3;

    /**
     * result code destroy
     */
    public static final int EXECUTE_RESULT_DESTROY = 0x4;

    /**
     * result code stop this interaction
     */
    public static final int EXECUTE_RESULT_STOP_THIS_INTERACTION = 0x5;

    /**
     * Holds constants only and is not meant to be instantiated.
     */
    private EngineOperation() {

    }

}
