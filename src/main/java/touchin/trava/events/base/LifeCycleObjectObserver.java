/*
 * Callback contract for four lifecycle stages: create, resume, pause and destroy.
 */
package touchin.trava.events.base;

public interface LifeCycleObjectObserver {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
