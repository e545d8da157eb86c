package com.huawei.preview.action;

/**
 * jump back
 *
 */
public class JumpBackAction extends Action {
    /**
     * jump back
     */
    public static final String JUMP_BACK = "jump back";

    /**
     * type
     */
    private String type = JUMP_BACK;

    /**
     * get type
     *
     * @return type
     */
    public String getType() {
        // Always JUMP_BACK; no setter exists for the field.
        return type;
    }
}
