/*
 * Base for calibration layouts. Subclasses implement init, destroy and accuracy updates and set
 * mIsCalibrateFinish. Each draw then reports finish to the listener for as long as that flag stays
 * true, so a listener must be set before the flag is raised.
 */
package com.huawei.meetime.hismc.message.calibrate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

public abstract class CalibrateView extends RelativeLayout {
  protected CalibrateProcessListener mCalibrateProcessListener;
  protected boolean mIsCalibrateFinish = false;

  public abstract void destroy();

  public abstract void init();

  public abstract void setMagneticAccuracy(int currentAccelerometerAccuracy);

  public CalibrateView(Context context) {
    super(context);
    // A RelativeLayout skips its own onDraw by default; clearing the flag makes the finish check
    // below run.
    setWillNotDraw(false);
  }

  @Override // android.view.View
  @SuppressLint({"DrawAllocation"})
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The listener is used without a null check, so setCalibrateProcessListener must be called
    // before the flag is set.
    if (this.mIsCalibrateFinish) {
      this.mCalibrateProcessListener.finish();
    }
  }

  public void setCalibrateProcessListener(CalibrateProcessListener calibrateProcessListener) {
    this.mCalibrateProcessListener = calibrateProcessListener;
  }
}
