package com.huawei.message.personification.template;

import java.util.Map;

/**
 * Which card template a card id uses, and each template's id and address (the CardConfig.json asset).
 */
public class CardConfig {
    private Map<String, String> templateIdMap;

    private Map<String, Template> templates;

    public Map<String, String> getTemplateIdMap() {
        return templateIdMap;
    }

    public Map<String, Template> getTemplates() {
        return templates;
    }

    /**
     * One card template.
     */
    public static class Template {
        private String templateId;

        private String templateUrl;

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getTemplateUrl() {
            return templateUrl;
        }
    }
}
