/*
 * Wraps the process's original Instrumentation and routes activity creation, lifecycle, start and
 * message events. Each event goes first to the UI controller from FeatureLoader, when one exists,
 * and then to the wrapped base. Starting an activity lets the controller change the intent before
 * the base's execStartActivity is called by reflection. Creating an activity prefers one built by
 * the controller; failing that, stub-prefixed class names map to StubActivityForMxx, and all other
 * names go to the base. Each hook fetches the controller again on every call.
 */
package com.huawei.featurelayer.featureframework;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.huawei.featurelayer.featureframework.view.StubActivityForMxx;

/**
 * Implementation of Instrumentation
 */
class FLInstrumentation extends Instrumentation implements Handler.Callback {
  private static final String TAG = "FLTAG.FL";

  /**
   * Original instrumentation that receives every call after the controller and supplies the real
   * platform behaviour.
   */
  private final Instrumentation mBase;

  public FLInstrumentation(Instrumentation base) {
    this.mBase = base;
  }

  /**
   * Forwards the start to the base's execStartActivity by reflection, matching its seven-parameter
   * signature; any return that is not an ActivityResult, null included, gives null.
   */
  private ActivityResult realExecStartActivity(Context who, IBinder contextThread, IBinder token,
      Activity target, Intent intent, int requestCode, Bundle options) {
    ActivityResult result = null;
    try {
      Class<?>[] types = {Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class,
          Bundle.class};
      Object[] params = {who, contextThread, token, target, intent, requestCode, options};
      Object object = InstrumentationHooker.invoke(Instrumentation.class, mBase, "execStartActivity", types, params);
      if (object instanceof ActivityResult) {
        result = (ActivityResult) object;
      }
    } catch (Exception e) {
      // Reflection wraps the real exception; a runtime exception such as ActivityNotFoundException
      // is unwrapped and rethrown so callers see the usual platform error.
      if (e.getCause() instanceof RuntimeException) {
        throw (RuntimeException) e.getCause();
      }
      // Any other reflection failure is logged and rethrown, since no activity was started.
      Log.e(TAG, "realExecStartActivity" + e.getClass());
      throw new RuntimeException(e);
    }
    return result;
  }

  @Override
  public void callActivityOnCreate(Activity activity, Bundle bundle) {
    IUiController iUiController = FeatureLoader.getUiController();
    // The controller sees the activity before the base runs its onCreate.
    if (iUiController != null) {
      iUiController.callActivityOnCreate(activity, bundle);
    }

    mBase.callActivityOnCreate(activity, bundle);
  }

  @Override
  public void callActivityOnDestroy(Activity activity) {
    IUiController iUiController = FeatureLoader.getUiController();
    if (iUiController != null) {
      iUiController.callActivityOnDestroy(activity);
    }

    mBase.callActivityOnDestroy(activity);
  }

  @Override
  public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
      Intent intent, int requestCode, Bundle options) {
    Log.d(TAG, "execStartActivity expect=" + intent);
    IUiController iUiController = FeatureLoader.getUiController();
    // The controller may change the intent in place; the second log prints that same object, which
    // is then started.
    if (iUiController != null) {
      // fake activity
      iUiController.fakeActivity(who, intent);
    }

    Log.d(TAG, "execStartActivity fakeActivity=" + intent);
    return realExecStartActivity(who, contextThread, token, target, intent, requestCode, options);
  }

  @Override
  public ComponentName getComponentName() {
    return mBase.getComponentName();
  }

  @Override
  public Context getContext() {
    return mBase.getContext();
  }

  @Override
  public Context getTargetContext() {
    return mBase.getTargetContext();
  }

  @Override
  public boolean handleMessage(Message msg) {
    IUiController iUiController = FeatureLoader.getUiController();
    // Returning false leaves the message unhandled here, so the Handler's own handleMessage still
    // runs after the controller has seen it.
    if (iUiController != null) {
      iUiController.handleMessage(msg);
    }

    // handle another instrumentation
    return false;
  }

  @Override
  public Activity newActivity(ClassLoader cl, String className, Intent intent)
      throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    IUiController iUiController = FeatureLoader.getUiController();
    if (iUiController != null) {
      Activity activity = iUiController.newActivity(mBase, cl, className, intent);
      // The instanceof check also rejects a null result, so a controller that declines falls
      // through to the default paths.
      if (activity instanceof Activity) {
        return activity;
      }
    }

    // When run by monkey or after the process is restarted, a stub-prefixed activity
    // class is replaced by StubActivityForMxx.
    if (null != className && className.startsWith(Constant.STUB_ACTIVITY_PRE)) {
      Log.i(TAG, "newActivity it runs as monkey or the processes is restarted. className=" + className);
      return mBase.newActivity(cl, StubActivityForMxx.class.getCanonicalName(), intent);
    }
    return mBase.newActivity(cl, className, intent);
  }
}
