// Stand-in for Ion's ResponseFuture (com.koushikdutta.ion.future): setting the callback sends the request.
package com.koushikdutta.ion.future;

import com.koushikdutta.async.future.FutureCallback;

public interface ResponseFuture<T> {
    ResponseFuture<T> setCallback(FutureCallback<T> callback);
}
