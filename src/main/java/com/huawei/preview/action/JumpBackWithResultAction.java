package com.huawei.preview.action;

/**
 * jump back with result
 *
 */
public class JumpBackWithResultAction extends Action {
    /**
     * jump back with result 返回带结果
     */
    public static final String JUMP_BACK_WITH_RESULT = "jump back with result";

    /**
     * id type
     */
    public static final String ID_TYPE = "id type";

    /**
     * message id
     */
    public static final String MSG_ID = "message id";

    /**
     * media id
     */
    public static final String MEDIA_ID = "media id";

    /**
     * position
     */
    public static final String POSITION = "position";

    /**
     * type
     */
    private String type = JUMP_BACK_WITH_RESULT;

    /**
     * get type
     *
     * @return type
     */
    public String getType() {
        // Always JUMP_BACK_WITH_RESULT; ID_TYPE, MSG_ID, MEDIA_ID and POSITION are key names
        // carried alongside it.
        return type;
    }
}
