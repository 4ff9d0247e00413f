/*
 * Creates threads through the JVM's default thread factory and renames each one from a shared
 * atomic counter, giving names ending in 1, 2, 3 in creation order, even when threads are created
 * concurrently.
 */
package billing.tasks;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    // The connection is not used.
    public BillingThreadFactory(BillingConnection connection) {}

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(runnable);
        // getAndIncrement returns the old value, so the first thread gets 1, and two concurrent
        // calls never share a number.
        int index = this.threadNumber.getAndIncrement();
        thread.setName(new StringBuilder(30).append("PlayBillingLibrary-").append(index).toString());
        return thread;
    }
}
