/*
 * Turns the incoming bundle into a ContactsInfo and passes it to the IdsManager data operator,
 * which reports the outcome through the given ICloudDataCallback. uploadData sends the contacts
 * and extension read from the "values" JSON, deleteData sends only the identity fields, and
 * queryData is not supported. Both working paths resolve the uid the same way: bundle "udid", else
 * bundle "uuid", else UuidUtils.getPrivacyUuid(). Each request carries a fresh request id and this
 * app's package name as calling uid, and isCustomizeDataValid only checks that "ownerId" is
 * present.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.ContactsInfo;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.util.Optional;

/**
 * 联系人云共享适配类
 */
public class IdsContactCloudAdapter extends IdsCloudAbstractAdapter {
    private static final String TAG = "IdsContactCloudAdapter";
    public IdsContactCloudAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void deleteData(ICloudDataCallback iCloudDataCallback) {
        KitLog.info(TAG, "deleteData");
        String udid = BaseUtils.getStringFromBundle(mBundle, "udid");
        String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");
        // Uid fallback chain: with udid empty and uuid "u1" the uid becomes "u1"; with both empty
        // it becomes the privacy uuid.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.getPrivacyUuid();
        }
        if (TextUtils.isEmpty(udid)) {
            udid = uuid;
        }
        // No contacts or extension are set here; the delete request is identified by owner, caller
        // and uid alone.
        ContactsInfo contactsInfo = new ContactsInfo.Builder()
                .setOwnerId(BaseUtils.getStringFromBundle(mBundle, "ownerId"))
                .setCallingUid(IAssistantConfig.getInstance().getAppContext().getPackageName())
                .setRequestId(UuidUtils.getUuid())
                .setUid(udid)
                .build();
        IdsManager.getInstance().getDataOperator().deleteContacts(contactsInfo, iCloudDataCallback);
    }

    /**
     * Only ownerId is required, since both delete and upload put it into ContactsInfo; an empty or
     * missing value fails the check.
     */
    @Override
    public boolean isCustomizeDataValid() {
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(mBundle, "ownerId"))) {
            KitLog.warn(TAG, "ownerId empty");
            return false;
        }
        return true;
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.warn(TAG, "queryData unexpected method call");
        return Optional.empty();
    }

    @Override
    public void uploadData(ICloudDataCallback iCloudDataCallback) {
        KitLog.info(TAG, "uploadData");
        // A null parse result leaves contact and extension as empty strings, so the upload still
        // goes out, with empty content.
        JsonObject valueJson = GsonUtils.toBean(BaseUtils.getStringFromBundle(mBundle, "values"), JsonObject.class);
        String contact = "";
        String extension = "";
        if (valueJson != null) {
            // getAsJsonPrimitive yields null for an absent member. "contacts" is read as a string,
            // matching the shape IdsContactUserDataAdapter.assembleContactJson writes, where the
            // array is stored in serialized form.
            if (valueJson.getAsJsonPrimitive("contacts") != null) {
                contact = valueJson.getAsJsonPrimitive("contacts").getAsString();
            }
            if (valueJson.getAsJsonPrimitive("extension") != null) {
                extension = valueJson.getAsJsonPrimitive("extension").getAsString();
            }
        }

        String udid = BaseUtils.getStringFromBundle(mBundle, "udid");
        String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.getPrivacyUuid();
        }
        if (TextUtils.isEmpty(udid)) {
            udid = uuid;
        }
        ContactsInfo contactsInfo = new ContactsInfo.Builder()
                .setOwnerId(BaseUtils.getStringFromBundle(mBundle, "ownerId"))
                .setCallingUid(IAssistantConfig.getInstance().getAppContext().getPackageName())
                .setRequestId(UuidUtils.getUuid())
                .setExtension(extension)
                .setUid(udid)
                .setContacts(contact)
                .build();
        IdsManager.getInstance().getDataOperator().uploadContacts(contactsInfo, iCloudDataCallback);
    }
}
