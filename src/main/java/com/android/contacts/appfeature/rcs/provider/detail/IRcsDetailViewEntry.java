/*
 * Declares an IFeature detail view entry that holds a primary flag, a type string and a data
 * string, each with a getter and a setter.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import com.huawei.featurelayer.IFeature;

/**

 * Rcs detail view enrty.
 */
public interface IRcsDetailViewEntry extends IFeature {

     boolean isPrimary();

     void setPrimary(boolean isPrimary);

     void setTypeString(String string);

     String getData();

     void setData(String data);

     String getTypeString();
}
