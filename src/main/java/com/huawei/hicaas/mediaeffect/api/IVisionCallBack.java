/*
 * Callbacks for the start of remote video drawing and for an available Surface.
 */
package com.huawei.hicaas.mediaeffect.api;

import android.view.Surface;

public abstract interface IVisionCallBack
{
  public abstract void onRemoteVideoDrawStart();
  
  public abstract void onTextureAvailable(Surface surface);
}
