/*
 * Holds a session and its directive payloads in two separate forms. There is a deque built at
 * construction, which callers take through getPayloadQueue, and a list set later through
 * setPayloadList, which is the only source findPayload searches. The start and end indices are
 * kept exactly as passed in. The copy constructor shares the same session, deque and list
 * references, so polling the queue through one context also changes it for the copy.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;

import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

/**
 * intention context
 *
 **/
public class SessionContext {
    private Session session;

    private Deque<HeaderPayload> payloadQueue;

    private int startIndex;

    private int endIndex = 1;

    private List<HeaderPayload> payloadList;

    public SessionContext(Session session, List<HeaderPayload> payloadList, int startIndex, int endIndex) {
        this.session = session;
        // The constructor's list only fills the deque; the payloadList field stays null until
        // setPayloadList is called, so findPayload returns empty before then.
        payloadQueue = toDeque(payloadList);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public Session getSession() {
        return session;
    }

    public Deque<HeaderPayload> getPayloadQueue() {
        return payloadQueue;
    }

    /**
     * Copies elements in iteration order into a new LinkedList, so later changes to the source
     * list do not touch the deque. A null list throws NullPointerException from iterator().
     */
    private Deque<HeaderPayload> toDeque(List<HeaderPayload> list) {
        Deque<HeaderPayload> deque = new LinkedList<>();
        Iterator<HeaderPayload> it = list.iterator();
        while (it.hasNext()) {
            deque.add(it.next());
        }
        return deque;
    }

    public void setPayloadList(List<HeaderPayload> payloadList) {
        this.payloadList = payloadList;
    }

    public SessionContext(SessionContext sessionContext) {
        session = sessionContext.session;
        payloadQueue = sessionContext.payloadQueue;
        startIndex = sessionContext.startIndex;
        endIndex = sessionContext.endIndex;
        payloadList = sessionContext.payloadList;
    }

    /**
     * 获取对应payload
     *
     * @param nameSpace the nameSpace
     * @param name the name
     * @return the first payload whose header matches nameSpace and name, if any
     */
    public Optional<HeaderPayload> findPayload(String nameSpace, String name) {
        // Searches a copy of the list. A null or empty payloadList gives an empty copy and so
        // Optional.empty().
        List<HeaderPayload> headerPayloadList = new ArrayList<>(1);
        if (payloadList != null && payloadList.size() > 0) {
            headerPayloadList.addAll(payloadList);
        }
        for (HeaderPayload payload : headerPayloadList) {
            Header header = payload.getHeader();
            // Payloads without a header are skipped. TextUtils.equals treats two nulls as equal,
            // so a null nameSpace or name matches a header whose field is also null.
            if (header != null
                    && TextUtils.equals(header.getNamespace(), nameSpace)
                    && TextUtils.equals(header.getName(), name)) {
                return Optional.of(payload);
            }
        }
        return Optional.empty();
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
