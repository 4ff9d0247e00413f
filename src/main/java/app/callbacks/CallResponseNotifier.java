/*
 * A Runnable that later delivers a stored Retrofit Response to a callback, passing the call that
 * encloses owner. The constructor stores all three values, and run only reads them.
 */
package app.callbacks;

import java.io.IOException;

import retrofit2.Callback;
import retrofit2.DefaultCallAdapterFactory$ExecutorCallbackCall$1;
import retrofit2.Response;

public final class CallResponseNotifier implements Runnable {
  public CallResponseNotifier(
          DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner, Callback callback, Response response
  ) {
    this.owner = owner;
    this.callback = callback;
    this.response = response;
  }

  @Override
  public final void run() {
	// A call canceled in the meantime is reported as a failure
	if (owner.this$0.delegate.isCanceled()) {
	  // The stored response is dropped, and the callback gets a new IOException whose message is
	  // "Canceled".
	  callback.onFailure(owner.this$0, new IOException("Canceled"));
	} else {
	  // If the call was not canceled, the response is passed on unchanged.
	  callback.onResponse(owner.this$0, response);
	}
  };

  public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 owner;
  public final Callback callback;
  public final Response response;
}
