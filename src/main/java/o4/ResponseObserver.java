package o4;

import rx.Subscriber;

/**
 * Receives one response: onNext with the body, or onFailure when the request fails.
 */
public abstract class ResponseObserver<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(java.lang.Throwable e) {
        onFailure(new com.ralvemex.library.net.neterror.Throwable(e));
    }

    public abstract void onFailure(com.ralvemex.library.net.neterror.Throwable e);
}
