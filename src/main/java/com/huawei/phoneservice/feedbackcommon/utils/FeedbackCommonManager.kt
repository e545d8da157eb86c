/*
 * Exposes the feedback networking operations through one stateless singleton that implements
 * IFeedbackCommonManager. Each method fetches a network singleton for the given Context on every
 * call and forwards its arguments unchanged, or nearly so. The upload, notice, language and domain
 * calls go to FeedbackUploadApi. Feedback lists, detail, state, rating, HD query and plain file
 * upload go to ProblemSuggestApi. Unread and set-read go to ProblemApi, and downloads go to
 * FaqDownloadManager. Each method returns the Submit handle from that API, and every getInstance
 * result is unwrapped with !!, so a null instance ends in a NullPointerException rather than a
 * null return.
 */
package com.huawei.phoneservice.feedbackcommon.utils

import android.content.Context

import androidx.annotation.Keep

import com.huawei.hms.framework.network.restclient.hwhttp.Callback
import com.huawei.hms.framework.network.restclient.hwhttp.Submit
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackInfo
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackStateRequest
import com.huawei.phoneservice.feedbackcommon.entity.HdQueryRequest
import com.huawei.phoneservice.feedbackcommon.entity.SetReadRequest
import com.huawei.phoneservice.feedbackcommon.entity.UnreadRequest
import com.huawei.phoneservice.feedbackcommon.network.FaqDownloadManager
import com.huawei.phoneservice.feedbackcommon.network.FeedbackUploadApi
import com.huawei.phoneservice.feedbackcommon.network.ProblemApi
import com.huawei.phoneservice.feedbackcommon.network.ProblemSuggestApi

import java.io.File

/**
 * Keep stops code shrinking from removing or renaming this object, so callers that look it up by
 * name still find it.
 */
@Keep
object FeedbackCommonManager : IFeedbackCommonManager {
    /**
     * Most methods here pass a Callback, through which the request result reaches the caller,
     * while the returned Submit is the handle for that request.
     */
    override fun callFeedBackService(context: Context, info: FeedBackInfo, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.callFeedBackService(info, callback)
    }

    override fun callService(
        context: Context,
        countryCode: String?,
        languageCode: String?,
        emuiLanguageCode: String?,
        problemSourceCode: String?,
        callback: Callback
    ): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.callService(countryCode, languageCode, emuiLanguageCode, problemSourceCode, callback)
    }

    /**
     * Only downloads are routed to FaqDownloadManager, and the url and token pass through as
     * given.
     */
    override fun downloadFile(context: Context, url: String, token: String, callback: Callback): Submit? {
        return FaqDownloadManager.getInstance(context)!!.downLoadFile(url, token, callback)
    }

    /**
     * The public name maps onto feedbackNotifySucc, and the header map and request string are
     * passed on without copying or checking.
     */
    override fun feedbackNotifySuccess(context: Context, header: MutableMap<String, String>, request: String, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.feedbackNotifySucc(header, request, callback)
    }

    override fun getDataFromDetail(context: Context, request: FeedBackRequest, callback: Callback): Submit? {
        return ProblemSuggestApi.getInstance(context)!!.getDataFromDetail(request, callback)
    }

    override fun getFeedBackList(context: Context, feedBackRequest: FeedBackRequest, callback: Callback): Submit? {
        return ProblemSuggestApi.getInstance(context)!!.getFeedBackList(feedBackRequest, callback)
    }

    override fun getFeedBackState(context: Context, stateRequest: FeedBackStateRequest, callback: Callback): Submit? {
        // The local alias does not change the value; stateRequest is forwarded as is.
        val feedBackStateRequest = stateRequest
        return ProblemSuggestApi.getInstance(context)!!.getFeedBackState(feedBackStateRequest, callback)
    }

    override fun getFeedbackNewUploadInfo(context: Context, header: MutableMap<String, String>, request: String, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.getFeedbackNewUploadInfo(header, request, callback)
    }

    override fun getFeedbackUploadInfo(context: Context, header: MutableMap<String, String>, request: String, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.getFeedbackUploadInfo(header, request, callback)
    }

    /**
     * No Callback is taken here, so the outcome is reached only through the returned Submit.
     */
    override fun getFileUploadToService(context: Context, mUrl: String, upload: MutableMap<String, String>, file: File, methodUpload: String, contentType: String): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.getFileUploadToService(mUrl, upload, file, methodUpload, contentType)
    }

    /**
     * Like getFileUploadToService, this takes no Callback and leaves the returned Submit as the
     * caller's only handle.
     */
    override fun getNewUploadInfo(context: Context, map: MutableMap<String, String>, newUploadRequest: String, appId: String, serverDomain: String): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.getNewUploadInfo(map, newUploadRequest, appId, serverDomain)
    }

    /**
     * notifyUploadSucc may be null and is forwarded as null, with no default put in its place.
     */
    override fun getNotifyUploadSucc(context: Context, notifyUploadSuccMap: MutableMap<String, String>, notifyUploadSucc: String?, appId: String, serverDomain: String, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.getNotifyUploadSucc(notifyUploadSuccMap, notifyUploadSucc, appId, serverDomain, callback)
    }

    override fun getServerDomain(context: Context, domainMap: MutableMap<String, String>, domainRequest: String, appId: String, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.getServerDomain(domainMap, domainRequest, appId, callback)
    }

    /**
     * Context is nullable here and is passed as is to ProblemApi.getInstance.
     */
    override fun getUnread(context: Context?, request: UnreadRequest, callback: Callback): Submit? {
        return ProblemApi.getInstance(context)!!.getUnread(request, callback)
    }

    /**
     * uploadInfoRequest may be null and is forwarded unchanged.
     */
    override fun getUploadInfo(context: Context, uploadMap: MutableMap<String, String>, uploadInfoRequest: String?, appId: String, mServerDomain: String, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.getUploadInfo(uploadMap, uploadInfoRequest, appId, mServerDomain, callback)
    }

    override fun postRate(context: Context, request: FeedBackRateRequest, callback: Callback): Submit? {
        return ProblemSuggestApi.getInstance(context)!!.postRate(request, callback)
    }

    /**
     * Builds the request here instead of taking one from the caller. For example, id 42 and
     * uniqueCode "abc" give an HdQueryRequest with issue id 42 and session id "abc".
     */
    override fun queryForHD(context: Context, id: Long, uniqueCode: String, callback: Callback): Submit? {
        var mRequest: HdQueryRequest?
        mRequest = HdQueryRequest()
        mRequest.setIssueId(id)
        mRequest.setSessionId(uniqueCode)
        return ProblemSuggestApi.getInstance(context)!!.queryForHD(mRequest, callback)
    }

    override fun queryIsoLanguage(context: Context, emuiLanguageCode: String?, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.queryIsoLanguage(emuiLanguageCode, callback)
    }

    override fun queryNotice(context: Context, languageCode: String?, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.queryNotice(languageCode, callback)
    }

    /**
     * Wraps the token and problem id in a SetReadRequest, in that order, before handing it to
     * ProblemApi, and Context may be null as in getUnread.
     */
    override fun setRead(context: Context?, accessToken: String, problemId: String, callback: Callback): Submit? {
        val setReadRequest = SetReadRequest(accessToken, problemId)
        return ProblemApi.getInstance(context)!!.setRead(setReadRequest, callback)
    }

    override fun updateFeedBackInfo(context: Context, info: FeedBackInfo, callback: Callback): Submit? {
        return FeedbackUploadApi.getInstance(context)!!.updateFeedBackInfo(info, callback)
    }

    /**
     * Plain file upload goes to ProblemSuggestApi and not FeedbackUploadApi, and a null
     * accessToken is forwarded as null.
     */
    override fun uploadFile(context: Context, file: File, contentType: String, accessToken: String?, callback: Callback): Submit? {
        return ProblemSuggestApi.getInstance(context)!!.uploadFile(file, contentType, accessToken, callback)
    }
}
