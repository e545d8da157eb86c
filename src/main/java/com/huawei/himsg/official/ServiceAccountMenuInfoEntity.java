/*
 * Describes one service-account menu entry, which may hold nested entries in subMenu, and carries
 * it across a Parcel. The parcel constructor and writeToParcel must handle the seven fields in the
 * same order: intentName, subMenu, menuId, menuOrder, name, type, link. Otherwise every later
 * field is read from the wrong position. CREATOR reaches the private parcel constructor through
 * the public tagged overload.
 */
package com.huawei.himsg.official;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.jscard.hag.helper.express.cplink.JumpLinkBean;

import java.util.List;

/**
 * ServiceAccountMenuInfoEntity bean
 */
public class ServiceAccountMenuInfoEntity implements Parcelable {
    public static final Creator<ServiceAccountMenuInfoEntity> CREATOR = new Creator<ServiceAccountMenuInfoEntity>() {
        @Override
        public ServiceAccountMenuInfoEntity createFromParcel(Parcel parcel) {
            // Passes a null tag; the tag argument only selects this overload, and its value is
            // ignored.
            return new ServiceAccountMenuInfoEntity(parcel, null);
        }

        @Override
        public ServiceAccountMenuInfoEntity[] newArray(int size) {
            return new ServiceAccountMenuInfoEntity[size];
        }
    };

    private String intentName;
    private List<ServiceAccountMenuInfoEntity> subMenu;
    private String menuId;
    private int menuOrder;
    private JumpLinkBean link;
    private String name;
    private String type;

    public ServiceAccountMenuInfoEntity(Parcel parcel, ParcelConstructorTag tag) {
        this(parcel);
    }

    public ServiceAccountMenuInfoEntity() {
        // Leaves every field at its default, so subMenu stays null unless the object is read from
        // a parcel, since subMenu has no setter.
        LogUtils.info(ServiceAccountMenuInfoEntity.class.getSimpleName() + " init");
    }

    private ServiceAccountMenuInfoEntity(Parcel parcel) {
        this.intentName = parcel.readString();
        // subMenu is written with writeList, so it has to be read back as a list
        this.subMenu = parcel.readArrayList(ServiceAccountMenuInfoEntity.class.getClassLoader());
        this.menuId = parcel.readString();
        this.menuOrder = parcel.readInt();
        this.name = parcel.readString();
        this.type = parcel.readString();
        // The nested link is read with the JumpLinkBean class loader and comes back null when a
        // null link was written.
        this.link = parcel.readParcelable(JumpLinkBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel is ignored silently and nothing is written.
        if (parcel == null) {
            return;
        }
        parcel.writeString(this.intentName);
        parcel.writeList(this.subMenu);
        parcel.writeString(this.menuId);
        parcel.writeInt(this.menuOrder);
        parcel.writeString(this.name);
        parcel.writeString(this.type);
        parcel.writeParcelable(this.link, flags);
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public JumpLinkBean getLink() {
        return link;
    }

    public void setLink(JumpLinkBean link) {
        this.link = link;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public int getMenuOrder() {
        return menuOrder;
    }

    public void setMenuOrder(int menuOrder) {
        this.menuOrder = menuOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceAccountMenuInfoEntity> getSubMenu() {
        return subMenu;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // subMenu and link are left out, so nested menus and the jump link do not appear in the
        // text.
        return "ServiceAccountMenuInfoEntity{" + ", intentName=" + intentName + ", menuId=" + menuId + ", menuOrder="
            + menuOrder + ", name=" + name + ", type=" + type + '}';
    }
}
