package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for VoiceContext
 *
 */
public class VoiceContext {
    /**
     * Holds voice context entries plus the Session they belong to.
     */
    private static final String TAG = "VoiceContext";

    /**
     * list of  voice contexts
     */
    @SerializedName("contexts")
    private List<HeaderPayload> contexts = new ArrayList<>(1);

    /**
     * session info
     */
    private Session session;

    public Session getSession() {
        return session;
    }

    public List<HeaderPayload> getVoiceContexts() {
        return this.contexts;
    }

    /**
     * get the headerPayload by namespace and name value from contexts list
     *
     * @param namespace String
     * @param name String
     * @return headerPayload
     */
    public HeaderPayload getVoicePayload(String namespace, String name) {
        // Matching by namespace and name is done by BaseUtils.parseHeaderPayload over the current
        // contexts list.
        return BaseUtils.parseHeaderPayload(contexts, namespace, name);
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setVoiceContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }
}
