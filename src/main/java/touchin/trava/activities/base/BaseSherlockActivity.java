/*
 * A base for fragment-hosting activities that runs requests through a remote or a local RoboSpice
 * manager, paused and resumed with the activity. It also subscribes to app-wide broadcasts
 * declared by a GlobalEvents annotation on the concrete class and routes each one to
 * onGlobalEvent. Fragments are shown in the fragment_container view through pushFragment, which
 * puts every screen on the back stack. Subclasses can add work to the first push through
 * beforePushFragment. setFragment has to be overridden before use.
 */
package touchin.trava.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.octo.android.robospice.SpiceManager;
import touchin.trava.R;

import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.BaseFragment;
import touchin.trava.requests.util.IRequestExecutor;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.TravaSpiceLocalService;
import touchin.trava.util.TravaSpiceRemoteService;

public abstract class BaseSherlockActivity extends SherlockFragmentActivity implements IRequestExecutor {

  private SpiceManager spiceRemoteManager = new SpiceManager(TravaSpiceRemoteService.class);
  private SpiceManager spiceLocalManager = new SpiceManager(TravaSpiceLocalService.class);
  /**
   * The Handler is bound to the looper of the thread that builds the activity, and getPostHandler
   * hands it to callers.
   */
  private final Handler postHandler = new Handler();
  /**
   * The event type is read from the GLOBAL_EVENT_KEY serializable extra; if an intent lacks that
   * extra, onGlobalEvent receives null.
   */
  private final BroadcastReceiver globalEventReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      onGlobalEvent((GlobalEvent) intent.getSerializableExtra("GLOBAL_EVENT_KEY"), intent);
    }
  };

  /**
   * Called only when the back stack is empty, just before the first pushed fragment replaces the
   * container, so a subclass can add its own operations to that same transaction.
   */
  protected void beforePushFragment(final FragmentTransaction fragmentTransaction) {

  }

  @Override
  public void executeRequest(final RequestWrapper request, final boolean isLocal) {
    request.setSpiceManager(isLocal ? spiceLocalManager : spiceRemoteManager).executeRequestInternal();
  }

  public Handler getPostHandler() {
    return postHandler;
  }

  public SpiceManager getSpiceRemoteManager() {
    return spiceRemoteManager;
  }

  public void hideSoftInput() {
    // Does nothing when no view has focus. Otherwise it hides the keyboard for the focused view's
    // window and moves focus to the fragment container, if the layout has one. It then rebuilds
    // the options menu.
    if (getCurrentFocus() != null) {
      ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
          getCurrentFocus().getWindowToken(), 0);
      View view = findViewById(R.id.fragment_container);
      if (view != null) {
        view.requestFocus();
      }
      invalidateOptionsMenu();
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);

    // With no annotation or an empty action list, no receiver is registered and no listener events
    // are raised.
    GlobalEvents eventsAnnotation = getClass().getAnnotation(GlobalEvents.class);
    if (eventsAnnotation != null && eventsAnnotation.value().length > 0) {
      final IntentFilter intentFilter = new IntentFilter();
      for (final String action : eventsAnnotation.value()) {
        intentFilter.addAction(action);
      }

      registerReceiver(globalEventReceiver, intentFilter);

      // EventListenerAdded is raised once per action, and only after registration, so a broadcast
      // sent in reply can already be received.
      for (final String action : eventsAnnotation.value()) {
        GlobalEvent.EventListenerAdded.raise(action);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    GlobalEvents eventsAnnotation = getClass().getAnnotation(GlobalEvents.class);
    // This repeats the onCreate test so that unregistering happens exactly when registering did,
    // because unregistering a receiver that was never registered throws.
    if (eventsAnnotation != null && eventsAnnotation.value().length > 0) {
      unregisterReceiver(globalEventReceiver);
    }
  }

  protected void onGlobalEvent(GlobalEvent eventType, Intent intent) {

  }

  @Override
  protected void onPause() {
    if (spiceRemoteManager.isStarted()) {
      spiceRemoteManager.shouldStop();
    }

    if (spiceLocalManager.isStarted()) {
      spiceLocalManager.shouldStop();
    }
    super.onPause();
    // The keyboard is hidden on every pause, after the managers are told to stop.
    hideSoftInput();
  }

  @Override
  protected void onResume() {
    if (!spiceRemoteManager.isStarted()) {
      spiceRemoteManager.start(this);
    }

    if (!spiceLocalManager.isStarted()) {
      spiceLocalManager.start(this);
    }

    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    EasyTracker.getInstance(this).activityStart(this);
    FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
  }

  @Override
  protected void onStop() {
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
    FlurryAgent.onEndSession(this);
  }

  /**
   * Pushes the fragment with no arguments.
   */
  public void pushFragment(final Class<? extends BaseFragment> fragmentClass) {
    pushFragment(fragmentClass, null);
  }

  public void pushFragment(final Class<? extends BaseFragment> fragmentClass, final Bundle args) {
    // The fragment is tagged with its class name, which is the tag that SidebarItem searches for.
    Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // Every push replaces the container and goes onto the back stack. Only the first push, made
    // when the back stack is empty, runs beforePushFragment and also attaches the fragment. That
    // covers a fragment that a sidebar item had detached.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      transaction.replace(R.id.fragment_container, fragment, fragmentClass.getName()).addToBackStack(null).commit();
    } else {
      beforePushFragment(transaction);
      transaction.replace(R.id.fragment_container, fragment, fragmentClass.getName());
      transaction.attach(fragment).addToBackStack(null).commit();
    }
  }

  public void setFragment(final Class<? extends BaseFragment> fragmentClass) {
    setFragment(fragmentClass, null);
  }

  /**
   * Not supported here; subclasses that support it override this method.
   */
  public void setFragment(final Class<? extends BaseFragment> fragmentClass, final Bundle args) {
    throw new RuntimeException();
  }

}
