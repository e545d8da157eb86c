package com.huawei.hicontacts.utils
