package com.huawei.hicontacts.meetime.devicemanager

import com.huawei.hicontacts.meetime.photo.MeetimeContactInfo

internal object MeetimeContactPhotoVersionFilter : (MeetimeContactInfo) -> Boolean {
    /**
     * Only photo versions strictly above 100000 pass, so a version of exactly 100000 is filtered
     * out.
     */
    override fun invoke(info: MeetimeContactInfo): Boolean  = info.photoVersion > 100000L
}

/**
 * A contact whose photo version passes [MeetimeContactPhotoVersionFilter] has its photo downloaded.
 */
internal val MeetimeContactInfo.isPhotoDownloaded: Boolean
    get() = MeetimeContactPhotoVersionFilter(this)
