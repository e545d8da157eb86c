/*
 * Getter-only reverse-geocode result that adds HwAoiItem, HwBusinessAreaItem and HwPoiItemWM lists
 * to address, coordinates and administrative names; it shares no supertype with IRegeocodeResult,
 * so the two cannot be used interchangeably.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwAoiItem;
import com.huawei.featurelayer.sharedfeature.map.services.HwBusinessAreaItem;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItemWM;

import java.util.List;

public interface IRegeocodeResultWM {
     String getFormatAddress();

     List<HwAoiItem> getAoiItems();

     List<HwBusinessAreaItem> getBusinessAreaItems();

     List<HwPoiItemWM> getPoiItems();

     double getLongitude();

     double getLatitude();

     String getProvince();

     String getCity();

     String getCityCode();

     String getDistrict();
}
