// Stand-in for Ion's FutureCallback (com.koushikdutta.async.future): the result or the error of one request.
package com.koushikdutta.async.future;

public interface FutureCallback<T> {
    void onCompleted(Exception e, T result);
}
