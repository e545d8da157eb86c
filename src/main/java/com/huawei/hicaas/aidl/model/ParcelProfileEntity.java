package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * this class contains the capability of the other party.
 * This is the IPC layer of the preprocessor layer and corresponds to ProfileEntity of the protocol stack layer.
 *
 */
public class ParcelProfileEntity implements Parcelable {

    /**
     * Parcel uses this factory to rebuild profiles through the private constructor, which reads
     * the fields in the exact order writeToParcel writes them.
     */
    public static final Creator<ParcelProfileEntity> CREATOR = new Creator<ParcelProfileEntity>() {
        @Override
        public ParcelProfileEntity createFromParcel(Parcel in) {
            return new ParcelProfileEntity(in);
        }

        @Override
        public ParcelProfileEntity[] newArray(int size) {
            return new ParcelProfileEntity[size];
        }
    };
    // ==========Data to be serialized================//
    private boolean supportAudio;// Whether to support voice calling.
    private boolean supportVideo;// Whether to support video call.
    private boolean supportSendMessage;// Whether to support send messages.
    private boolean supportRecvMessage;// Whether to support receiving messages.
    private boolean supportGroupMessage;// Whether to support group messages.
    private boolean supportMultiTerminalMessage;// Whether to support multi-terminal messages.
    private int screenResolutionX;// Screen horizontal resolution.
    private int screenResolutionY;// Screen vertical resolution.
    private boolean supportRtn;// Whether to support private network
    // penetration.
    private boolean supportP2P;// Whether P2P is supported.
    private boolean supportP2PRelay;// Whether P2P needs a relay.
    private boolean supportSwitch;// Whether switching is supported.
    private boolean supportOnlyVersion_1;
    private Long productDefine;// Product definition, may be null.
    private long supportCallFeature;// Call capability.
    /**
     * The initializer already sets this to false, and both constructors set it to false again.
     */
    private boolean supportSyncHiCallContacts = false;
    private Long supportMessageService;// Message capability, may be null.
    private String personificationId;// Personification ID.
    private long contactsAbility;

    /**
     * These are the values a new profile sends when no setter changes them: RTN, P2P and switch
     * are true, while relay, version-1-only and contact sync are false.
     */
    public ParcelProfileEntity() {
        this.supportRtn = true;
        this.supportP2P = true;
        this.supportP2PRelay = false;
        this.supportSwitch = true;
        this.supportOnlyVersion_1 = false;
        this.supportSyncHiCallContacts = false;
    }

    /**
     * The constructor is used when Parcelable serializes. It give a value to
     * each member of the ParcelProfileEntity
     */
    private ParcelProfileEntity(Parcel in) {
        // The same defaults are set before the null check, so a profile built from a null parcel
        // has the same flags as one made with the no-argument constructor.
        this.supportRtn = true;
        this.supportP2P = true;
        this.supportP2PRelay = false;
        this.supportSwitch = true;
        this.supportOnlyVersion_1 = false;
        this.supportSyncHiCallContacts = false;

        if (in == null) {
            return;
        }
        // Wire layout in order: six flag bytes, two resolution ints, five more flag bytes,
        // nullable productDefine, supportCallFeature long, nullable supportMessageService,
        // personificationId string, sync flag byte, contactsAbility long. Adding or moving a field
        // on one side only shifts every later read.
        this.supportAudio = in.readByte() != 0;
        this.supportVideo = in.readByte() != 0;
        this.supportSendMessage = in.readByte() != 0;
        this.supportRecvMessage = in.readByte() != 0;
        this.supportGroupMessage = in.readByte() != 0;
        this.supportMultiTerminalMessage = in.readByte() != 0;
        // Resolution is read as two raw ints with no range check, so any int value is accepted.
        this.screenResolutionX = in.readInt();
        this.screenResolutionY = in.readInt();
        this.supportRtn = in.readByte() != 0;
        this.supportP2P = in.readByte() != 0;
        this.supportP2PRelay = in.readByte() != 0;
        this.supportSwitch = in.readByte() != 0;
        this.supportOnlyVersion_1 = in.readByte() != 0;

        // productDefine uses a marker byte. A zero byte means null and no long follows.
        if (in.readByte() == 0) {
            this.productDefine = null;
        } else {
            this.productDefine = in.readLong();
        }
        // supportCallFeature is a primitive long, so it is always on the wire with no marker byte,
        // and an unset value travels as 0.
        this.supportCallFeature = in.readLong();
        // This uses the same marker-byte scheme as productDefine.
        if (in.readByte() == 0) {
            this.supportMessageService = null;
        } else {
            this.supportMessageService = in.readLong();
        }
        this.personificationId = in.readString();
        // The sync flag and contactsAbility are the final two values. Both must stay last on both
        // sides, or the earlier values are read at the wrong positions.
        this.supportSyncHiCallContacts = in.readByte() != 0;
        this.contactsAbility = in.readLong();
    }

    /**
     * Content desc, ignored
     *
     * @return state value
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getContactsAbility() {
        return contactsAbility;
    }

    /**
     * Get the personification ID.
     *
     * @return Personification ID.
     */

    public String getPersonificationId() {
        return personificationId;
    }

    /**
     * Get productDefine
     *
     * @return productDefine
     */

    public Long getProductDefine() {
        return productDefine;
    }

    /**
     * Get the horizontal resolution.
     *
     * @return Horizontal resolution
     */

    public int getScreenResolutionX() {
        return screenResolutionX;
    }

    /**
     * Get the vertical resolution.
     *
     * @return Vertical resolution
     */

    public int getScreenResolutionY() {
        return screenResolutionY;
    }

    /**
     * Get the call capability.
     *
     * @return call capability
     */

    public long getSupportCallFeature() {
        return supportCallFeature;
    }

    /**
     * Get the short message capability.
     *
     * @return Short message capability.
     */

    public Long getSupportMessageService() {
        return supportMessageService;
    }

    public boolean isSupportAudio() {
        return supportAudio;
    }

    public boolean isSupportGroupMessage() {
        return supportGroupMessage;
    }

    public boolean isSupportMultiTerminalMessage() {
        return supportMultiTerminalMessage;
    }

    public boolean isSupportOnlyVersion_1() {
        return supportOnlyVersion_1;
    }

    /**
     * Get whether to support P2P.
     *
     * @return Whether P2P is supported.
     */

    public boolean isSupportP2P() {
        return supportP2P;
    }

    /**
     * Get whether P2P needs a relay.
     *
     * @return Whether a relay is required.
     */

    public boolean isSupportP2PRelay() {
        return supportP2PRelay;
    }

    public boolean isSupportRecvMessage() {
        return supportRecvMessage;
    }

    /**
     * Get whether to support private network penetration.
     *
     * @return Whether to support private line network penetration
     */

    public boolean isSupportRtn() {
        return supportRtn;
    }

    /**
     * Get whether to send the message ability
     *
     * @return Whether to send the message ability
     */
    public boolean isSupportSendMessage() {
        return supportSendMessage;
    }

    /**
     * Get whether to turn on ability
     *
     * @return Whether to turn on ability
     */

    public boolean isSupportSwitch() {
        return supportSwitch;
    }

    public boolean isSupportSyncHiCallContacts() {
        return supportSyncHiCallContacts;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setContactsAbility(long contactsAbility) {
        this.contactsAbility = contactsAbility;
    }

    /**
     * Set the personification ID.
     *
     * @param personificationId Personification ID.
     */

    public void setPersonificationId(String personificationId) {
        this.personificationId = personificationId;
    }

    /**
     * Set productDefine.
     *
     * @param productDefine For params detail, see productDefine.
     */

    public void setProductDefine(Long productDefine) {
        this.productDefine = productDefine;
    }

    /**
     * Set the horizontal resolution
     *
     * @param screenResolutionX Horizontal resolution
     */

    public void setScreenResolutionX(int screenResolutionX) {
        this.screenResolutionX = screenResolutionX;
    }

    /**
     * Set the vertical resolution.
     *
     * @param screenResolutionY Vertical resolution
     */

    public void setScreenResolutionY(int screenResolutionY) {
        this.screenResolutionY = screenResolutionY;
    }

    /**
     * Set whether to support voice calling
     *
     * @param supportAudio Whether to support voice calling
     */

    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    /**
     * Set call capability
     *
     * @param supportCallFeature Call capability
     */

    public void setSupportCallFeature(long supportCallFeature) {
        this.supportCallFeature = supportCallFeature;
    }

    /**
     * Set whether to support group messages.
     *
     * @param supportGroupMessage Whether to support group messages
     */

    public void setSupportGroupMessage(boolean supportGroupMessage) {
        this.supportGroupMessage = supportGroupMessage;
    }

    /**
     * Set the short message capability.
     *
     * @param supportMessageService Short message capability
     */

    public void setSupportMessageService(Long supportMessageService) {
        this.supportMessageService = supportMessageService;
    }

    /**
     * Set whether to support multiple terminal messages.
     *
     * @param supportMultiTerminalMessage Whether multi-terminal messages are
     *                                    supported.
     */

    public void setSupportMultiTerminalMessage(boolean supportMultiTerminalMessage) {
        this.supportMultiTerminalMessage = supportMultiTerminalMessage;
    }

    public void setSupportOnlyVersion_1(boolean supportOnlyVersion_1) {
        this.supportOnlyVersion_1 = supportOnlyVersion_1;
    }

    /**
     * Set whether to support P2P.
     *
     * @param supportP2P Whether to support P2P.
     */

    public void setSupportP2P(boolean supportP2P) {
        this.supportP2P = supportP2P;
    }

    /**
     * Set whether P2P needs a relay.
     *
     * @param supportP2PRelay Whether P2P needs a relay.
     */

    public void setSupportP2PRelay(boolean supportP2PRelay) {
        this.supportP2PRelay = supportP2PRelay;
    }

    /**
     * Set whether to support ReceiveMessage.
     *
     * @param supportRecvMessage Whether to support receiving messages.
     */

    public void setSupportRecvMessage(boolean supportRecvMessage) {
        this.supportRecvMessage = supportRecvMessage;
    }

    /**
     * Set whether to support private network penetration.
     *
     * @param supportRtn Whether to support private network penetration
     */

    public void setSupportRtn(boolean supportRtn) {
        this.supportRtn = supportRtn;
    }

    /**
     * Set whether to support sending messages.
     *
     * @param supportSendMessage Whether to support sending messages
     */

    public void setSupportSendMessage(boolean supportSendMessage) {
        this.supportSendMessage = supportSendMessage;
    }

    /**
     * Set to turn on ability
     *
     * @param supportSwitch Whether to turn on ability
     */

    public void setSupportSwitch(boolean supportSwitch) {
        this.supportSwitch = supportSwitch;
    }

    public void setSupportSyncHiCallContacts(boolean supportSyncHiCallContacts) {
        this.supportSyncHiCallContacts = supportSyncHiCallContacts;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    /**
     * write the content to the Parcel
     *
     * @param dest Parcel
     * @param flags type
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        // Each boolean is sent as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.supportAudio ? 1 : 0));
        dest.writeByte((byte) (this.supportVideo ? 1 : 0));
        dest.writeByte((byte) (this.supportSendMessage ? 1 : 0));
        dest.writeByte((byte) (this.supportRecvMessage ? 1 : 0));
        dest.writeByte((byte) (this.supportGroupMessage ? 1 : 0));
        dest.writeByte((byte) (this.supportMultiTerminalMessage ? 1 : 0));
        dest.writeInt(this.screenResolutionX);
        dest.writeInt(this.screenResolutionY);
        dest.writeByte((byte) (this.supportRtn ? 1 : 0));
        dest.writeByte((byte) (this.supportP2P ? 1 : 0));
        dest.writeByte((byte) (this.supportP2PRelay ? 1 : 0));
        dest.writeByte((byte) (this.supportSwitch ? 1 : 0));
        dest.writeByte((byte) (this.supportOnlyVersion_1 ? 1 : 0));
        // Null is written as a lone 0 byte. A value of 7 is written as byte 1 followed by long 7.
        if (this.productDefine == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.productDefine);
        }
        dest.writeLong(this.supportCallFeature);

        // The same marker scheme applies: null is a lone 0 byte, otherwise byte 1 is followed by
        // the long.
        if (this.supportMessageService == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.supportMessageService);
        }
        dest.writeString(this.personificationId);
        dest.writeByte((byte) (this.supportSyncHiCallContacts ? 1 : 0));
        // This is written last to match the final read in the constructor.
        dest.writeLong(contactsAbility);
    }
}
