package com.huawei.hicontacts.mpc
