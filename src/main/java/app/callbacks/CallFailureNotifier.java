/*
 * A Runnable that keeps a callback and a throwable, and later reports that throwable to the
 * callback as a failure of the call enclosing owner.
 */
package app.callbacks;

import retrofit2.Callback;
import retrofit2.DefaultCallAdapterFactory$ExecutorCallbackCall$1;

public final class CallFailureNotifier implements Runnable {
  public CallFailureNotifier(
          DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner, Callback callback, Throwable throwable
  ) {
    this.owner = owner;
    this.callback = callback;
    this.throwable = throwable;
  }

  @Override
  public final void run() {
	// this$0 is the enclosing ExecutorCallbackCall
	callback.onFailure(owner.this$0, throwable);
  };

  /**
   * The owner supplies the call object that is passed to onFailure.
   */
  public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner;
  public final Callback callback;
  public final Throwable throwable;
}
