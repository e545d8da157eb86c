/*
 * Runs one car contact sync as a chain of sub-tasks, where each sub-task reports back through
 * subTaskSuccess or subTaskFail with its name, and those switches choose the next step. start
 * picks one of three paths: it sends a switch-close upload, starts a full upload of MeeTime
 * contacts, or queries change codes for an incremental sync. In full-load mode the MeeTime upload
 * and its report run first, then the normal-contact upload and its report. Each path ends through
 * uploadDefaultAccount, with the sync-status record updated on the way. updateSyncDb, taskSuccess
 * and taskFail clear the scheduler's syncing flag and post a CarSyncStatusEvent.
 */
package com.huawei.hicontacts.meetime.synchronize.task;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.UploadChangeContactDataManager;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsSyncSpHelperKt;
import com.huawei.hicontacts.meetime.synchronize.data.ContactSyncRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ReportInfo;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb;
import com.huawei.hicontacts.meetime.synchronize.event.CarSyncStatusEvent;
import com.huawei.hicontacts.meetime.synchronize.event.StateChangedEvent;
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus;
import com.huawei.hicontacts.meetime.synchronize.request.BaseRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactAddRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactFullUploadRequest;
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactCarFullUploadSubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactCodeQuerySubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactQueryByIndexSubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactReportSubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactSyncContactSubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactUploadSwitchSubTask;
import com.huawei.hicontacts.meetime.upload.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Car synchronized task.
 *
 */
public class ContactsCarSyncTask extends BaseTask {
    private static final String TAG = "ContactsSyncNew_" + ContactsCarSyncTask.class.getSimpleName();
    private static final String NO_MEETIME_CONTACTS_TAG = "meeTime contact is empty";
    private static final String NO_NORMAL_CONTACTS_TAG = "normal contact is empty";
    /**
     * Requested switch state. When false, start only runs the switch-close sub-task and
     * updateSyncDb resets the stored status; taskFail stores its opposite.
     */
    private final boolean isOpenSwitch;
    /**
     * Chooses full upload over change-code query in start, and decides whether normal contacts are
     * uploaded after the MeeTime report succeeds.
     */
    private final boolean isFullLoad;

    /**
     * When true, start skips getContactInfo, updateSwitchSuccess skips updateSyncDb, and
     * taskSuccess closes the stored switch instead of posting StateChangedEvent(273).
     */
    private boolean isOperaOldSchemeSwitch;

    public ContactsCarSyncTask(boolean isOpenSwitch, boolean isFullLoad,
            boolean isOperaOldSchemeSwitch) {
        super(ContactTaskPriority.CAR_SYNC);
        this.isOpenSwitch = isOpenSwitch;
        this.isFullLoad = isFullLoad;
        this.isOperaOldSchemeSwitch = isOperaOldSchemeSwitch;
    }

    /**
     * Loads MeeTime or non-MeeTime mirror rows, cuts them into requests, and hands all of them to
     * one ContactCarFullUploadSubTask, whose callback reaches subTaskSuccess or subTaskFail. If
     * nothing is found, the MeeTime case ends the task with both flags false and an empty-list
     * tag, while the normal case still sends a report of the current counts.
     */
    private void getAllUploadContactList(boolean isMeeTimeContact) {
        List contactMirrorList = isMeeTimeContact
                ? ContactMirrorDb.queryMeeTimeContact() : ContactMirrorDb.queryNoMeeTimeCapContactsData();
        Log.info(TAG, " contactMirrorList size = " + contactMirrorList.size());
        if (CollectionHelper.isEmpty(contactMirrorList)) {
            String uploadTag = isMeeTimeContact ? NO_MEETIME_CONTACTS_TAG : NO_NORMAL_CONTACTS_TAG;
            if (isMeeTimeContact) {
                uploadDefaultAccount(false, false, uploadTag);
            } else {
                sendUploadResult(false);
            }
            return;
        }
        List uploadContactInfoList = ContactCommonUtils
                .buildContactUploadList(contactMirrorList);
        ContactCarFullUploadSubTask contactCarFullUploadSubTask = new ContactCarFullUploadSubTask(this);
        List<BaseRequest> contactFullUploadRequestList = new ArrayList<>();
        Log.info(TAG, " uploadContactInfoList size = " + uploadContactInfoList.size());
        int remainderSize = uploadContactInfoList.size();
        // i and remainderSize move together, so the last subList never passes the end. For
        // example, 250 contacts give chunks of 100, 100 and 50.
        for (int i = 0; i < uploadContactInfoList.size();) {
            // The request can only carry max 100 contacts each time, so need split them into pieces.
            int chooseNums = Math.min(remainderSize, 100);
            // subList returns a view backed by uploadContactInfoList, so that list must not be
            // structurally changed while the requests hold their chunks.
            List chooseData = uploadContactInfoList.subList(i, i + chooseNums);
            remainderSize -= chooseNums;
            i += chooseNums;
            // MeeTime chunks become ContactFullUploadRequest and normal chunks become
            // ContactAddRequest, and both share the one sub-task callback.
            if (isMeeTimeContact) {
                contactFullUploadRequestList.add(new ContactFullUploadRequest(contactCarFullUploadSubTask.getRequestCallBack(), chooseData));
            } else {
                contactFullUploadRequestList.add(new ContactAddRequest(contactCarFullUploadSubTask.getRequestCallBack(), chooseData));
            }
        }

        contactCarFullUploadSubTask.setFullAddRequestList(contactFullUploadRequestList);
        contactCarFullUploadSubTask.setMeeTimeContact(isMeeTimeContact);
        contactCarFullUploadSubTask.start();
    }

    /**
     * Builds a ReportInfo from the mirror table's success and total counts for the chosen contact
     * kind. It then sends the ReportInfo as JSON to uploadReport, which parses it back. The
     * incremental paths use this with true; an empty normal-contact list uses it with false.
     */
    private void sendUploadResult(boolean isMeeTimeContact) {
        if (isMeeTimeContact) {
            Log.info(TAG, "contact periodic check open status");
        } else {
            Log.info(TAG, "normal contacts is empty send report");
        }
        int successCount = isMeeTimeContact ? ContactMirrorDb.querySuccessMeeTimeContactCount() : ContactMirrorDb.querySuccessContactCount();
        int allCount = isMeeTimeContact ? ContactMirrorDb.queryAllMeeTimeContactCount() : ContactMirrorDb.queryAllCotactCount();
        // Report information
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setAllUploadNum(allCount);
        reportInfo.setSuccessUploadNum(successCount);
        String requestJson = GsonUtils.parseJsonString(reportInfo);
        uploadReport(requestJson, isMeeTimeContact);
    }

    /**
     * Finishes after a normal full upload or its report fails. If the stored server full-sync
     * status is 1, which updateSyncDb(false) writes after a normal report succeeds, both flags are
     * true as on the success paths; otherwise both are false. The message is passed either way.
     */
    private void setTaskStatus(String msg) {
        Optional<ContactSyncStatus> contactSyncStatusOptional = ContactSyncStatusDb.getContactSyncStatus();
        boolean syncAllContactsStatus = false;
        if (contactSyncStatusOptional.isPresent()) {
            int status = contactSyncStatusOptional.get().getServerFullSyncStatus();
            if (status == 1) {
                syncAllContactsStatus = true;
            }
        }
        uploadDefaultAccount(syncAllContactsStatus, syncAllContactsStatus, msg);
    }

    /**
     * Runs once the switch-status upload succeeds. Under the old scheme the sync record is left
     * alone and the flags are false, true; otherwise the open switch is recorded first and the
     * flags are true, true.
     */
    private void updateSwitchSuccess() {
        if (isOperaOldSchemeSwitch) {
            uploadDefaultAccount(false, true, null);
        } else {
            updateSyncDb(true);
            uploadDefaultAccount(true, true, null);
        }
    }

    /**
     * Reads the stored status, or a new one if none exists, and changes it in one of three ways.
     * With the switch closed, it sets switch status 0 and clears the upload flags in Utils and,
     * when strategy status is 1, in shared preferences. With isUpdateSwitchStatus, it sets switch
     * status 1 and the open time. Otherwise it sets server full-sync status 1. The record is then
     * saved.
     */
    private void updateSyncDb(boolean isUpdateSwitchStatus) {
        ContactSyncStatus contactSyncStatus = ContactSyncStatusDb.getContactSyncStatus().orElseGet(ContactSyncStatus::new);
        // clear up environment
        if (!isOpenSwitch) {
            contactSyncStatus.setSyncSwitchStatus(0);
            if (Utils.getUploadContactsStatus() == 1) {
                Utils.setUploadContactsStatus(0);
            }
            // set sync start status to close
            if (contactSyncStatus.getSyncStrategyStatus() == 1) {
                ContactsSyncSpHelperKt.setUploadContactsStatus(0);
            }
        } else if (isUpdateSwitchStatus) {
            contactSyncStatus.setSyncSwitchStatus(1);
            contactSyncStatus.setSyncSwitchLastOpenTime(System.currentTimeMillis());
        } else {
            contactSyncStatus.setServerFullSyncStatus(1);
        }

        ContactSyncStatusDb.addContactSyncStatus(contactSyncStatus);

        // Only the closed-switch and switch-update branches end syncing here; the full-sync branch
        // leaves the finish to the uploadDefaultAccount call that follows it.
        if ((!isOpenSwitch || isUpdateSwitchStatus)) {
            EventBus.getDefault().post(new CarSyncStatusEvent(true));
            // the task sync end
            TaskScheduler.getInstance().setSyncing(false);
        }
    }

    /**
     * MeeTime reports use type "NICK_NAME_UPDATE" with 1 and true; normal reports use
     * "ALL_CONTACT_UPLOAD" with 2 and false.
     */
    private void uploadReport(String json, boolean isMeeTime) {
        ReportInfo reportInfo = GsonUtils.parseObject(json, ReportInfo.class);
        ContactReportSubTask contactReportSubTask;
        if (isMeeTime) {
            contactReportSubTask = new ContactReportSubTask(this,
                    "NICK_NAME_UPDATE", 1, reportInfo, true);
        } else {
            contactReportSubTask = new ContactReportSubTask(this,
                    "ALL_CONTACT_UPLOAD", 2, reportInfo, false);
        }
        contactReportSubTask.start();
    }

    @Override
    public void start() {
        Log.info(TAG, "start");
        Log.info(TAG, "switch status = " + isOpenSwitch);
        Log.info(TAG, "user full upload scheme = " + isFullLoad);
        Log.info(TAG, "is opera old scheme switch" + isOperaOldSchemeSwitch);
        // Under the new scheme, contact info is refreshed with the requested switch state before
        // any sub-task starts.
        if (!isOperaOldSchemeSwitch) {
            UploadChangeContactDataManager.getInstance().getContactInfo(true, isOpenSwitch);
        }
        // Switch closed
        if (!isOpenSwitch) {
            new ContactUploadSwitchSubTask(this, false, isOperaOldSchemeSwitch, 1).start();
            return;
        }
        // Full load begins with MeeTime contacts; normal contacts follow from subTaskSuccess.
        // Otherwise only the change codes are queried.
        if (isFullLoad) {
            getAllUploadContactList(true);
        } else {
            ContactCodeQuerySubTask contactCodeQuerySubTask = new ContactCodeQuerySubTask(this);
            contactCodeQuerySubTask.start();
        }
    }

    /**
     * Groups failures by sub-task name, and each group reports its own HA event. A normal full
     * upload failure goes to setTaskStatus. An incremental failure still sends the MeeTime count
     * report, so that path goes on. A MeeTime full upload failure, or an unknown name, finishes
     * with both flags false.
     */
    @Override
    public void subTaskFail(String subTaskName, String failMsg) {
        Log.info(TAG, subTaskName + " taskFail");
        // Unified control status
        switch (subTaskName) {
            // Normal full upload failure
            case "uploadAllContactSubTask":
            case "uploadALLReportSubTask":
                ContactHaEventHelper.reportCarNormalSync("execution fail:" + failMsg, 0, 0L);
                setTaskStatus(failMsg);
                break;
            // Normal incremental upload failure
            case "contactQuerySubTask":
            case "syncContactSubTask":
            case "codeQuerySubTask":
                ContactHaEventHelper.reportSyncCodeQuery("execution fail:" + failMsg, 0, isOpenSwitch);
                sendUploadResult(true);
                break;
            // meetime full upload failure
            case "uploadMeeTimeContactSubTask":
            case "uploadMeeTimeReportSubTask":
                ContactHaEventHelper.reportCarMeeTimeSync("execution fail" + failMsg, 0, 0L);
                uploadDefaultAccount(false, false, failMsg);
                break;
            default:
                uploadDefaultAccount(false, false, failMsg);
                break;
        }
    }

    @Override
    public void subTaskSuccess(String subTaskName, String successMsg) {
        Log.info(TAG, subTaskName + " taskSuccess");
        switch (subTaskName) {
            case "codeQuerySubTask":
                // successMsg is a JSON array of change codes; a null or empty result means nothing
                // changed, so only the count report is sent.
                List<Long> changeCodeList = GsonUtils.parseArray(successMsg, Long.class);
                ContactHaEventHelper.reportSyncCodeQuery("execution success",
                        changeCodeList == null ? 0 : changeCodeList.size(), isOpenSwitch);
                if (CollectionHelper.isEmpty(changeCodeList)) {
                    sendUploadResult(true);
                } else {
                    ContactQueryByIndexSubTask contactQueryByIndexSubTask = new ContactQueryByIndexSubTask(changeCodeList, this, true);
                    contactQueryByIndexSubTask.start();
                }
                break;
            case "syncContactSubTask":
                sendUploadResult(true);
                break;
            case "contactQuerySubTask":
                // The parsed request data goes unchanged to the sync sub-task, whose success leads
                // to the count report.
                List<ContactSyncRequestData> contactSyncRequestDataList = GsonUtils.parseArray(successMsg, ContactSyncRequestData.class);
                ContactSyncContactSubTask contactSyncContactSubTask = new ContactSyncContactSubTask(this, contactSyncRequestDataList, true);
                contactSyncContactSubTask.start();
                break;
            case "uploadSyncSwitchStatus":
                updateSwitchSuccess();
                break;
            // In full-load mode, an upload success leads to its report, a normal report leads to
            // updateSyncDb(false) and then a success finish, and a MeeTime report records the
            // switch and then starts the normal-contact upload.
            case "uploadAllContactSubTask":
                uploadReport(successMsg, false);
                break;
            case "uploadALLReportSubTask":
                updateSyncDb(false);
                uploadDefaultAccount(true, true, null);
                break;
            case "uploadMeeTimeContactSubTask":
                uploadReport(successMsg, true);
                break;
            case "uploadMeeTimeReportSubTask":
                updateSyncDb(true);
                if (isFullLoad) {
                    getAllUploadContactList(false);
                } else {
                    uploadDefaultAccount(true, true, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the syncing flag and stores the opposite of the requested switch as the upload
     * status, in Utils and under the shared-preference key. For example, a failed open request
     * stores 0 and a failed close stores 1. Under the new scheme it also reports HA, refreshes
     * contact info with the inverted switch, and posts StateChangedEvent(276) when full sync is
     * open.
     */
    @Override
    public void taskFail(String errMsg) {
        Log.info(TAG, " execution fail");
        TaskScheduler.getInstance().setSyncing(false);
        int uploadStatus = isOpenSwitch ? 0 : 1;
        Utils.setUploadContactsStatus(uploadStatus);
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "HI_CALL_CONTACT_SYNC_ENABLE", uploadStatus);
        if (!isOperaOldSchemeSwitch) {
            ContactHaEventHelper.reportTask(TAG, "execution fail:" + errMsg);
            UploadChangeContactDataManager.getInstance().getContactInfo(true, !isOpenSwitch);
            // Post the switch state change while full sync is open.
            if (ContactCommonUtils.getFullSyncStatusIsOpen()) {
                EventBus.getDefault().post(new StateChangedEvent(276));
            }
        }
        EventBus.getDefault().post(new CarSyncStatusEvent(false));
    }

    @Override
    public void taskSuccess() {
        Log.info(TAG, "execution succeed");
        TaskScheduler.getInstance().setSyncing(false);
        // Old scheme: clears the Utils upload flag and closes the stored switch only if it is
        // still 1, saving the record only in that case, then posts CarSyncStatusEvent(true).
        if (isOperaOldSchemeSwitch) {
            Utils.setUploadContactsStatus(0);
            ContactSyncStatus contactSyncStatus = ContactSyncStatusDb.getContactSyncStatus().orElseGet(ContactSyncStatus::new);
            // close the sync switch if it is still open.
            if (contactSyncStatus.getSyncSwitchStatus() == 1) {
                contactSyncStatus.setSyncSwitchStatus(0);
                // set sync start status to close
                if (contactSyncStatus.getSyncStrategyStatus() == 1) {
                    ContactsSyncSpHelperKt.setUploadContactsStatus(0);
                }
                ContactSyncStatusDb.addContactSyncStatus(contactSyncStatus);
            }
            EventBus.getDefault().post(new CarSyncStatusEvent(true));
        } else {
            ContactHaEventHelper.reportTask(TAG, "execution succeed");
            EventBus.getDefault().post(new StateChangedEvent(273));
        }
    }
}
