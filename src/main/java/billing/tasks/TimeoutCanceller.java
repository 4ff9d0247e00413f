/*
 * A Runnable that cancels a still-running future with interruption and then runs an optional
 * fallback task. A future that has already finished or been cancelled is left alone, and the
 * fallback is skipped.
 */
package billing.tasks;

import java.util.concurrent.Future;

/**
 * A runner which cancels the given task.
 */
public final class TimeoutCanceller implements Runnable {
    public final Future future;

    public final Runnable timeoutTask;

    public TimeoutCanceller(Future future, Runnable timeoutTask) {
        this.future = future;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public final void run() {
        // A completed or cancelled future returns early, so the fallback runs at most once per
        // cancellation made here.
        if (future.isDone() || future.isCancelled()) {
            return;
        }
        future.cancel(true);
        f.e.a.b.f.h.a.b("BillingClient", "Async task is taking too long, cancel it!");
        // When timeoutTask is null, only the cancellation happens.
        if (timeoutTask != null) {
            timeoutTask.run();
        }
    }
}
