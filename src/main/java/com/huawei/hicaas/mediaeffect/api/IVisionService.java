/*
 * Controls the display side: super-resolution on or off, display mode, output resolution, binding
 * a Surface to a display id, and releasing resources.
 */
package com.huawei.hicaas.mediaeffect.api;

import android.view.Surface;

public abstract interface IVisionService
{
  public abstract void enableSuperRes(boolean enable);
  
  public abstract void releaseResource();
  
  public abstract void setDisplayMode(int mode);
  
  public abstract boolean setDisplaySurface(Surface surface, int displayId);
  
  public abstract void setResolution(int width, int height);
}
