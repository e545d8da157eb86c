/*
 * Bundles directives, events and contexts, each a list of HeaderPayload, with a Session and a
 * local flag. The constructor creates all three lists empty, so the getters return a non-null list
 * unless a setter has stored null. Setters keep the caller's list itself rather than a copy. The
 * serialized names fix the JSON keys Gson uses for the three lists.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part for voice event,e.g. resource speech talk
 *
 */
public class VoiceEvent {
    /**
     * list of voice directived(including payload and header field)
     */
    @SerializedName("directives")
    private List<HeaderPayload> directives;

    /**
     * list of voice event(including payload and header field)
     */
    @SerializedName("events")
    private List<HeaderPayload> events;

    /**
     * list of ordinary contexts
     */
    @SerializedName("contexts")
    private List<HeaderPayload> contexts;

    /**
     * local voice event
     */
    private boolean isLocal;

    /**
     * session info
     */
    private Session session;

    /**
     * constructor
     */
    public VoiceEvent() {
        // Capacity 1 only sizes the first backing array; the lists still grow as entries are
        // added.
        this.contexts = new ArrayList<>(1);
        this.events = new ArrayList<>(1);
        this.directives = new ArrayList<>(1);
    }

    public List<HeaderPayload> getContexts() {
        return this.contexts;
    }

    public List<HeaderPayload> getDirectives() {
        return this.directives;
    }

    public List<HeaderPayload> getEvents() {
        return this.events;
    }

    public Session getSession() {
        return this.session;
    }

    public boolean isLocal() {
        return this.isLocal;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public void setDirectives(List<HeaderPayload> directives) {
        this.directives = directives;
    }

    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
