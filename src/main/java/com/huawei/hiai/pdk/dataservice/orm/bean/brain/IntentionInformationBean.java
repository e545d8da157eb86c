/*
 * Maps one row of the "entities_intention_information" table, with each field bound to a column
 * through IdsColumn and id as the primary key. The same fields travel between processes as a
 * Parcelable, where writeToParcel and the Parcel constructor (used by CREATOR) must agree field
 * for field on type and order. The boolean isViaGreen has no direct parcel form, so it is stored
 * as one byte built from two private constants. The public constants repeat the column names so
 * that filters and sort orders can name columns safely from one place.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.brain;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsColumn;
import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsPrimaryKey;
import com.huawei.hiai.pdk.dataservice.orm.annotation.IdsTable;

/**
 * Intention Information Bean
 *
 */
@IdsTable(tableName = "entities_intention_information")
public class IntentionInformationBean implements Parcelable {
    /**
     * Used by Android to recreate instances from a parcel; createFromParcel forwards to the Parcel
     * constructor and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<IntentionInformationBean> CREATOR = new Creator<IntentionInformationBean>() {
        @Override
        public IntentionInformationBean createFromParcel(Parcel parcel) {
            return new IntentionInformationBean(parcel);
        }

        @Override
        public IntentionInformationBean[] newArray(int size) {
            return new IntentionInformationBean[size];
        }
    };
    /**
     * Byte encoding for isViaGreen in a parcel: true is written as 1 and false as 0. Reading
     * compares only against 0, so these two values must stay distinct and NOT_VIA_GREEN_BYTE must
     * remain the false marker.
     */
    private static final byte VIA_GREEN_BYTE = 1;
    private static final byte NOT_VIA_GREEN_BYTE = 0;
    @IdsColumn(columnName = "tm")
    private long tm;
    @IdsColumn(columnName = "app")
    private String app;
    @IdsColumn(columnName = "origText")
    private String origText;
    @IdsColumn(columnName = "session")
    private String session;
    @IdsColumn(columnName = "intent")
    private String intent;
    /**
     * The field is named isViaGreen but its column is "viaGreen", the value of VIA_GREEN.
     */
    @IdsColumn(columnName = "viaGreen")
    private boolean isViaGreen;
    @IdsColumn(columnName = "scenes")
    private String scenes;
    @IdsColumn(columnName = "sessionStatus")
    private int sessionStatus;
    @IdsColumn(columnName = "predictedSessionStatus")
    private int predictedSessionStatus;
    @IdsColumn(columnName = "feedbackStatus")
    private int feedbackStatus;
    @IdsColumn(columnName = "ground")
    private String ground;
    @IdsColumn(columnName = "feedbackValue")
    private long feedbackValue;
    @IdsColumn(columnName = "extendField")
    private String extendedField;
    /**
     * Primary key column "_id", annotated with autoIncrement set to true; it is 0 after either
     * non-parcel constructor until setId is called.
     */
    @IdsColumn(columnName = "_id")
    @IdsPrimaryKey(autoIncrement = true)
    private long id;

    /**
     * IntentionInformationBean
     *
     * @param tm tm
     * @param app App
     * @param intent Intent
     * @param sessionStatus SessionStatus
     * @param predictedSessionStatus PredictedSessionStatus
     * @param feedbackStatus FeedbackStatus
     */
    public IntentionInformationBean(long tm, String app, String intent, int sessionStatus, int predictedSessionStatus,
            int feedbackStatus) {
        // Only six fields are set here; origText, session, scenes, ground and extendedField stay
        // null, isViaGreen stays false, and feedbackValue and id stay 0.
        this.tm = tm;
        this.app = app;
        this.intent = intent;
        this.sessionStatus = sessionStatus;
        this.predictedSessionStatus = predictedSessionStatus;
        this.feedbackStatus = feedbackStatus;
    }

    /**
     * IntentionInformationBean
     *
     * @param parcel Parcel
     */
    public IntentionInformationBean(Parcel parcel) {
        // The read order must mirror writeToParcel: id first, then the other fields in declaration
        // order, ending with extendedField. A mismatch shifts every later value into the wrong
        // field.
        this.id = parcel.readLong();
        this.tm = parcel.readLong();
        this.app = parcel.readString();
        this.origText = parcel.readString();
        this.session = parcel.readString();
        this.intent = parcel.readString();
        // Any nonzero byte decodes as true; for example, a written 1 gives true and a written 0
        // gives false.
        this.isViaGreen = parcel.readByte() != NOT_VIA_GREEN_BYTE;
        this.scenes = parcel.readString();
        this.sessionStatus = parcel.readInt();
        this.predictedSessionStatus = parcel.readInt();
        this.feedbackStatus = parcel.readInt();
        this.ground = parcel.readString();
        this.feedbackValue = parcel.readLong();
        this.extendedField = parcel.readString();
    }

    /**
     * Create IntentionInformationBean
     */
    public IntentionInformationBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public String getApp() {
        return app;
    }

    public String getExtendedField() {
        return extendedField;
    }

    public int getFeedbackStatus() {
        return feedbackStatus;
    }

    public long getFeedbackValue() {
        return feedbackValue;
    }

    public String getGround() {
        return ground;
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

    public int getPredictedSessionStatus() {
        return predictedSessionStatus;
    }

    public String getScenes() {
        return scenes;
    }

    public String getSession() {
        return session;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public long getTm() {
        return tm;
    }

    public boolean isViaGreen() {
        return isViaGreen;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setExtendedField(String extendedField) {
        this.extendedField = extendedField;
    }

    public void setFeedbackStatus(int feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    public void setFeedbackValue(long feedbackValue) {
        this.feedbackValue = feedbackValue;
    }

    public void setGround(String ground) {
        this.ground = ground;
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

    public void setPredictedSessionStatus(int predictedSessionStatus) {
        this.predictedSessionStatus = predictedSessionStatus;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public void setViaGreen(boolean viaGreen) {
        isViaGreen = viaGreen;
    }

    @Override
    public String toString() {
        // Lists every field, including the primary key, and quotes the string values so that null
        // and empty can be told apart in logs.
        return "IntentionInformationBean{"
                + "id=" + id
                + ", tm=" + tm
                + ", app='" + app + '\''
                + ", origText='" + origText + '\''
                + ", session='" + session + '\''
                + ", intent='" + intent + '\''
                + ", viaGreen=" + isViaGreen
                + ", scenes='" + scenes + '\''
                + ", sessionStatus=" + sessionStatus
                + ", predictedSessionStatus=" + predictedSessionStatus
                + ", feedbackStatus=" + feedbackStatus
                + ", ground='" + ground + '\''
                + ", feedbackValue=" + feedbackValue
                + ", extendedField='" + extendedField + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id first, then the remaining fields in declaration order; the Parcel constructor
        // reads in exactly this sequence.
        dest.writeLong(this.id);
        dest.writeLong(this.tm);
        dest.writeString(this.app);
        dest.writeString(this.origText);
        dest.writeString(this.session);
        dest.writeString(this.intent);
        // A parcel has no boolean write here, so the flag goes out as one byte, either
        // VIA_GREEN_BYTE or NOT_VIA_GREEN_BYTE.
        dest.writeByte(this.isViaGreen ? VIA_GREEN_BYTE : NOT_VIA_GREEN_BYTE);
        dest.writeString(this.scenes);
        dest.writeInt(this.sessionStatus);
        dest.writeInt(this.predictedSessionStatus);
        dest.writeInt(this.feedbackStatus);
        dest.writeString(this.ground);
        dest.writeLong(this.feedbackValue);
        dest.writeString(this.extendedField);
    }

    /**
     * Column names as declared in the IdsColumn annotations above; use these in queries instead of
     * field names, because VIA_GREEN and EXTEND_FIELD differ from their Java field names.
     */
    public static final String ID = "_id";
    public static final String TM = "tm";
    public static final String APP = "app";
    public static final String ORIG_TEXT = "origText";
    public static final String SESSION = "session";
    public static final String INTENT = "intent";
    public static final String VIA_GREEN = "viaGreen";
    public static final String SCENES = "scenes";
    public static final String SESSION_STATUS = "sessionStatus";
    public static final String PREDICTED_SESSION_STATUS = "predictedSessionStatus";
    public static final String FEEDBACK_STATUS = "feedbackStatus";
    public static final String GROUND = "ground";
    public static final String FEEDBACK_VALUE = "feedbackValue";
    public static final String EXTEND_FIELD = "extendField";
}
