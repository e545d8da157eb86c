/*
 * Parcelable carrier for a service response, holding a result code, response type, sequence number
 * sn, data type and a byte payload kept as a list of boxed Bytes. writeToParcel writes the four
 * ints in a fixed order, then the payload as a byte array. The Parcel constructor and
 * readFromParcel read back in that same order, so the three must change together. CREATOR lets
 * Android rebuild instances from a parcel.
 */
package com.huawei.hms5gkit.agentservice.interaction;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InteractionResponse implements Parcelable {
    public int resultCode;

    public int responseType;

    public int sn;

    public int dataType;

    /**
     * Can be null when an instance is built without data, but after a parcel round trip a null
     * payload comes back as an empty list.
     */
    public ArrayList<Byte> data;

    /**
     * Leaves the other ints at 0 and data null.
     */
    public InteractionResponse(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * responseType and dataType stay 0; the list is stored as given.
     */
    public InteractionResponse(int resultCode, int sn, ArrayList<Byte> data) {
        this.resultCode = resultCode;
        this.sn = sn;
        this.data = data;
    }

    /**
     * Reads the ints in the same order that writeToParcel writes them, then boxes each payload
     * byte into a fresh list.
     */
    public InteractionResponse(Parcel in) {
        resultCode = in.readInt();
        responseType = in.readInt();
        sn = in.readInt();
        dataType = in.readInt();
        data = new ArrayList<Byte>();
        // writeToParcel always writes an array, empty when data is null, so the loop gets a
        // non-null array.
        byte[] temp = in.createByteArray();
        for (byte b : temp) {
            data.add(b);
        }
    }

    public static final Creator<InteractionResponse> CREATOR = new Creator<InteractionResponse>() {
        @Override
        public InteractionResponse createFromParcel(Parcel in) {
            return new InteractionResponse(in);
        }

        @Override
        public InteractionResponse[] newArray(int size) {
            return new InteractionResponse[size];
        }
    };

    public int getDataType() {
        return dataType;
    }

    public InteractionResponse() {
    }

    public ArrayList<Byte> getData() {
        return data;
    }

    public int getResponseType() {
        return responseType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getSn() {
        return sn;
    }

    /**
     * Overwrites every field the way the Parcel constructor does and always replaces data with a
     * new list.
     */
    public void readFromParcel(Parcel in) {
        this.resultCode = in.readInt();
        this.responseType = in.readInt();
        this.sn = in.readInt();
        this.dataType = in.readInt();
        this.data = new ArrayList<Byte>();
        byte[] temp = in.createByteArray();
        for (byte b : temp) {
            data.add(b);
        }
    }

    /**
     * Sets only these three fields; responseType and dataType keep their values.
     */
    public void setCommonResponse(int resultCode, int sn, ArrayList<Byte> data) {
        this.resultCode = resultCode;
        this.sn = sn;
        this.data = data;
    }

    public void setData(ArrayList<Byte> data) {
        this.data = data;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        // Labeled "CommonResponse"; the payload prints through the list's toString, for example
        // [1, 2].
        return "CommonResponse{"
                + "resultCode="
                + resultCode
                + ", responseType="
                + responseType
                + ", sn="
                + sn
                + ", dataType="
                + dataType
                + ", data="
                + data
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeInt(responseType);
        dest.writeInt(sn);
        dest.writeInt(dataType);

        byte[] temp;
        // With null data an empty array is written, so the reader always finds one.
        if (data != null) {
            // Unboxes each element, so every list element must be non-null; for example [1, -2]
            // becomes the array {1, -2}.
            temp = new byte[data.size()];
            for (int i = 0; i < data.size(); i++) {
                temp[i] = data.get(i);
            }
            dest.writeByteArray(temp);
        } else {
            dest.writeByteArray(new byte[0]);
        }
    }
}
