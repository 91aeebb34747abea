/*
 * A base for dialog-style activities that runs requests through one of two RoboSpice managers and
 * reports the activity's start and stop to Google Analytics and Flurry. One manager is bound to
 * the remote service and one to the local service. Both are started in onResume and asked to stop
 * in onPause, so requests sent while the activity is resumed find a started manager.
 */
package touchin.trava.activities.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.octo.android.robospice.SpiceManager;

import touchin.trava.requests.util.IRequestExecutor;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.util.TravaSpiceLocalService;
import touchin.trava.util.TravaSpiceRemoteService;

public abstract class BaseDialogActivity extends Activity implements IRequestExecutor {

  /**
   * Each activity instance owns its own pair of managers; they are bound to this context only when
   * onResume starts them.
   */
  private SpiceManager spiceRemoteManager = new SpiceManager(TravaSpiceRemoteService.class);
  private SpiceManager spiceLocalManager = new SpiceManager(TravaSpiceLocalService.class);

  @Override
  public void executeRequest(RequestWrapper request, boolean isLocal) {
    // isLocal picks the manager, and the request returned by setSpiceManager is then run on that
    // manager.
    request.setSpiceManager(isLocal ? spiceLocalManager : spiceRemoteManager).executeRequestInternal();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features have to be requested before any content is set, which is why the no-title
    // feature is requested ahead of super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
  }

  @Override
  protected void onPause() {
    // The isStarted checks here and in onResume keep the two callbacks symmetric, so a manager is
    // never stopped twice or started twice.
    if (spiceRemoteManager.isStarted()) {
      spiceRemoteManager.shouldStop();
    }

    if (spiceLocalManager.isStarted()) {
      spiceLocalManager.shouldStop();
    }

    super.onPause();
  }

  @Override
  public void onResume() {
    if (!spiceRemoteManager.isStarted()) {
      spiceRemoteManager.start(this);
    }

    if (!spiceLocalManager.isStarted()) {
      spiceLocalManager.start(this);
    }

    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Tracking follows onStart and onStop, so each visible period of the activity is one analytics
    // session.
    EasyTracker.getInstance(this).activityStart(this);
    FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
  }

  @Override
  public void onStop() {
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
    FlurryAgent.onEndSession(this);
  }

}
