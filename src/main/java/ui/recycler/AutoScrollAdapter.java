/*
 * Turns a horizontal RecyclerView into a paged carousel that advances one item at a time on a
 * timer and wraps from the last item back to the first. Attaching sets the layout, snapping, touch
 * listener and handler, then schedules the first scroll. Detaching cancels pending work and stops
 * the thread. A drag (ACTION_MOVE) cancels the timer and lifting the finger (ACTION_UP) restarts
 * it. The scheduled flag stops a second schedule call from starting another chain. Subclasses
 * supply getItemCount, which the wrap-around check uses.
 */
package ui.recycler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public abstract class AutoScrollAdapter extends ScrollOnLayoutAdapter {
    /**
     * Created on the main looper, so the kickoff message and every scroll runnable run on the UI
     * thread; null once stopBackgroundThread finishes.
     */
    protected Handler backgroundHandler;
    protected HandlerThread backgroundThread;
    private long scrollDelay = 3000;
    /**
     * True from scheduleAutoScroll until cancelScheduledScroll; while set, further schedule
     * requests are ignored.
     */
    private boolean scheduled;
    /**
     * Built on the first schedule and reused afterwards, so it keeps the RecyclerView passed on
     * that first call.
     */
    private Runnable scrollRunnable;

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");

        backgroundThread.start();

        // Any message starts the chain: the runnable is posted scrollDelay ms later and then
        // reposts itself.
        backgroundHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (scrollRunnable != null) {
                    postDelayed(scrollRunnable, scrollDelay);
                }
            }
        };
    }

    private void scheduleAutoScroll(final RecyclerView recyclerView,
                                    long startDelay) {
        if (scheduled) return;

        scheduled = true;

        if (scrollRunnable == null) {
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    // Scrolls from the last fully visible position to the next one; with 5 items,
                    // position 2 goes to 3 and position 4 wraps to 0.
                    int visibleIndex = ((LinearLayoutManager) recyclerView
                            .getLayoutManager())
                            .findLastCompletelyVisibleItemPosition();

                    // no item is currently fully visible
                    if (visibleIndex == -1) return;

                    int nextVisibleIndex;

                    // last item so really scroll to the first item, not the last.
                    if (visibleIndex == getItemCount() - 1) {
                        nextVisibleIndex = 0;
                    } else {
                        nextVisibleIndex = visibleIndex + 1;
                    }

                    recyclerView.smoothScrollToPosition(nextVisibleIndex);

                    // Reposting with the current scrollDelay keeps the loop going, so
                    // setScrollDelay takes effect from the next step.
                    backgroundHandler.postDelayed(this, scrollDelay);
                }
            };

            // The caller's delay is replaced by 1500 ms only when the runnable is first built.
            // With defaults, the first scroll after attach comes at 1500 + 3000 = 4500 ms. A later
            // ACTION_UP sends the message at once and scrolls 3000 ms later.
            startDelay = 1500;
        }

        backgroundHandler.sendEmptyMessageDelayed(0, startDelay);
    }

    private void stopBackgroundThread() {
        if (backgroundThread == null) return;

        // quitSafely lets messages already due be handled, and join waits for the thread to end
        // before the fields are cleared; if interrupted, both fields stay set.
        backgroundThread.quitSafely();

        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void cancelScheduledScroll() {
        if (!scheduled) return;

        scheduled = false;

        if (backgroundHandler != null) {
            // A null token removes both the pending kickoff message and any posted scroll
            // runnable.
            backgroundHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(
                recyclerView.getContext(), LinearLayoutManager.HORIZONTAL,
                false));

        // PagerSnapHelper installs its own fling listener and fails if one is already set, so any
        // existing listener is cleared first.
        if (recyclerView.getOnFlingListener() != null) {
            recyclerView.setOnFlingListener(null);
        }

        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                final int action = ev.getAction();

                switch (action) {
                    case MotionEvent.ACTION_UP:
                        scheduleAutoScroll(recyclerView, 0);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        cancelScheduledScroll();

                        break;

                    default:
                        break;
                }

                // Returning false leaves the event to the RecyclerView, so manual scrolling and
                // snapping still work.
                return false;
            }
        });

        // The handler must exist before scheduleAutoScroll, which uses it straight away.
        startBackgroundThread();

        scheduleAutoScroll(recyclerView, 0);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Cancelling first clears queued work while the handler is still set; stopBackgroundThread
        // then nulls it.
        cancelScheduledScroll();

        stopBackgroundThread();
    }

    /**
     * Redeclared abstract so each subclass supplies the count the wrap-around check relies on.
     */
    @Override
    public abstract int getItemCount();

    /**
     * Interval in between auto scrolls, in milliseconds. Defaults to 3000 ms.
     *
     * @param scrollDelay interval in milliseconds
     */
    public void setScrollDelay(long scrollDelay) {
        this.scrollDelay = scrollDelay;
    }

}
