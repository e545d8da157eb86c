/*
 * Describes one card that the UI shows in a conversation: an id, a template name, display
 * attributes (TemplateAttrs) and content (TemplateData). TemplateAttrs holds the title, paging
 * command and click values, and keeps string-keyed maps of images and image click values.
 * TemplateData holds text, a single key-value map, a list of row maps, bitmaps and a live View.
 * Several "set" methods add to a collection instead of replacing it, so filling a card means
 * calling them once per entry. The constants name a directive namespace and the payload keys used
 * when reporting clicks on a card or list item.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiConversationCard {
    /**
     * Shared string keys and a namespace string; no method in this class reads them.
     */
    public static final String DIRECTIVE_HEADER_NAMESPACE = "UiOperator";
    public static final String PAYLOAD_CARD_TITLE_ID = "titleId";
    public static final String PAYLOAD_CLICK_ENTRY = "clickEntry";
    public static final String PAYLOAD_CLICK_RESULT = "clickResult";
    public static final String PAYLOAD_ENTRY_CLICK_VALUE = "entryClickValue";
    public static final String PAYLOAD_LIST_ITEM_INDEX = "index";
    private String id;
    /**
     * Both parts start null, and the getters return null until the matching setter is called.
     */
    private TemplateAttrs templateAttrs;
    private TemplateData templateData;
    private String templateName;

    public static class TemplateAttrs {
        private String cardTitle;
        private String cardTitleId;
        private String cardTitleImg;
        private DisplayCommand displayCommand;
        private String entryClickValue;
        /**
         * Unlike images and imageClickValues, fields is not created by the constructor, so
         * getFields returns null until setFields is called.
         */
        private Map<String, String> fields;
        private Map<String, String> images;
        private Map<String, String> imageClickValues;
        private boolean isNeedShowIndex;
        /**
         * Starts at page 0; nothing here checks the range on set.
         */
        private int selectPage = 0;

        /**
         * Creating both maps here lets getImage and setImage work on a new object without a null
         * check.
         */
        public TemplateAttrs() {
            this.images = new HashMap();
            this.imageClickValues = new HashMap();
        }

        public String getCardTitle() {
            return this.cardTitle;
        }

        public String getCardTitleId() {
            return this.cardTitleId;
        }

        public String getCardTitleImg() {
            return this.cardTitleImg;
        }

        public DisplayCommand getDisplayCommand() {
            return this.displayCommand;
        }

        public String getEntryClickValue() {
            return this.entryClickValue;
        }

        public Map<String, String> getFields() {
            return this.fields;
        }

        /**
         * Returns null when no image was stored under the key.
         */
        public String getImage(String key) {
            return this.images.get(key);
        }

        public String getImageClickValue(String key) {
            return this.imageClickValues.get(key);
        }

        public boolean getIsNeedShowIndex() {
            return this.isNeedShowIndex;
        }

        public int getSelectPage() {
            return this.selectPage;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public void setCardTitleId(String cardTitleId) {
            this.cardTitleId = cardTitleId;
        }

        public void setCardTitleImg(String cardTitleImg) {
            this.cardTitleImg = cardTitleImg;
        }

        public void setDisplayCommand(DisplayCommand displayCommand) {
            this.displayCommand = displayCommand;
        }

        public void setEntryClickValue(String entryClickValue) {
            this.entryClickValue = entryClickValue;
        }

        public void setFields(Map<String, String> fields) {
            this.fields = fields;
        }

        /**
         * Putting the same key again replaces the earlier value, so each key holds one image
         * string.
         */
        public void setImage(String key, String value) {
            this.images.put(key, value);
        }

        public void setImageClickValue(String key, String value) {
            this.imageClickValues.put(key, value);
        }

        public void setIsNeedShowIndex(boolean isNeedShowIndex) {
            this.isNeedShowIndex = isNeedShowIndex;
        }

        public void setSelectPage(int selectPage) {
            this.selectPage = selectPage;
        }
    }

    public static class TemplateData {
        /**
         * Marked transient, so default Java serialization skips the View and a deserialized copy
         * has a null cardView.
         */
        private transient View cardView;
        private boolean correctable;
        private boolean isShowEvaluation;
        private String text;
        /**
         * The collections are created when the object is built, and the getters hand out these
         * same objects, so changes a caller makes through them change this card.
         */
        private List<Map<String, String>> dataList = new ArrayList();
        private Map<String, String> dataMap = new HashMap();
        private List<Bitmap> picList = new ArrayList();

        public void addPicList(Bitmap bitmap) {
            this.picList.add(bitmap);
        }

        public View getCardView() {
            return this.cardView;
        }

        public List<Map<String, String>> getDataList() {
            return this.dataList;
        }

        public Map<String, String> getDataMap() {
            return this.dataMap;
        }

        public List<Bitmap> getPicList() {
            return this.picList;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Looks up dataMap only; entries added with setDataList are not searched, and a missing
         * key gives null.
         */
        public String getValue(String key) {
            return this.dataMap.get(key);
        }

        public boolean isCorrectable() {
            return this.correctable;
        }

        public boolean isShowEvaluation() {
            return this.isShowEvaluation;
        }

        public void setCardView(View cardView) {
            this.cardView = cardView;
        }

        public void setCorrectable(boolean correctable) {
            this.correctable = correctable;
        }

        /**
         * Appends the map as one more row instead of replacing the list; calling it twice with
         * maps A and B leaves getDataList returning [A, B].
         */
        public void setDataList(Map<String, String> map) {
            this.dataList.add(map);
        }

        /**
         * Writes into dataMap, replacing any earlier value for the same key.
         */
        public void setKeyValue(String key, String value) {
            this.dataMap.put(key, value);
        }

        public void setShowEvaluation(boolean isShowEvaluation) {
            this.isShowEvaluation = isShowEvaluation;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Paging commands that TemplateAttrs can carry as its displayCommand.
     */
    public enum DisplayCommand {
        PAGE_UP,
        PAGE_DOWN,
        DISBALE
    }

    public String getId() {
        return this.id;
    }

    public TemplateAttrs getTemplateAttrs() {
        return this.templateAttrs;
    }

    public TemplateData getTemplateData() {
        return this.templateData;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTemplateAttrs(TemplateAttrs templateAttrs) {
        this.templateAttrs = templateAttrs;
    }

    public void setTemplateData(TemplateData templateData) {
        this.templateData = templateData;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
