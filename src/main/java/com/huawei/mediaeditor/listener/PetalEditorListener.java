package com.huawei.mediaeditor.listener;

/**
 * Callback contract for a Petal editor: one call reports whether the editor is supported, the
 * other hands back the path or URL of the edited result.
 */
public interface PetalEditorListener {
    /**
     * 是否支持Petal编辑器
     * @param isSupport  boolean
     */
    void isSupportPetalEditor(boolean isSupport);

    /**
     * 返回Petal编辑器的结果
     * @param resultUrl  String
     */
    void resultFromPetalEditor(String resultUrl);
}
