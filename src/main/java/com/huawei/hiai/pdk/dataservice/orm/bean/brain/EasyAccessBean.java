/*
 * Describes one record of the "entities_easy_access" table, with each field tied to a column
 * through IdsColumn and the id field marked as the primary key. It can also cross process
 * boundaries as a Parcelable: writeToParcel flattens the fields in a fixed order and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The public string
 * constants repeat the column names, so a query such as
 * IdsSelect.from(EasyAccessBean.class).whereEquals(EasyAccessBean.INTENT, value) can name columns
 * without literal strings.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.brain;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsColumn;
import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsPrimaryKey;
import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsTable;

/**
 * easy access Bean
 *
 */
@IdsTable(tableName = "entities_easy_access")
public class EasyAccessBean implements Parcelable {
    /**
     * Android calls this to rebuild beans on the receiving side; createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<EasyAccessBean> CREATOR = new Creator<EasyAccessBean>() {
        @Override
        public EasyAccessBean createFromParcel(Parcel parcel) {
            return new EasyAccessBean(parcel);
        }

        @Override
        public EasyAccessBean[] newArray(int size) {
            return new EasyAccessBean[size];
        }
    };
    /**
     * Each columnName here must stay equal to the matching string constant at the end of the
     * class, because queries built with those constants refer to the table by column name.
     */
    @IdsColumn(columnName = "tm")
    private long tm;
    @IdsColumn(columnName = "origText")
    private String origText;
    @IdsColumn(columnName = "intent")
    private String intent;
    @IdsColumn(columnName = "confidence")
    private int confidence;
    @IdsColumn(columnName = "freq")
    private long freq;
    @IdsColumn(columnName = "score")
    private double score;
    @IdsColumn(columnName = "groupId")
    private long groupId;
    @IdsColumn(columnName = "scenes")
    private String scenes;
    /**
     * The Java field is extendedField but the column is "extendField", which is the value of
     * EXTEND_FIELD; renaming the field does not change the column.
     */
    @IdsColumn(columnName = "extendField")
    private String extendedField;
    /**
     * Primary key column "_id", annotated with autoIncrement set to true; the other constructors
     * leave it at 0 unless setId is called.
     */
    @IdsColumn(columnName = "_id")
    @IdsPrimaryKey(autoIncrement = true)
    private long id;

    /**
     * EasyAccessBean
     *
     * @param tm tm
     * @param origText OriginalText
     * @param intent Intent
     * @param confidence Confidence
     * @param freq Freq
     * @param score Score
     * @param groupId GroupId
     */
    public EasyAccessBean(long tm, String origText, String intent, int confidence, long freq, double score,
            long groupId) {
        // Only these seven fields are set; scenes and extendedField stay null and id stays 0.
        this.tm = tm;
        this.origText = origText;
        this.intent = intent;
        this.confidence = confidence;
        this.freq = freq;
        this.score = score;
        this.groupId = groupId;
    }

    /**
     * EasyAccessBean
     *
     * @param parcel Parcel
     */
    public EasyAccessBean(Parcel parcel) {
        // The reads must follow writeToParcel exactly: id, tm, origText, intent, scenes,
        // confidence, freq, score, groupId, extendedField. This order differs from the field
        // declaration order, so adding or moving a field means changing both methods together.
        this.id = parcel.readLong();
        this.tm = parcel.readLong();
        this.origText = parcel.readString();
        this.intent = parcel.readString();
        this.scenes = parcel.readString();
        this.confidence = parcel.readInt();
        this.freq = parcel.readLong();
        this.score = parcel.readDouble();
        this.groupId = parcel.readLong();
        this.extendedField = parcel.readString();
    }

    /**
     * Create EasyAccessBean
     */
    public EasyAccessBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the flattened bean contains only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    public int getConfidence() {
        return confidence;
    }

    public String getExtendedField() {
        return extendedField;
    }

    public long getFreq() {
        return freq;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public String getIntent() {
        return intent;
    }

    public String getOrigText() {
        return origText;
    }

    public String getScenes() {
        return scenes;
    }

    public double getScore() {
        return score;
    }

    public long getTm() {
        return tm;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public void setExtendedField(String extendedField) {
        this.extendedField = extendedField;
    }

    public void setFreq(long freq) {
        this.freq = freq;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setOrigText(String origText) {
        this.origText = origText;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    @Override
    public String toString() {
        return "EasyAccessBean{"
                + "id=" + id
                + ", tm=" + tm
                + ", origText='" + origText + '\''
                + ", intent='" + intent + '\''
                + ", scenes='" + scenes + '\''
                + ", confidence=" + confidence
                + ", freq=" + freq
                + ", score=" + score
                + ", groupId=" + groupId
                + ", extendedField='" + extendedField + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is the contract the Parcel constructor depends on; writeString accepts
        // null, so unset string fields still round-trip.
        parcel.writeLong(this.id);
        parcel.writeLong(this.tm);
        parcel.writeString(this.origText);
        parcel.writeString(this.intent);
        parcel.writeString(this.scenes);
        parcel.writeInt(this.confidence);
        parcel.writeLong(this.freq);
        parcel.writeDouble(this.score);
        parcel.writeLong(this.groupId);
        parcel.writeString(this.extendedField);
    }

    /**
     * Column names as stored in the table, for use in filters and sorts; "_id" is the primary key
     * and "extendField" belongs to the extendedField field.
     */
    public static final String ID = "_id";
    public static final String TM = "tm";
    public static final String ORIG_TEXT = "origText";
    public static final String INTENT = "intent";
    public static final String SCENES = "scenes";
    public static final String CONFIDENCE = "confidence";
    public static final String FREQ = "freq";
    public static final String SCORE = "score";
    public static final String GROUP_ID = "groupId";
    public static final String EXTEND_FIELD = "extendField";
}
