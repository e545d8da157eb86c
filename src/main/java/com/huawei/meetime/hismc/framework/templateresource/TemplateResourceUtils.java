/*
 * Sends a multi-version resource query, downloads the reply or send template packages missing
 * locally, checks each against its SHA-256 digest, and unpacks it into a per-type directory with
 * every entry's content encrypted. A download-mode query goes to the register service with
 * MultiVersionResourceQueryCallBack. That callback compares the server's list with the versions
 * found in local file names and passes the missing ones to HwUserManager.downloadFile.
 * DownloadResourceCallback then checks, unzips and deletes each package, and for reply resources
 * reports the highest local version back with a report-mode query. Resource type "301" selects
 * reply paths and patterns, and any other type is handled as send.
 */
package com.huawei.meetime.hismc.framework.templateresource;

import android.os.Bundle;
import android.os.RemoteException;

import app.smc2.HidscaPreferences;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.model.DownloadFileEntity;
import com.huawei.caas.messages.aidl.user.model.DownloadStatus;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.haf.common.security.SecurityUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.templateresource.net.MultiVersionResourceQueryReq;
import com.huawei.meetime.hismc.framework.templateresource.net.MultiVersionResourceQueryResp;
import com.huawei.meetime.hismc.framework.templateresource.net.ResourceInfo;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.TelephonyUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Used to download template resource and other common methods
 *
 */
public class TemplateResourceUtils {
    private static final String TAG = "TemplateResourceUtils";

    /**
     * The version passed when no local version is reported
     */
    private static final int DEFAULT_REPLY_VERSION = -1;

    /**
     * The type of download resource
     */
    public static final String SMC_REPLY_RESOURCE_TYPE = "301";
    /**
     * Type checks in this class compare against the literal "301", so any string other than "301"
     * takes the send paths, patterns and file names.
     */
    public static final String SMC_SEND_RESOURCE_TYPE = "302";
    /**
     * Reply packages are unpacked here, and getResourceVerSet lists this directory to learn which
     * versions are present.
     */
    public static final String SMC_REPLY_RESOURCE_PATH = "/sdcard/android/data/com.huawei.meetime/files/beidou/reply";
    public static final String SMC_SEND_RESOURCE_PATH = "/sdcard/android/data/com.huawei.meetime/files/beidou/send";
    private static final String SYMBOL_UNDERSCORE = "_";
    /**
     * After a matching file name is split on underscores, the element at this index is the
     * version: "reply_12_a.json" gives "12".
     */
    private static final int RESOURCE_VER_SPLIT_INDEX = 1;

    /**
     * These formats build the download media ids, which also key the digest map: version 5 of a
     * reply package becomes "beidou_reply_5.zip".
     */
    private static final String SEND_RESOURCE_NAME_FORMAT = "beidou_send_%s.zip";
    private static final String REPLY_RESOURCE_NAME_FORMAT = "beidou_reply_%s.zip";
    /**
     * Only names with a one- or two-digit number after the prefix, then non-whitespace text and a
     * json ending, count as local versions, for example "send_7_x.json".
     */
    private static final String SEND_MSG_FILE_NAME_REGULAR = "^(send_\\d{1,2}_\\S+)(.json)$";
    private static final String REPLY_MSG_FILE_NAME_REGULAR = "^(reply_\\d{1,2}_\\S+)(.json)$";

    private static final String URL_MULTI_VERSION_RESOURCE_QUERY = "/dsc-cms-service/v1/multiVersionResourceQuery";

    /**
     * Query operation type: 0 - report local latest version; 1 - download versions missing locally
     */
    private static final int OPT_TYPE_REPORT = 0;
    private static final int OPT_TYPE_DOWNLOAD = 1;

    private static final int BUFFER_SIZE = 1024;

    /**
     * Max entry count for a zip
     */
    private static final int MAX_ZIP_ENTRY_COUNT = 1000;

    private static final int NO_MORE_DATA_FLAG = -1;

    private TemplateResourceUtils() {}

    /**
     * Download template resources of the given type
     *
     * @param resourceType resource type
     * @param scenario scenario
     */
    public static void downloadTemplateResource(String resourceType, int scenario) {
        // Download mode asks the server for versions this device lacks, and the callback later
        // filters them against the local file names.
        multiVersionResourceQuery(OPT_TYPE_DOWNLOAD,DEFAULT_REPLY_VERSION, resourceType, scenario);
    }

    /**
     * Report the local template version
     *
     * @param resourceType the type of resource
     */
    public static void reportTemplateVersion(String resourceType, int version, int scenario) {
        // Report mode puts version into the request's report version; its callback only logs and
        // records a success event.
        multiVersionResourceQuery(OPT_TYPE_REPORT, version, resourceType, scenario);
    }

    /**
     * Report resource
     *
     * @param result the error code to report
     * @param resourceType the type of resource
     */
    public static void reportTemplateEvent(String result, String resourceType) {
        // The LinkedHashMap keeps the two fields in insertion order for the analytics call.
        LinkedHashMap<String, String> errorMap = new LinkedHashMap<>();
        errorMap.put("resourceType", resourceType);
        errorMap.put("errorCode", result);
        HaHelper.onReportException("80201002", errorMap);
    }

    /**
     * unzip template resource
     *
     * @param zipFilePath the path of zip file
     * @param resourcePath the path of unzipped resource
     */
    public static void unzipResource(String zipFilePath, String resourcePath) {
        unZipAndEncryptResource(zipFilePath, resourcePath);
    }

    /**
     * get resource version
     *
     * @param resourceType the type of resource
     * @return resource version set
     */
    public static Set<Integer> getResourceVerSet(String resourceType) {
        // The type picks both the directory and the file-name pattern, so versions are read only
        // from the unpacked entries of that type.
        String path = "301".equals(resourceType) ? SMC_REPLY_RESOURCE_PATH : SMC_SEND_RESOURCE_PATH;
        File resourceFile = new File(path);
        String[] fileNames = resourceFile.list();
        Set<Integer> versionSet = new HashSet<>();
        // list() returns null when the directory is missing or unreadable, and callers read the
        // resulting empty set as "no versions present".
        if (fileNames == null || fileNames.length == 0) {
            return versionSet;
        }
        String regular = "301".equals(resourceType) ? REPLY_MSG_FILE_NAME_REGULAR : SEND_MSG_FILE_NAME_REGULAR;
        for (String fileName : fileNames) {
            // Files that don't match the pattern are ignored, and several files of one version add
            // that version only once.
            if (fileName == null || !fileName.matches(regular)) {
                continue;
            }
            String[] fileArr = fileName.split(SYMBOL_UNDERSCORE);
            if (fileArr.length > RESOURCE_VER_SPLIT_INDEX) {
                try {
                    versionSet.add(Integer.valueOf(fileArr[RESOURCE_VER_SPLIT_INDEX]));
                } catch (NumberFormatException ex) {
                    LogUtils.error(TAG, "NumberFormatException while getResourceVerSet");
                }
            }
        }
        return versionSet;
    }

    private static void multiVersionResourceQuery(int optType, int latestVersion, String resourceType, int scenario) {
        LogUtils.info(TAG, "multiVersionResourceQuery optType:" + optType + ", latestVersion" + latestVersion
            + ", scenario:" + scenario);
        MultiVersionResourceQueryReq req = new MultiVersionResourceQueryReq();
        // The request identifies the account, device id, device type (tablet or handset) and model
        // alongside the mode, type and scenario.
        req.setAccountId(HidscaPreferences.getHwAccountId(AppHolder.getInstance().getContext()));
        req.setDeviceId(TelephonyUtil.getDeviceId());
        req.setDeviceType((short) (VendorUtils.IS_TABLET ? DeviceTypeEnum.PAD.value() : DeviceTypeEnum.HANDSET.value()));
        req.setOptType(optType);
        req.setDeviceModel(TelephonyUtil.getSystemModel());
        // Only report mode carries a version; download mode leaves it unset.
        if (optType == OPT_TYPE_REPORT) {
            req.setReportVersion(latestVersion);
        }
        req.setResourceType(resourceType);
        req.setScenario(scenario);

        // Without a register service the request is only logged: no callback fires, so nothing is
        // downloaded or reported.
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                // The result comes back through MultiVersionResourceQueryCallBack, which keeps the
                // mode, type and scenario for the follow-up steps.
                caasRegisterService.userCommonRequest("/dsc-cms-service/v1/multiVersionResourceQuery",
                        GsonUtils.parseJsonString(req), URL_MULTI_VERSION_RESOURCE_QUERY,
                        new MultiVersionResourceQueryCallBack(optType, resourceType, scenario));
            } catch (RemoteException ex) {
                LogUtils.error(TAG, "multiVersionResourceQuery fail for remote exception");
            }
        } else {
            LogUtils.error(TAG, "caasService get failed");
        }
    }

    /**
     * Unzip the ZIP package, then encrypt the unzipped resource
     *
     * @param zipFilePath the path of zip source
     * @param targetPath the path of target
     */
    private static void unZipAndEncryptResource(String zipFilePath, String targetPath) {
        // A path that isn't a zip is rejected before the target directory is created.
        if (!FileUtils.isZipFile(zipFilePath)) {
            LogUtils.error("unZipAndEncryptResource failed for zip not found");
            return;
        }
        // create the target directory first if it does not exist
        File file = new File(targetPath);
        if (!file.exists()) {
            // Entries are written straight under this directory, so it has to exist before any
            // output stream opens.
            file.mkdirs();
        }

        File sourceFile = new File(zipFilePath);
        //try-with-resources to ensure that each resource is closed at the end of the statement
        try (ZipFile zipFile = new ZipFile(sourceFile)) {
            Enumeration<?> entries = zipFile.entries();
            int entryCount = 0;
            while (entries.hasMoreElements()) {
                // The counter rises before each entry is read, so the 1001st entry triggers the
                // removal after 1000 entries have already been written.
                entryCount++;
                if (entryCount > MAX_ZIP_ENTRY_COUNT) {
                    LogUtils.error(TAG, "zip entry count too large");
                    FileUtils.deleteFile(targetPath);
                    return;
                }
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Per-entry failures are caught inside encryptZipEntry and the loop continues; an
                // IOException while opening or walking the zip ends unpacking with only a log
                // line.
                encryptZipEntry(zipFile, entry, targetPath);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "IOException for unZipAndEncryptResource");
        }
    }

    /**
     * Encrypt the content of the ZIP entry
     */
    private static void encryptZipEntry(ZipFile zipFile, ZipEntry entry, String targetPath) {
        // Only flat entries are written; directory entries are skipped and no subdirectories are
        // created.
        if (entry.isDirectory()) {
            LogUtils.warn(TAG, "encryptZipEntry not support directory");
            return;
        }
        String filePath = targetPath + File.separator + entry.getName();
        // The entry name is joined to the target path and checked after resolution, so a name such
        // as "../x.json" that lands outside the directory is dropped.
        if (!isInTargetDir(targetPath, filePath)) {
            LogUtils.error(TAG, "encryptZipEntry entry path out of target directory");
            return;
        }
        try (InputStream inputStream = zipFile.getInputStream(entry);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                FileOutputStream fos = new FileOutputStream(filePath)) {

            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            // The whole entry is buffered in memory because Encryptor.encrypt takes the full
            // content as one String.
            while ((len = inputStream.read(buffer)) != NO_MORE_DATA_FLAG) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            // the entry content is stored encrypted
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // The file holds the UTF-8 bytes of the string Encryptor.encrypt returns, not the raw
            // entry bytes, and an existing file with the same name is overwritten.
            fos.write(Encryptor.encrypt(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            fos.flush();
        } catch (IOException e) {
            LogUtils.error(TAG, "encrypt Zip entry IOException!");
        }
    }

    private static boolean isInTargetDir(String targetPath, String filePath) {
        try {
            String basePath = new File(targetPath).getCanonicalPath();
            // Appending the separator keeps a sibling such as ".../replyX" from passing the prefix
            // test for ".../reply".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return new File(filePath).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            LogUtils.error(TAG, "get canonical path IOException!");
            // If either path can't be resolved, the entry counts as outside and is skipped.
            return false;
        }
    }

    /**
     * Callback of the multi-version resource query
     *
     */
    public static class MultiVersionResourceQueryCallBack extends IHwResponseCallback.Stub {
        /**
         * These values are captured when the query is sent and passed on to the download step.
         */
        private int optType;
        private String resourceType;
        private int scenario;

        public MultiVersionResourceQueryCallBack(int optType, String resourceType, int scenario) {
            this.optType = optType;
            this.resourceType = resourceType;
            this.scenario = scenario;
        }

        @Override
        public void onRequestCallback(int code, String message, Bundle bundle) {
            // A non-zero code ends handling with no download and no analytics event.
            if (code != 0) {
                LogUtils.error(getTag(), "multiVersionResourceQuery failed, resultCode: " + code);
                return;
            }

            // In report mode, success is the whole result and no response body is read.
            if (optType == OPT_TYPE_REPORT) {
                LogUtils.info(getTag(), "MultiVersionResourceQuery report reply version success.");
                HaHelper.onSuccessEvent("1861");
                return;
            }

            if (bundle == null) {
                LogUtils.error(getTag(), "MultiVersionResourceQuery extra is null");
                return;
            }

            // The response JSON arrives as the "result" string in the bundle, and anything
            // MultiVersionResourceQueryResp.isValid rejects stops here.
            String resultStr = bundle.getString("result");
            MultiVersionResourceQueryResp multiVersionQueryResp =
                    GsonUtils.parseObject(resultStr, MultiVersionResourceQueryResp.class);
            if (!MultiVersionResourceQueryResp.isValid(multiVersionQueryResp)) {
                LogUtils.error(getTag(), "MultiVersionResourceQueryResp is inValid");
                return;
            }

            List<DownloadFileEntity> downloadFileEntityList = new ArrayList<>();
            Map<String, String> downloadInfoMap = new HashMap<>();
            generateDownloadInfo(downloadFileEntityList, downloadInfoMap, multiVersionQueryResp.getResourceInfoList());
            DownloadResourceCallback downloadResourceCallback = new DownloadResourceCallback(downloadInfoMap,
                    resourceType, scenario);
            // When nothing is missing, the download callback is called directly with an empty
            // list, so the success event, version report and reply change notification still run.
            if (CollectionHelper.isEmpty(downloadFileEntityList)) {
                LogUtils.info(getTag(), "MultiVersionResourceQuery no changed");
                downloadResourceCallback.onRequestSuccess(0, Collections.emptyList());
                return;
            }
            HwUserManager.downloadFile(downloadFileEntityList, downloadResourceCallback, true);
        }

        private void generateDownloadInfo(List<DownloadFileEntity> downloadFileEntityList,
                Map<String, String> downloadInfoMap, List<ResourceInfo> multiVersionVoList) {
            String resourceType = this.resourceType;
            // Local versions are read once per response, and a server entry whose version is
            // already present is skipped, so querying again doesn't download it again.
            Set<Integer> versionSet = TemplateResourceUtils.getResourceVerSet(resourceType);
            for (ResourceInfo resourceInfo : multiVersionVoList) {
                if (resourceInfo == null || versionSet.contains(resourceInfo.getVersion())) {
                    continue;
                }
                DownloadFileEntity fileEntity = new DownloadFileEntity();
                // The AES key is set both on the outer entity and on its output file info.
                fileEntity.setAesKey(resourceInfo.getAeskey());
                OutputFileInfoEntity outputFileInfoEntity = new OutputFileInfoEntity();
                outputFileInfoEntity.setAesKey(resourceInfo.getAeskey());
                outputFileInfoEntity.setVersion(resourceInfo.getVersion());
                outputFileInfoEntity.setMethod(resourceInfo.getMethod());
                outputFileInfoEntity.setUrl(resourceInfo.getDownloadUrl());
                String mediaId;
                if ("301".equals(resourceType)) {
                    mediaId = String.format(REPLY_RESOURCE_NAME_FORMAT, resourceInfo.getVersion());
                } else {
                    mediaId = String.format(SEND_RESOURCE_NAME_FORMAT, resourceInfo.getVersion());
                }
                outputFileInfoEntity.setMediaId(mediaId);
                fileEntity.setOutputFileInfo(outputFileInfoEntity);
                downloadFileEntityList.add(fileEntity);
                // Digests are keyed by media id, and DownloadResourceCallback later looks them up
                // by the downloaded file's name.
                downloadInfoMap.put(mediaId, resourceInfo.getDigest());
            }
        }
    }

    /**
     * Callback for downloading resource
     *
     */
    public static class DownloadResourceCallback implements IRequestCallback<List<DownloadStatus>> {
        /**
         * This is the media tag value that marks a finished download; any other tag skips that
         * status.
         */
        private static final int DOWNLOAD_SUCCESS = 1;
        private Map<String, String> digestMap;
        private String resourceType;
        private int scenario;

        public DownloadResourceCallback(Map digestMap, String resourceType, int scenario) {
            this.digestMap = digestMap;
            this.resourceType = resourceType;
            this.scenario = scenario;
        }

        @Override
        public void onRequestFailure(int code, String message) {
            // A failure is only logged, with no cleanup and no version report.
            LogUtils.info(TAG, "downloadRingtoneCallback fail :" + code);
        }

        @Override
        public void onRequestSuccess(int code, List<DownloadStatus> downloadStatuses) {
            HaHelper.onSuccessEvent("1860");
            LogUtils.info(TAG, "Download smc resource callback success :" + code);
            if (downloadStatuses == null) {
                LogUtils.info(TAG, "downloadStatuses is null");
                return;
            }
            for (DownloadStatus downloadStatus : downloadStatuses) {
                // A null element stops the handler, leaving later statuses unprocessed and
                // skipping the version report and notification.
                if (downloadStatus == null) {
                    LogUtils.error(TAG, "downloadStatus is null");
                    return;
                }
                try {
                    if (downloadStatus.getMediaTag() != DOWNLOAD_SUCCESS) {
                        LogUtils.error(TAG, "DownLoad fail by MediaTag：" + downloadStatus.getMediaTag());
                        continue;
                    }
                    if (!FileUtils.isFile(downloadStatus.getFilePath())) {
                        LogUtils.error(TAG, "DownLoad getFilePath invalid");
                        continue;
                    }
                    String fileName = FileUtils.getFileName(downloadStatus.getFilePath());
                    // The file name must equal a media id key for the lookup to return a digest,
                    // which is then compared with the file's SHA-256 hex. On a match, result "0"
                    // is reported and the package is unzipped into its type's directory.
                    if (Objects.equals(digestMap.get(fileName),
                            SecurityUtils.getSha256ForHex(new File(downloadStatus.getFilePath())))) {
                        reportTemplateEvent("0", resourceType);
                        String path = "301".equals(resourceType) ? SMC_REPLY_RESOURCE_PATH : SMC_SEND_RESOURCE_PATH;
                        unzipResource(downloadStatus.getFilePath(), path);
                        LogUtils.info(TAG, "Resource unZipped for fileName:" + fileName);
                        continue;
                    } else {
                        // On a mismatch, result "2" is reported. After the finally block, the
                        // return below ends the handler, so later statuses, the version report and
                        // the notification are skipped.
                        reportTemplateEvent("2", resourceType);
                    }
                } finally {
                    // Every status that gets past the null check has its downloaded package
                    // deleted here, whether it was unzipped, had a bad tag or path, or failed the
                    // digest.
                    FileUtils.deleteFile(downloadStatus.getFilePath());
                }
                return;
            }
            // Reached only when every status was handled without a mismatch or null element.
            getResourceVersion();
            if("301".equals(resourceType)) {
                ReplyResourceManager.getInstance().notifyReplyResourceChange();
            }
        }

        /**
         * Runs only when reply is supported and the type is "301". With local versions {3, 7}, it
         * sends a report-mode query with 7 and stores 7 in preferences; with none, it reports
         * nothing.
         */
        private void getResourceVersion() {
            if (SmcHelperApi.create().isSupportReply() && "301".equals(resourceType)) {
                if (TemplateResourceUtils.getResourceVerSet(resourceType).isEmpty()) {
                    LogUtils.error(TAG, "getResourceVerSet is empty");
                    return;
                }
                int newVersion = Collections.max(TemplateResourceUtils.getResourceVerSet(resourceType));
                LogUtils.info(TAG, "Report multi version resource version:" + newVersion);
                TemplateResourceUtils.reportTemplateVersion(resourceType, newVersion, scenario);
                HidscaPreferences.setReplyResourceReportValue(AppHolder.getInstance().getContext(), newVersion);
            }
        }
    }

    /**
     * Static, so the nested callback classes log under the same tag as the outer class.
     */
    public static String getTag() {
        return TAG;
    }
}
