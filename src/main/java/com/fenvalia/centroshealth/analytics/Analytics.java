/*
 * Sends Google Analytics hits: screen views, tap, scroll and track events, and timings, and keeps
 * a small in-memory table of counters. Screen and event hits look up the current user from the
 * database asynchronously. They are sent only when a user is present, and they carry the user id
 * and current study id as custom dimensions 1 and 2. An event's category comes from the last
 * updateScreen call. Metrics holds six counters addressed by bit flags; increment adds to them,
 * and an event created with a nonzero flag mask attaches the selected counters. BackHook and
 * ScrollListener turn back presses and settled scrolls into events.
 */
package com.fenvalia.centroshealth.analytics;

import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.ui.PauseResumeHook;
import com.fenvalia.centroshealth.utils.Log;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {
    private static final String TAG = Analytics.class.getName();

    private static Analytics instance;
    /**
     * Set by updateScreen and read whenever an event or timing hit is built; null until the first
     * updateScreen.
     */
    private String category;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public static void updateScreen(String newGaCategory) {
        // The category is stored before tracking, so the Track event fired from trackScreen
        // already uses the new category.
        getInstance().category = newGaCategory;
        trackScreen(newGaCategory);
    }

    public static void trackScreen(String screenName, String... cd) {
        // Without an initialized ApiManager the user cannot be looked up, so nothing is tracked.
        if (ApiManager.getInstance() == null)
            return;

        Log.i(TAG, "Analytics: Screen: [" + screenName + "]");

        Tracker tracker = CentrosHealth.getTracker();
        // The screen name is set on the shared tracker at once, before the user lookup finishes.
        tracker.setScreenName(screenName);

        final HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

        ApiManager.getInstance().getAuthManager()
                .getUserFromDbAsync()
                .subscribe(user -> {
                    if (user.isPresent()) {
                        final String userId = user.get().getId();
                        final String studyId = user.get().getCurrentStudyId();

                        screenViewBuilder.setCustomDimension(1, userId);
                        screenViewBuilder.setCustomDimension(2, studyId);
                        tracker.send(screenViewBuilder.build());

                        // The extra dimensions in cd go to this Track event, whose label is the
                        // screen name, not to the screen view.
                        getInstance().createEventInternal(screenName, "Track", 0, cd);
                    }
                });
    }

    public static void createTapEvent(String actionName, String... cd) {
        getInstance().createEventInternal(actionName, "Tap", 0, cd);
    }

    /**
     * incrMetrics is a mask of Metrics flags that chooses which counters to attach to the event;
     * it changes no counter.
     */
    public static void createMetricTapEvent(String actionName, int incrMetrics, String... cd) {
        getInstance().createEventInternal(actionName, "Tap", incrMetrics, cd);
    }

    public static void createScrollEvent(String actionName, String... cd) {
        getInstance().createEventInternal(actionName, "Scroll", 0, cd);
    }

    private String getCurrentCategoryId() {
        String categoryId = category;
        // A missing category is sent as the literal text "null", so the event still goes out.
        if (categoryId == null) {
            Log.e(TAG, "Attempt to fire analytics event prior to initializing current Categorizable");
            categoryId = "null";
        }
        return categoryId;
    }

    public static AbsListView.OnScrollListener getScrollListener() {
        return getScrollListener("Scroll");
    }

    private void createEventInternal(String actionName,
                                     String type,
                                     int incrMetrics,
                                     String... cd) {
        // The category is read at call time, not inside the later callback.
        final String categoryId = getCurrentCategoryId();
        Log.i(TAG, "Analytics: Category: [" + categoryId + "] Label: [" + actionName + "] Action: [" + type + "]");

        final Tracker tracker = CentrosHealth.getTracker();
        final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        eventBuilder.setCategory(getCurrentCategoryId());
        eventBuilder.setAction(type);
        eventBuilder.setLabel(actionName);

        // The builder is filled in and sent inside the callback, which may run after this method
        // has returned.
        ApiManager.getInstance().getAuthManager()
                .getUserFromDbAsync()
                .subscribe(user -> {
                    if (user.isPresent()) {
                        final String userId = user.get().getId();
                        final String studyId = user.get().getCurrentStudyId();
                        eventBuilder.setCustomDimension(1, userId);
                        eventBuilder.setCustomDimension(2, studyId);

                        // we have to start at 3 since we used 1 and 2 for user and study id
                        int j = 3;

                        // Extra dimensions are numbered in order from 3; two values, for example,
                        // land in dimensions 3 and 4.
                        if (cd != null) {
                            for (String customDimension : cd) {
                                eventBuilder.setCustomDimension(j, customDimension);
                                j++;
                            }
                        }

                        // Zero attaches no counters; otherwise the current value of each flagged
                        // counter is added as a custom metric.
                        if (incrMetrics != 0) {
                            Metrics.registerMetrics(eventBuilder, incrMetrics);
                        }

                        // The tracker keeps this action name afterward, so later hits that set no
                        // screen name of their own carry it.
                        tracker.setScreenName(actionName);

                        tracker.send(eventBuilder.build());
                    }
                });
    }

    /**
     * flags may hold several bits, and each flagged counter grows, but the log reports only the
     * lowest flagged slot: FLAG_TASKS_COMPLETED (32) gives index 5. With flags of zero the
     * trailing-zero count is 32, so getMetric throws.
     */
    public static void increment(int flags, int incrementBy) {
        Metrics.incrementMetrics(flags, incrementBy);
        final int metric_index = Integer.numberOfTrailingZeros(flags);
        final int current_value = Metrics.getMetric(flags);

        Log.i(TAG, "Analytics: metric index " +
                metric_index + " incremented " + current_value);
    }

    public static void incrementTasksCompleted() {
        increment(Metrics.FLAG_TASKS_COMPLETED, 1);
    }

    public static void incrementQuestionnairesViewed() {
        increment(Metrics.FLAG_QUESTIONNAIRES_VIEWED, 1);
    }

    public static void incrementQuestionnairesCompleted() {
        increment(Metrics.FLAG_QUESTIONNAIRES_COMPLETED, 1);
    }

    public static void incrementQuestionsAsked() {
        increment(Metrics.FLAG_QUESTIONS_ASKED, 1);
    }

    public static void incrementQuestionsAnswered() {
        increment(Metrics.FLAG_QUESTIONS_ANSWERED, 1);
    }

    public static AbsListView.OnScrollListener getScrollListener(final String actionName) {
        return new ScrollListener(actionName);
    }

    /**
     * The tap event is created before the wrapped listener runs, with name as its label.
     */
    public static View.OnClickListener wrapClickListener(final String name, final View.OnClickListener
            onClickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.createTapEvent(name);
                onClickListener.onClick(v);
            }
        };
    }

    /**
     * Sent at once, without the user lookup, so timing hits carry no user or study dimensions.
     */
    public synchronized void sendUserTiming(long value, String categoryName, String variableName) {
        final Tracker tracker = CentrosHealth.getTracker();
        final HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();

        timingBuilder.setCategory(getCurrentCategoryId());
        timingBuilder.setValue(value);
        timingBuilder.setVariable(variableName);
        timingBuilder.setCategory(categoryName);

        tracker.send(timingBuilder.build());
    }

    /**
     * Six counter slots indexed by bit position; the named flags use bits 0 to 3 and bit 5.
     */
    public static class Metrics {
        public static final int FLAG_QUESTIONNAIRES_VIEWED = (1 << 0);
        public static final int FLAG_QUESTIONNAIRES_COMPLETED = (1 << 1);
        public static final int FLAG_QUESTIONS_ASKED = (1 << 2);
        public static final int FLAG_QUESTIONS_ANSWERED = (1 << 3);
        public static final int FLAG_TASKS_COMPLETED = (1 << 5);

        private static Analytics.Metrics instance;
        int metrics[];

        private Metrics() {
            metrics = new int[6];
            initMetricCount();
        }

        private void initMetricCount() {
            for (int i = 0; i < 6; ++i) {
                metrics[i] = 0;
            }
        }

        public static Metrics getInstance() {
            if (instance == null) {
                instance = new Analytics.Metrics();
            }

            return instance;
        }

        /**
         * Only bits 0 to 5 of the mask are read. For mask 12 (FLAG_QUESTIONS_ASKED |
         * FLAG_QUESTIONS_ANSWERED), slots 2 and 3 each grow by incrementValue.
         */
        public static void incrementMetrics(int metrics_flags, int incrementValue) {
            for (int i = 0; i < 6; ++i) {
                if (((metrics_flags >> i) & 1) == 1) {
                    getInstance().metrics[i] += incrementValue;
                }
            }
        }

        public static int getMetric(int flag) {
            // Flag is single bit, to does not matter from which index we start.
            int index = Integer.numberOfTrailingZeros(flag);
            // A flag of 0, or any bit at position 6 or higher, yields an index of 6 or more and is
            // rejected.
            if (index < 6) {
                return getInstance().metrics[index];
            } else {
                throw new IllegalArgumentException("Invalid flag parameter " + flag + " passed to getMetric");
            }
        }

        public static void registerMetrics(HitBuilders.EventBuilder eventBuilder, int metrics_flags) {
            for (int i = 0; i < 6; ++i) {
                if (((metrics_flags >> i) & 1) == 1) {
                    // The custom metric index is the bit position itself, so
                    // FLAG_QUESTIONNAIRES_VIEWED maps to metric index 0.
                    eventBuilder.setCustomMetric(i, getInstance().metrics[i]);
                }
            }
        }
    }

    /**
     * Fragment pause and resume hook that sends a tap event named eventName when back is pressed
     * while the fragment is resumed.
     */
    public static class BackHook implements PauseResumeHook {

        String eventName;

        public BackHook(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public void onResume(Fragment fragment) {
            // Only a BaseLoadingActivity host takes back-press listeners; under any other host the
            // hook does nothing.
            if (fragment.getActivity() instanceof BaseLoadingActivity)
                ((BaseLoadingActivity) fragment.getActivity()).addBackPressListener(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.createTapEvent(eventName);
                    }
                });
        }

        @Override
        public void onPause(Fragment fragment) {
            // Pairs with onResume: the listener is cleared whenever the fragment pauses.
            if (fragment.getActivity() instanceof BaseLoadingActivity)
                ((BaseLoadingActivity) fragment.getActivity()).clearBackPressListener();
        }
    }


    private static class ScrollListener implements AbsListView.OnScrollListener {
        private String s;

        private ScrollListener(String s) {
            this.s = s;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires once each time scrolling comes to rest, not on every scroll frame; onScroll
            // stays empty.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                Analytics.createScrollEvent(s);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
