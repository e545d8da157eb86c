/*
 * Carries a translation result: the originating request, a list of translated texts, an error
 * code, the source and target languages, a final-type marker, a duration, an audio size and a
 * flag. createError builds a response that carries only an error code, while the public
 * constructor starts with code 200. The Parcel constructor reads the request, texts, code,
 * languages, type and duration in the same order writeToParcel writes them.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ITranslationResponse
  implements Parcelable
{
  public static final Parcelable.Creator<ITranslationResponse> CREATOR = new Parcelable.Creator<ITranslationResponse>()
  {
    public ITranslationResponse createFromParcel(Parcel source)
    {
      return new ITranslationResponse(source);
    }
    
    public ITranslationResponse[] newArray(int size)
    {
      return new ITranslationResponse[size];
    }
  };
  /**
   * Possible values for the final-type field. The class itself never checks that the field holds
   * one of them.
   */
  public static final String TYPE_FINAL = "final";
  public static final String TYPE_PARTIAL = "partial";
  private long mAudiotimesize;
  private List<IDesTextBean> mDesTexts = new ArrayList();
  private String mDesLanguage;
  private long mDuration;
  private int mErrorCode;
  private String mFinalType;
  private boolean mIsHivoice;
  private String mOriLanguage;
  private ITranslationRequest mRequest;
  
  /**
   * Delegates with error code 200. createError is the only other way to set the code, because
   * there is no setter for it.
   */
  public ITranslationResponse()
  {
    this(200);
  }
  
  private ITranslationResponse(int errorCode)
  {
    this.mErrorCode = errorCode;
  }
  
  /**
   * Read order is request (which may be null), text list, error code, source language, target
   * language, final type, duration. It must match writeToParcel exactly.
   */
  public ITranslationResponse(Parcel parcel)
  {
    this.mRequest = ((ITranslationRequest)parcel.readParcelable(ITranslationRequest.class.getClassLoader()));
    parcel.readList(this.mDesTexts, IDesTextBean.class.getClassLoader());
    this.mErrorCode = parcel.readInt();
    this.mOriLanguage = parcel.readString();
    this.mDesLanguage = parcel.readString();
    this.mFinalType = parcel.readString();
    this.mDuration = parcel.readLong();
  }
  
  /**
   * Builds a response in which only the error code is set. The list starts empty and the other
   * fields keep their Java defaults.
   */
  public static final ITranslationResponse createError(int errorCode)
  {
    return new ITranslationResponse(errorCode);
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public long getAudiotimesize()
  {
    return this.mAudiotimesize;
  }
  
  public String getDesLanguage()
  {
    return this.mDesLanguage;
  }
  
  public List<IDesTextBean> getDesTexts()
  {
    return this.mDesTexts;
  }
  
  public long getDuration()
  {
    return this.mDuration;
  }
  
  public int getErrorCode()
  {
    return this.mErrorCode;
  }
  
  public String getFinalType()
  {
    return this.mFinalType;
  }
  
  public boolean getIsHivoice()
  {
    return this.mIsHivoice;
  }
  
  public String getOriLanguage()
  {
    return this.mOriLanguage;
  }
  
  public ITranslationRequest getRequest()
  {
    return this.mRequest;
  }
  
  /**
   * The parameter is a boxed Long, so passing null throws NullPointerException when it is unboxed.
   */
  public void setAudiotimesize(Long audiotimesize)
  {
    this.mAudiotimesize = audiotimesize.longValue();
  }
  
  public void setDesLanguage(String desLanguage)
  {
    this.mDesLanguage = desLanguage;
  }
  
  /**
   * Replaces the list reference. The caller's list is held directly rather than copied.
   */
  public void setDesTexts(List<IDesTextBean> desTexts)
  {
    this.mDesTexts = desTexts;
  }
  
  public void setDuration(long duration)
  {
    this.mDuration = duration;
  }
  
  public void setFinalType(String finalType)
  {
    this.mFinalType = finalType;
  }
  
  public void setIsHivioce(boolean isHivoice)
  {
    this.mIsHivoice = isHivoice;
  }
  
  public void setOriLanguage(String oriLanguage)
  {
    this.mOriLanguage = oriLanguage;
  }
  
  public void setRequest(ITranslationRequest request)
  {
    this.mRequest = request;
  }
  
  /**
   * writeParcelable records the request's class name before its fields and accepts a null request,
   * which the receiving side reads back as null.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeParcelable(this.mRequest, flags);
    parcel.writeList(this.mDesTexts);
    parcel.writeInt(this.mErrorCode);
    parcel.writeString(this.mOriLanguage);
    parcel.writeString(this.mDesLanguage);
    parcel.writeString(this.mFinalType);
    parcel.writeLong(this.mDuration);
  }
}
