package com.huawei.message.personification.processor;

import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.message.personification.CardContract;

import java.util.Map;

/**
 * 处理语音服务回传的数据
 *
 */
public interface HiVoiceMsgProcessor {
    /**
     * 获取需要处理的消息类型
     *
     * @return 消息类型
     */
    Map<UiMessageType, Boolean> getAcceptMsgTypes();

    /**
     * 解析处理收到的内容
     *
     * @param result   输入结果
     * @param finished 是否结束
     * @param data     UI 数据内容
     * @param type     输入内容
     */
    void process(int result, boolean finished, String data, String type);

    /**
     * 处理服务传递过来的信息
     *
     * @param commandData 命令信息
     */
    void processMessengerCommand(String commandData);

    /**
     * 设置需要处理的Presenter
     *
     * @param presenter Presenter
     */
    void setPresenter(CardContract.Presenter presenter);

    /**
     * 触发UI展示的句柄
     *
     * @return UI对话框是否需要重现展示
     */
    default boolean isUiLoop() {
        // By default every processor asks for the dialog UI to be shown again; override and return
        // false to stop that.
        return true;
    }

    /**
     * 是否仅处理特定的显示对象
     *
     * @return 指定显示的对象
     */
    default String getTarget() {
        // The default empty target means the processor is not limited to one display object.
        return "";
    }
}
