package com.huawei.meetime.h5probridge.beidou;

import com.huawei.health.h5pro.service.anotation.H5ProService;
import com.huawei.meetime.h5pro.utils.H5ProConstant;

/**
 * Native service that the Beidou (satellite message) H5 pages get registered with when they are
 * launched; it is open to the two Beidou page packages only. The pages' own calls go through the
 * services registered next to it (BaseService).
 */
@H5ProService(name = "BeidouService", users = {
    H5ProConstant.BEIDOU_PACKAGE_NAME_DEFAULT, H5ProConstant.BEIDOU_PACKAGE_NAME_MASTER })
public class BeidouService {
}
