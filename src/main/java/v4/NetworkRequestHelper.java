package v4;

import android.content.Context;

import o4.ResponseObserver;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs an API call off the main thread and delivers its result on the main thread.
 */
public class NetworkRequestHelper {
    private static final NetworkRequestHelper INSTANCE = new NetworkRequestHelper();

    private NetworkRequestHelper() {
    }

    public static NetworkRequestHelper from(Context context) {
        return INSTANCE;
    }

    /** Returns the subscription, so the caller can drop the result when it goes away. */
    public <T> Subscription call(Observable<T> observable, ResponseObserver<T> observer) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
