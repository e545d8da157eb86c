/*
 * Holds the per-contact results of a contact user info query as a list of ContactsUser entries.
 * The list crosses processes as a Parcelable and is also handled as UserOutputData. After profile
 * photos are downloaded, updateDownloadStatus copies each downloaded file's media tag, paths and
 * status code into the matching user's profile photo response. filterDownloadStatus replaces each
 * user, in place, with the filtered copy that user returns.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactsUserInfoResp implements UserOutputData, Parcelable {
    private List<ContactsUser> contactsUserRspList;

    public static final Parcelable.Creator<ContactsUserInfoResp> CREATOR = new Parcelable.Creator<ContactsUserInfoResp>() {
        public ContactsUserInfoResp createFromParcel(Parcel source) {
            return new ContactsUserInfoResp(source);
        }

        public ContactsUserInfoResp[] newArray(int size) {
            return new ContactsUserInfoResp[size];
        }
    };

    public ContactsUserInfoResp() {
    }

    public ContactsUserInfoResp(Parcel in) {
        this.contactsUserRspList = in.createTypedArrayList(ContactsUser.CREATOR);
    }

    /**
     * Each non-null entry is replaced in place by the ContactsUser its own filterDownloadStatus
     * returns. Null entries stay null, and a null or empty list is left untouched. Returns this so
     * calls can be chained.
     */
    @Override
    public ContactsUserInfoResp filterDownloadStatus() {
        if (contactsUserRspList != null && contactsUserRspList.size() > 0) {
            for (int index = 0; index < contactsUserRspList.size(); index++) {
                ContactsUser contactsUser = contactsUserRspList.get(index);
                if (contactsUser != null) {
                    ContactsUser user = contactsUser.filterDownloadStatus();
                    contactsUserRspList.set(index, user);
                }
            }
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Synchronized on this instance, as are setContactsUserRspList and updateDownloadStatus.
     */
    public synchronized List<ContactsUser> getContactsUserRspList() {
        return contactsUserRspList;
    }

    public synchronized void setContactsUserRspList(List<ContactsUser> contactsUserRspList) {
        this.contactsUserRspList = contactsUserRspList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(contactsUserRspList);
    }

    @Override
    public String toString() {
        return "ContactsUserInfoResp{" +
                "" +
                ", contactsUserRspList = " + contactsUserRspList +
                '}';
    }

    /**
     * Nothing changes unless success is true and the user list exists. Entries are paired by
     * position, so download entry i updates user i; the download list must follow the user order
     * and be no longer than the user list. A null download entry, or a user with no profile photo
     * response, is skipped. Example: downloads [A, null, C] update users 0 and 2 and leave user 1
     * as it was.
     */
    @Override
    public synchronized UserOutputData updateDownloadStatus(boolean success, List<UserFileEntity> downloadFileList) {
        if (success && contactsUserRspList != null) {
            int size = downloadFileList != null ? downloadFileList.size() : 0;
            for (int index = 0; index < size; index++) {
                UserFileEntity outputFileEntity = downloadFileList.get(index);
                if (outputFileEntity == null) {
                    continue;
                }
                ContactsUser contactsUser = contactsUserRspList.get(index);
                ProfilePhotoRsp profilePhotoRsp = contactsUser.getProfilePhotoRsp();
                if (profilePhotoRsp == null) {
                    continue;
                }
                profilePhotoRsp.setMediaTag(outputFileEntity.getMediaTag());
                profilePhotoRsp.setFilePath(outputFileEntity.getFilePath());
                profilePhotoRsp.setStatusCode(outputFileEntity.getStatusCode());
                // When the download carries no thumb file, the thumbnail path is set to null
                // rather than keeping an earlier value.
                String thumbFilePath = outputFileEntity.getThumbFile() != null
                        ? outputFileEntity.getThumbFile().getFilePath() : null;
                profilePhotoRsp.setThumbFilePath(thumbFilePath);
                contactsUser.setProfilePhotoRsp(profilePhotoRsp);
                contactsUserRspList.set(index, contactsUser);
            }
        }
        return this;
    }
}
