/*
 * Factory for rx Subscriptions: create wraps an action in a BooleanSubscription that runs it on
 * the first unsubscribe only, and unsubscribed returns one shared instance that always reports
 * unsubscribed and ignores unsubscribe.
 */
package x8;

import rx.Subscription;

public final class Subscriptions {
    private static final Unsubscribed UNSUBSCRIBED = new Unsubscribed();

    public static Subscription create(rx.functions.Action0 unsubscribe) {
        return BooleanSubscription.create(unsubscribe);
    }

    /**
     * A new action-less BooleanSubscription on each call.
     */
    public static Subscription empty() {
        return BooleanSubscription.create();
    }

    public static Subscription unsubscribed() {
        return UNSUBSCRIBED;
    }

    static final class Unsubscribed implements Subscription {
        Unsubscribed() {
        }

        @Override // rx.Subscription
        public boolean isUnsubscribed() {
            return true;
        }

        @Override // rx.Subscription
        public void unsubscribe() {
        }
    }
}
