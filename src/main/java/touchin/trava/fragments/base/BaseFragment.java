/*
 * Reads the FragmentType annotation to decide player handling, the statistics screen, and whether
 * the activity is told about the fragment change in onStart. Global events named by the
 * GlobalEvents annotation, plus the player track event for player fragments, arrive through a
 * broadcast receiver that is registered with the activity from onCreate to onDestroy. Each
 * lifecycle step is logged and forwarded to an observer registered with the event manager.
 * Requests go to the local or remote manager, and the overlay helpers only work between
 * onCreateView and onDestroyView, while the views exist.
 */
package touchin.trava.fragments.base;

import lib.util.logging.Logger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.activities.base.BaseSherlockActivity;
import touchin.trava.application.GlobalEvent;
import touchin.trava.events.EventManager;
import touchin.trava.events.base.EventListener;
import touchin.trava.events.base.LifeCycleObjectObserver;
import touchin.trava.requests.util.IRequestExecutor;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.TravaSpiceLocalService;
import touchin.trava.util.TravaSpiceRemoteService;
import touchin.trava.views.Helpers;

/**
 * Wraps each fragment's content in a frame with a click-blocking progress overlay and a refresh
 * button. Requests run on two SpiceManagers that are started in onResume and stopped in onPause;
 * each onResume starts new ones.
 */
public abstract class BaseFragment extends SherlockFragment implements EventListener, IRequestExecutor {
    /**
     * Handler bound to the looper of the thread that constructs the fragment, shared with
     * subclasses through getPostHandler.
     */
    private final Handler postHandler = new Handler();
    private View content;
    private ViewGroup progressBar;
    private ImageView refreshBtn;
    /**
     * Registered at construction; the lifecycle methods below forward onCreate, onResume, onPause
     * and onDestroy to it.
     */
    private final LifeCycleObjectObserver lifeCycleObjectObserver = EventManager.Instance.registerLifecycleObject(this);
    /**
     * These first instances are not started here; onResume swaps in a new manager whenever the
     * current one is not started.
     */
    private SpiceManager spiceRemoteManager = new SpiceManager(TravaSpiceRemoteService.class);
    private SpiceManager spiceLocalManager = new SpiceManager(TravaSpiceLocalService.class);

    final private BroadcastReceiver globalEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects the event under the "GLOBAL_EVENT_KEY" extra; the whole intent is passed on
            // so handlers can read the event data.
            onGlobalEvent((GlobalEvent) intent.getSerializableExtra("GLOBAL_EVENT_KEY"), intent);
        }
    };

    /**
     * Set from player track events and read through isMiniplayerVisible.
     */
    private boolean isMiniplayerVisible = false;
    private boolean isWithPlayer() {
        // A fragment without the annotation counts as showing the player, which matches the
        // annotation's default.
        FragmentType fragmentType = getClass().getAnnotation(FragmentType.class);
        return fragmentType == null || fragmentType.isWithPlayer();
    }

    public void applyArgs(final Bundle args) {
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void executeRequest(final RequestWrapper request, boolean isLocal) {
        // Uses whichever manager the field holds at call time, that is, the one set by the latest
        // onResume.
        request
                .setSpiceManager(isLocal ? spiceLocalManager : this.spiceRemoteManager)
                .executeRequestInternal();
    }

    /**
     * Breadth-first search: the root is checked first, then children level by level, so the
     * shallowest match wins, and among siblings the lowest index wins. E.g. for a root with
     * children [a layout holding a TextView, a TextView], a search for TextView returns the second
     * child. Returns null when nothing matches, including when root is a non-matching plain view.
     */
    @SuppressWarnings("unchecked")
    public <T> T findViewByType(Class<T> viewClass, View root) {
        if (viewClass.isInstance(root)) {
            return (T) root;
        }
        Queue<ViewGroup> queue = new LinkedList<ViewGroup>();
        if (root instanceof ViewGroup) {
            queue.add((ViewGroup) root);
        }
        while (!queue.isEmpty()) {
            ViewGroup viewGroup = queue.poll();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (viewClass.isInstance(child)) {
                    return (T) child;
                }
                if (child instanceof ViewGroup) {
                    queue.add((ViewGroup) child);
                }
            }
        }
        return null;
    }

    protected View getContentView() {
        return content;

    }

    protected List<String> getListeningGlobalEvents() {
        List<String> result = new ArrayList<String>();

        GlobalEvents eventsAnnotation = this.getClass().getAnnotation(GlobalEvents.class);
        if (eventsAnnotation != null) {
            for (String event: eventsAnnotation.value()) {
                result.add(event);
            }
        }

        // Player fragments always listen for the track event; the contains check stops it from
        // appearing twice when the annotation already lists it.
        if (isWithPlayer() && !result.contains("PlayerTrackChangedName")) {
            result.add("PlayerTrackChangedName");
        }
        return result;
    }

    public Handler getPostHandler() {
        return postHandler;
    }

    protected View getRefreshBtn() {
        return refreshBtn;
    }

    public Screen getScreen() {
        // Reads the screen from the concrete class's FragmentType annotation, which must be
        // present.
        return this.getClass().getAnnotation(FragmentType.class).screen();
    }

    public SpiceManager getSpiceRemoteManager() {
        return spiceRemoteManager;
    }

    public abstract String getTitle();

    protected void hideProgressBar() {
        // Like the other overlay helpers, this is only valid between onCreateView and
        // onDestroyView, which nulls the views.
        progressBar.setVisibility(View.GONE);
    }

    public void hideSoftInput() {
        ((MainActivity) getActivity()).hideSoftInput();
    }

    public boolean isMiniplayerVisible() {
        return isMiniplayerVisible;
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.log("Fragment", this.getClass().getName() + " onAttach");
        super.onAttach(activity);
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("Fragment", this.getClass().getName() + " onCreate");
        super.onCreate(savedInstanceState);

        // onDestroy builds this list again to decide whether to unregister, so both calls must
        // agree on whether it is empty.
        List<String> listeningGlobalEvents = getListeningGlobalEvents();
        if (!listeningGlobalEvents.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            for (String event: listeningGlobalEvents) {
                filter.addAction(event);
            }
            // The receiver is registered only when there is at least one event name.
            getActivity().registerReceiver(globalEventReceiver, filter);
            for (String event: listeningGlobalEvents) {
                // Raised once for each event name, after the receiver is registered.
                GlobalEvent.EventListenerAdded.raise(event);
            }
        }

        lifeCycleObjectObserver.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("Fragment", this.getClass().getName() + " onCreateView");
        // The outer frame stacks its children in addView order: content at the bottom, the
        // full-size progress overlay above it, and the centered refresh button on top.
        FrameLayout result = new FrameLayout(getActivity());

        // Subclass content is created first, and its own layout params are reused when it is added
        // to the frame.
        content = createView(inflater, container);

        progressBar = new FrameLayout(getActivity());
        progressBar.addView(new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge), new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Consumes clicks so they do not reach the content below
        progressBar.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

            }
        });
        // Both the overlay and the refresh button start hidden; subclasses show them through the
        // helpers below.
        progressBar.setVisibility(View.GONE);

        refreshBtn = new ImageView(getActivity());
        refreshBtn.setImageResource(R.drawable.selector_btn_refresh);
        refreshBtn.setVisibility(View.GONE);

        result.addView(content, content.getLayoutParams());
        result.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        result.addView(refreshBtn, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        return result;
    }

    @Override
    public void onDestroy() {
        Logger.log("Fragment", this.getClass().getName() + " onDestroy");
        super.onDestroy();
        List<String> listeningGlobalEvents = getListeningGlobalEvents();
        if (!listeningGlobalEvents.isEmpty()) {
            // Unregisters only under the same condition that made onCreate register.
            getActivity().unregisterReceiver(globalEventReceiver);
        }

        lifeCycleObjectObserver.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.log("Fragment", this.getClass().getName() + " onDestroyView");
        super.onDestroyView();
        // Dropping the view references lets the old views go; the overlay helpers must not be
        // called again until onCreateView runs.
        this.content = null;
        this.progressBar = null;
        this.refreshBtn = null;
    }

    @Override
    public void onDetach() {
        Logger.log("Fragment", this.getClass().getName() + " onDetach");
        super.onDetach();
    }

    @Override
    public void onEvent(String event, Object data) {
        // The default reaction shows the raw event name as a long toast.
        Toast.makeText(getActivity(), event, Toast.LENGTH_LONG).show();
    }

    protected void onGlobalEvent(GlobalEvent event, Intent data) {
        // Only the player track event is handled, and only for fragments that show the player; the
        // miniplayer counts as visible when the event carries non-null track data.
        if (event.equals(GlobalEvent.PlayerTrackChanged) && isWithPlayer()) {
            isMiniplayerVisible = GlobalEvent.PlayerTrackChanged.getData(data) != null;
            updateMiniplayerVisibility();
        }
    }

    @Override
    public void onPause() {
        Logger.log("Fragment", this.getClass().getName() + " onPause");

        // Managers are stopped here and new ones started in onResume before super.onResume: a
        // stopped manager's runner may live on, and would take from its queue. A request
        // started from a subclass's onResume therefore always finds them running.
        if (spiceRemoteManager.isStarted()) {
            spiceRemoteManager.shouldStop();
        }

        if (spiceLocalManager.isStarted()) {
            spiceLocalManager.shouldStop();
        }
        super.onPause();
        lifeCycleObjectObserver.onPause();
    }

    @Override
    public void onResume() {
        Logger.log("Fragment", this.getClass().getName() + " onResume");
        // A stopped manager is never restarted; a fresh one is created and started with the
        // activity instead.
        if (!spiceRemoteManager.isStarted()) {
            spiceRemoteManager = new SpiceManager(TravaSpiceRemoteService.class);
            spiceRemoteManager.start(getActivity());
        }

        if (!spiceLocalManager.isStarted()) {
            spiceLocalManager = new SpiceManager(TravaSpiceLocalService.class);
            spiceLocalManager.start(getActivity());
        }

        super.onResume();

        // Player fragments apply miniplayer visibility again each time they resume.
        if (isWithPlayer()) {
            updateMiniplayerVisibility();
        }
        lifeCycleObjectObserver.onResume();
    }

    @Override
    public void onStart() {
        Logger.log("Fragment", this.getClass().getName() + " onStart");
        super.onStart();

        // The action bar gets this fragment's title and background each time it starts.
        updateActionBar();

        FragmentType fragmentType = getClass().getAnnotation(FragmentType.class);
        // Only annotated fragments outside a tab group notify the activity; unannotated ones skip
        // this step.
        if (fragmentType != null && !fragmentType.isInTabGroup()) {
            ((MainActivity) getActivity()).onFragmentChanged(getClass());
        }
    }

    @Override
    public void onStop() {
        Logger.log("Fragment", this.getClass().getName() + " onStop");
        super.onStop();
    }

    /**
     * Same as the two-argument form with null arguments.
     */
    public void pushFragment(Class<? extends BaseFragment> fragmentClass) {
        ((BaseSherlockActivity) getActivity()).pushFragment(fragmentClass, null);
    }

    public void pushFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        ((BaseSherlockActivity) getActivity()).pushFragment(fragmentClass, args);
    }

    protected void setActionBarTitle(String title) {
        // The title goes through Helpers.typeFacedText before it is set.
        getSherlockActivity().getSupportActionBar().setTitle(Helpers.typeFacedText(title));
    }

    protected void showContent() {
        this.content.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }

    protected void showProgressBar(boolean hideContent) {
        if (hideContent) {
            // INVISIBLE rather than GONE, so the content keeps its place in the layout under the
            // overlay; showContent makes it visible again.
            this.content.setVisibility(View.INVISIBLE);
        }
        this.progressBar.setVisibility(View.VISIBLE);
    }

    protected void updateActionBar() {
        setActionBarTitle(getTitle());
        getSherlockActivity().getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_portion));
    }

    /**
     * Hook called on resume and on track changes for player fragments; it does nothing by default.
     */
    protected void updateMiniplayerVisibility() {

    }
}
