/*
 * Parses a mapping asset of ModalParam entries into a map keyed by identifier, which
 * AwarenessDataManager uses to turn fence extras into named JSON fields. The single instance
 * parses lazily: getMappingMap opens the asset and runs parseMappingXml only while its map is
 * empty. The parse walks pull-parser events, keeps the current ModalParam, OutputParam and
 * OutputElement in local variables, and attaches each one when its closing tag is reached.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.abilityconnector.externaldata.ModalParamXmlBean.OutputElement;
import com.huawei.hiassistant.platform.framework.abilityconnector.externaldata.ModalParamXmlBean.OutputParam;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析标签映射文档
 */
public class AwarenessMappingParser {
    private static final String TAG = "AwarenessXmlParser";
    private static final String MAPPING_XML_NAME = "subscribe_ca_info_mapping.xml";
    private static final String MODAL_PARAM_START_TAG = "ModalParam";
    private static final String TASK_MAX_PRIORITY_TAG = "type";
    private static final String IDENTIFIER_START_TAG = "identifier";
    private static final String OUTPUT_PARAM_TAG = "OutputParam";
    private static final String OUTPUT_ELEMENT_TAG = "OutputElement";
    private static final String NAME_ATTR = "name";
    private static final String PARAM_TYPE_ATTR = "paramType";
    private static final String MAPPING_KEY_ATTR = "mappingKey";
    private static final int DEFAULT_ELEMENT_SIZE = 20;

    // 解析的对象存储在Map结构, key: Identifier, Value: 对象元素
    private Map<String, ModalParamXmlBean> mappingByIdentifier = new HashMap<>(DEFAULT_ELEMENT_SIZE);

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private AwarenessMappingParser() {
    }

    public static AwarenessMappingParser getInstance() {
        return AwarenessMappingParser.InstanceHolder.getInstance();
    }

    /**
     * 获取解析的xml对象
     *
     * @return Map
     */
    public Map<String, ModalParamXmlBean> getMappingMap() {
        // An empty map triggers a parse, so a missing asset, or one that yields no entries, is
        // tried again on every call; a failed open is logged and the empty map is returned.
        if (mappingByIdentifier.isEmpty()) {
            try (InputStream inputStream =
                    IAssistantConfig.getInstance().getAppContext().getAssets().open(MAPPING_XML_NAME)) {
                // The asset stream is passed to the parser and closed once parsing ends.
                mappingByIdentifier =
                        parseMappingXml(inputStream);
            } catch (IOException e) {
                KitLog.error(TAG, "open mapping xml fail");
            }
        }
        return mappingByIdentifier;
    }

    private Map<String, ModalParamXmlBean> parseMappingXml(InputStream inputStream) {
        // A parse error ends the loop early, but entries completed before it are still returned.
        Map<String, ModalParamXmlBean> mappingMap = new HashMap<>(DEFAULT_ELEMENT_SIZE);
        XmlPullParser parser = Xml.newPullParser();
        int eventType = XmlPullParser.START_DOCUMENT;
        try {
            parser.setInput(inputStream, StandardCharsets.UTF_8.displayName());
            eventType = parser.getEventType();
            // Placeholders keep the end-tag branches from seeing null, even when a closing tag
            // appears without its opening tag.
            ModalParamXmlBean modelParamBean = new ModalParamXmlBean();
            OutputParam outputParam = new OutputParam();
            OutputElement outputElement = new OutputElement();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String type = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (TextUtils.equals(type, MODAL_PARAM_START_TAG)) {
                            modelParamBean = new ModalParamXmlBean();
                        } else if (TextUtils.equals(type, TASK_MAX_PRIORITY_TAG)) {
                            // nextText leaves the parser on the closing tag, so the next() at the
                            // end of the loop moves past it and no END_TAG event is handled for
                            // type or identifier.
                            modelParamBean.setType(parser.nextText());
                        } else if (TextUtils.equals(type, IDENTIFIER_START_TAG)) {
                            modelParamBean.setIdentifier(parser.nextText());
                        } else if (TextUtils.equals(type, OUTPUT_PARAM_TAG)) {
                            // Only the attributes are read here; child OutputElement tags are
                            // attached to this object as each of them closes.
                            outputParam = parseOutputParam(parser);
                        } else if (TextUtils.equals(type, OUTPUT_ELEMENT_TAG)) {
                            outputElement = parseOutputElement(parser);
                        } else {
                            KitLog.info(TAG, "parseXml unsupported start tag type:" + type);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (TextUtils.equals(type, MODAL_PARAM_START_TAG)) {
                            // Entries are keyed by identifier, so a later ModalParam with the same
                            // identifier replaces an earlier one.
                            mappingMap.put(modelParamBean.getIdentifier(), modelParamBean);
                        } else if (TextUtils.equals(type, OUTPUT_PARAM_TAG)) {
                            // The bean receives the param when the param closes, after its child
                            // elements have been added.
                            modelParamBean.setOutputParam(outputParam);
                        } else if (TextUtils.equals(type, OUTPUT_ELEMENT_TAG)) {
                            // An element joins whichever OutputParam was opened last.
                            outputParam.addElement(outputElement);
                        } else {
                            KitLog.info(TAG, "parseXml unsupported end tag type:" + type);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            KitLog.warn(TAG, "parse error");
        } catch (IOException e) {
            KitLog.warn(TAG, "parse error: io");
        }
        return mappingMap;
    }

    /**
     * Reads the name, paramType and mappingKey attributes without a namespace; a missing attribute
     * leaves that field null.
     */
    private OutputParam parseOutputParam(XmlPullParser parser) {
        OutputParam outputParam = new OutputParam();
        outputParam.setName(parser.getAttributeValue(null, NAME_ATTR));
        outputParam.setParamType(parser.getAttributeValue(null, PARAM_TYPE_ATTR));
        outputParam.setMappingKey(parser.getAttributeValue(null, MAPPING_KEY_ATTR));
        return outputParam;
    }

    private OutputElement parseOutputElement(XmlPullParser parser) {
        OutputElement outputElement = new OutputElement();
        outputElement.setName(parser.getAttributeValue(null, NAME_ATTR));
        outputElement.setParamType(parser.getAttributeValue(null, PARAM_TYPE_ATTR));
        outputElement.setMappingKey(parser.getAttributeValue(null, MAPPING_KEY_ATTR));
        return outputElement;
    }

    /**
     * 单例持有类
     *
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the JVM does once and thread-safely.
         */
        private static final AwarenessMappingParser INSTANCE = new AwarenessMappingParser();

        public static AwarenessMappingParser getInstance() {
            return INSTANCE;
        }
    }
}
