package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * One ModalParam entry of the awareness mapping file: the fence type and identifier, and the
 * OutputParam that says how the fence's extras map into the result json.
 */
public class ModalParamXmlBean {
    private String type;

    private String identifier;

    private OutputParam outputParam;

    public String getIdentifier() {
        return identifier;
    }

    public OutputParam getOutputParam() {
        return outputParam;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setOutputParam(OutputParam outputParam) {
        this.outputParam = outputParam;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One output value: its name in the result, its type (Float, Integer, String or JsonObject)
     * and the key it is read under from the fence extras.
     */
    public static class OutputElement {
        private String name;

        private String paramType;

        private String mappingKey;

        public String getMappingKey() {
            return mappingKey;
        }

        public String getName() {
            return name;
        }

        public String getParamType() {
            return paramType;
        }

        public void setMappingKey(String mappingKey) {
            this.mappingKey = mappingKey;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParamType(String paramType) {
            this.paramType = paramType;
        }
    }

    /**
     * An output value that may hold nested elements (for the JsonObject type).
     */
    public static class OutputParam extends OutputElement {
        private final List<OutputElement> elementList = new ArrayList<>();

        public void addElement(OutputElement element) {
            elementList.add(element);
        }

        public List<OutputElement> getElementList() {
            return elementList;
        }
    }
}
