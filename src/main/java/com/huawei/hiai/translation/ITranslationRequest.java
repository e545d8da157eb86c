/*
 * Holds a batch of source texts plus source language, target language and an id, in the form sent
 * to the service by the translation call. add accepts a text only through canAdd, which caps both
 * the number of texts and their combined character length. The Parcel constructor reads the fields
 * in the same order writeToParcel writes them, so the two must change together.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ITranslationRequest
  implements Parcelable
{
  public static final Parcelable.Creator<ITranslationRequest> CREATOR = new Parcelable.Creator<ITranslationRequest>()
  {
    public ITranslationRequest createFromParcel(Parcel source)
    {
      return new ITranslationRequest(source);
    }
    
    public ITranslationRequest[] newArray(int size)
    {
      return new ITranslationRequest[size];
    }
  };
  /**
   * canAdd enforces these limits with matching literal values rather than by referring to these
   * constants.
   */
  public static final int MAX_LIST_SIZE = 100;
  public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;
  private String mDesLanguage;
  private int mId;
  /**
   * The list is created at field initialization, before any constructor body runs, so readList in
   * the Parcel constructor has a list to append into.
   */
  private List<IOriTextBean> mOriTexts = new ArrayList();
  private String mOriLanguage;
  
  /**
   * Field order is list, source language, target language, id, which must mirror writeToParcel.
   */
  public ITranslationRequest(Parcel parcel)
  {
    parcel.readList(this.mOriTexts, IOriTextBean.class.getClassLoader());
    this.mOriLanguage = parcel.readString();
    this.mDesLanguage = parcel.readString();
    this.mId = parcel.readInt();
  }
  
  /**
   * Both fields are assigned before the null check, and a null language of either kind throws
   * IllegalArgumentException.
   */
  public ITranslationRequest(String oriLanguage, String desLanguage)
  {
    this.mOriLanguage = oriLanguage;
    this.mDesLanguage = desLanguage;
    this.mId = 0;
    if ((oriLanguage != null) && (desLanguage != null)) {
      return;
    }
    throw new IllegalArgumentException("languages can't be null");
  }
  
  /**
   * Passes an empty source language, which is not null, so the two-argument null check passes.
   */
  public ITranslationRequest(String desLanguage)
  {
    this("", desLanguage);
  }
  
  /**
   * Rejects the text when 100 texts are already held, or when the new text's length plus the
   * lengths already held exceeds 5000. For example, held texts of 2000, 2000 and 900 characters
   * total 4900, so a 100-character text is accepted (exactly 5000) and a 101-character one is
   * rejected.
   */
  private boolean canAdd(IOriTextBean bean)
  {
    if (this.mOriTexts.size() >= 100) {
      return false;
    }
    Iterator iterator = this.mOriTexts.iterator();
    int totalLength = 0;
    while (iterator.hasNext()) {
      totalLength += ((IOriTextBean)iterator.next()).getOriText().length();
    }
    if (totalLength + bean.getOriText().length() > 5000) {
      return false;
    }
    return true;
  }
  
  /**
   * A null text throws IllegalArgumentException. A text over the limits returns false and leaves
   * the list unchanged.
   */
  public boolean add(IOriTextBean bean)
  {
    if (bean != null)
    {
      if (canAdd(bean))
      {
        this.mOriTexts.add(bean);
        return true;
      }
      return false;
    }
    throw new IllegalArgumentException("item can't be null");
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public String getDesLanguage()
  {
    return this.mDesLanguage;
  }
  
  public int getId()
  {
    return this.mId;
  }
  
  public String getOriLanguage()
  {
    return this.mOriLanguage;
  }
  
  /**
   * Returns the held list itself, so additions made through it do not go through canAdd.
   */
  public List<IOriTextBean> getOriTexts()
  {
    return this.mOriTexts;
  }
  
  public void setId(int id)
  {
    this.mId = id;
  }
  
  public void setOriLanguage(String oriLanguage)
  {
    this.mOriLanguage = oriLanguage;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeList(this.mOriTexts);
    parcel.writeString(this.mOriLanguage);
    parcel.writeString(this.mDesLanguage);
    parcel.writeInt(this.mId);
  }
}
