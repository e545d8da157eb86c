/*
 * Runs one request for the contacts' cloud-side index list and passes its outcome upward under the
 * tag codeQuerySubTask.
 */
package com.huawei.hicontacts.meetime.synchronize.subtask;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.request.ContactCodeQueryRequest;

import java.util.List;

/**
 * 联系人云侧索引查询子任务
 *
 */
public class ContactCodeQuerySubTask extends BaseSubTask {

    private static final String TAG = "ContactsSyncNew_" +
        ContactCodeQuerySubTask.class.getSimpleName();

    public ContactCodeQuerySubTask(ContactSubTaskInterface contactSubTaskInterface) {
        super(contactSubTaskInterface);
    }

    @Override
    public void requestFail(String tag, String response) {
        Log.info(TAG, " code query fail");
        // The failure response is forwarded unchanged as the reason.
        contactSubTaskInterface.subTaskFail("codeQuerySubTask", response);
    }

    @Override
    public void requestSuccess(String tag, String response) {
        Log.info(TAG, " code query success");
        // The response is parsed only to log how many indexes it holds; a null parse result is
        // logged as zero, and the caller receives the raw response string.
        List<Long> indexList = GsonUtils.parseArray(response, Long.class);
        Log.info(TAG, " indexList size = " + (indexList == null ? 0 : indexList.size()));
        contactSubTaskInterface.subTaskSuccess("codeQuerySubTask", response);
    }

    @Override
    public void start() {
        Log.info(TAG, " code query task start");
        new ContactCodeQueryRequest(this).startRequest();
    }
}
