/*
 * Collects occasions and shows at most one per batch, on the main looper. addOccasion queues an
 * occasion and, if no check is pending, schedules a message 500 ms ahead and posts a
 * handle_occasion event. Every occasion added before that message fires joins the same batch.
 * processOccasions then picks one showable occasion, logs the skipped ones, posts whether anything
 * showed, and empties the list. Access to the list is guarded by locking on the list itself.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class OccasionManager {
    private static final String TAG = OccasionManager.class.getSimpleName();
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OccasionManager instance;
    private OccasionHandler handler = new OccasionHandler();
    private List<Occasion> occasions = new ArrayList(4);

    @SuppressLint({"HandlerLeak"})
    static class OccasionHandler extends Handler {
        OccasionHandler() {
            // Bound to the main looper, so processOccasions runs on the main thread whichever
            // thread called addOccasion.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 199999 is the only message id this handler acts on; addOccasion is what sends
                // it.
                case 199999:
                    OccasionManager.getInstance().processOccasions();
                default:
            }
        }
    }

    private OccasionManager() {
    }

    public static OccasionManager getInstance() {
        if (instance == null) {
            synchronized (OccasionManager.class) {
                if (instance == null) {
                    instance = new OccasionManager();
                }
            }
        }
        return instance;
    }

    // Shows only the showable occasion with the lowest type among those collected
    private void processOccasions() {
        synchronized (this.occasions) {
            if (this.occasions.size() > 0) {
                // Seeds the pick with the first entry even if it cannot show; the loop may replace
                // it.
                Occasion occasion = this.occasions.get(0);
                for (Occasion candidate : this.occasions) {
                    // Switch to candidate when candidate can show and it either has a lower type or the
                    // current pick cannot show. Ties keep the earlier entry. For example,
                    // FIVE_STAR (50) followed by TRY_AGAIN (20) picks TRY_AGAIN.
                    if ((occasion.getType() > candidate.getType() || !occasion.canShow()) && candidate.canShow()) {
                        occasion = candidate;
                    }
                }
                // If canShow gives the same answer each time, this is false only when no collected
                // occasion can show.
                boolean isValidShow = occasion.canShow();
                for (Occasion other : this.occasions) {
                    if (other != occasion && other.canShow()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("occasion: ");
                        stringBuilder.append(OccasionNames.NAMES.get(Integer.valueOf(other.getType())));
                        stringBuilder.append(" does not show according to occasion");
                        stringBuilder.append(isValidShow ? ": " + OccasionNames.NAMES.get(Integer.valueOf(occasion.getType())) : " is not valid");
                        Logger.d(TAG, stringBuilder.toString());
                    }
                }
                if (isValidShow) {
                    occasion.show();
                    Logger.d(TAG, "Launcher_Popup_Show_" + OccasionNames.NAMES.get(Integer.valueOf(occasion.getType())));
                }
                EventData extras = new EventData();
                extras.put("occasion_target_show", isValidShow);
                EventBus.post("occasion_target_show", extras);
                // The list is cleared whether or not anything showed, so unshown occasions must be
                // added again to compete in a later batch.
                this.occasions.clear();
            }
        }
    }

    public void addOccasion(Occasion occasion) {
        if (occasion != null) {
            synchronized (this.occasions) {
                this.occasions.add(occasion);
                // Only one message is pending at a time, so the 500 ms window counts from the
                // first add of the batch, not from the latest.
                if (!this.handler.hasMessages(199999)) {
                    this.handler.sendEmptyMessageDelayed(199999, 500);
                    EventBus.post("handle_occasion");
                }
            }
        }
    }
}
