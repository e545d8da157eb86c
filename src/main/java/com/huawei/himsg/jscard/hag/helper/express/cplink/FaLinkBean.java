/*
 * Groups the target of a fa link: module, package and service names plus a nested FaParamsBean
 * with key parameters. The nested bean travels inside the same Parcel through writeParcelable and
 * readParcelable, so FaParamsBean's own layout becomes part of this one. Reads and writes follow
 * the order faParams, moduleName, packageName, serviceName.
 */
package com.huawei.himsg.jscard.hag.helper.express.cplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

/**
 * fa url link bean
 */
public class FaLinkBean implements Parcelable {
    private static final String TAG = FaLinkBean.class.getSimpleName();
    public static final Creator<FaLinkBean> CREATOR = new Creator<FaLinkBean>() {
        @Override
        public FaLinkBean createFromParcel(Parcel in) {
            return new FaLinkBean(in);
        }

        @Override
        public FaLinkBean[] newArray(int size) {
            return new FaLinkBean[size];
        }
    };

    //fa携带的参数bean
    private FaParamsBean faParams;

    //模块名
    private String moduleName;

    //包名
    private String packageName;

    //服务名
    private String serviceName;

    /**
     * This is the only constructor. Passing null gives an empty bean whose fields are then filled
     * through setters.
     */
    public FaLinkBean(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        // FaParamsBean's class loader lets the class name stored in the parcel resolve. A null
        // faParams written by writeToParcel comes back as null.
        faParams = in.readParcelable(FaParamsBean.class.getClassLoader());
        moduleName = in.readString();
        packageName = in.readString();
        serviceName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets fa params
     *
     * @return the fa params
     */
    public FaParamsBean getFaParams() {
        return faParams;
    }

    /**
     * Gets module name
     *
     * @return the module name
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Gets package name
     *
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Gets service name
     *
     * @return the service name
     */
    public String getServiceName() {
        return serviceName;
    }

    public void setFaParams(FaParamsBean faParams) {
        this.faParams = faParams;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }
        // Writes the nested bean's class name and then its contents. The flags are passed through
        // so the nested write sees the same context.
        dest.writeParcelable(this.faParams, flags);
        dest.writeString(this.moduleName);
        dest.writeString(this.packageName);
        dest.writeString(this.serviceName);
    }
}
