/*
 * Getter-only reverse-geocode result: formatted address, an HwPoiItem list, coordinates, and
 * province, city, city code and district.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItem;

import java.util.List;

public interface IRegeocodeResult {
      String getFormatAddress();

      List<HwPoiItem> getPoiItems();

      double getLongitude();

      double getLatitude();

      String getProvince();

      String getCity();

      String getCityCode();

      String getDistrict();

}
