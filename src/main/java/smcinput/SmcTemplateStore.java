package smcinput;

/**
 * Keeps the template that the satellite message input bar chose last: the send template's code
 * and version, and the reply template's code. An input bar created later starts from them, and
 * the send screen reads the reply code when it builds a reply.
 */
public final class SmcTemplateStore {
    private static volatile int sendTemplateCode;

    private static volatile int sendTemplateVersion;

    private static volatile int replyTemplateCode;

    private SmcTemplateStore() {
    }

    /**
     * Returns the code of the send template chosen last (0 before any).
     */
    public static int getSendTemplateCode() {
        return sendTemplateCode;
    }

    public static void setSendTemplateCode(int code) {
        sendTemplateCode = code;
    }

    /**
     * Returns the version of the send template chosen last (0 before any).
     */
    public static int getSendTemplateVersion() {
        return sendTemplateVersion;
    }

    public static void setSendTemplateVersion(int version) {
        sendTemplateVersion = version;
    }

    /**
     * Returns the code of the reply template chosen last (0 before any).
     */
    public static int getReplyTemplateCode() {
        return replyTemplateCode;
    }

    /**
     * Keeps the reply template's code apart from the send template's.
     */
    public static void setReplyTemplateCode(int code) {
        replyTemplateCode = code;
    }
}
