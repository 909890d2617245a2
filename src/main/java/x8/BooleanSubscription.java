package x8;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

public final class BooleanSubscription implements Subscription {
    // Marker action: once stored, the subscription counts as unsubscribed.
    static final rx.functions.Action0 EMPTY_ACTION = new rx.functions.Action0() {
        @Override // rx.functions.Action0
        public void call() {
        }
    };
    final AtomicReference<rx.functions.Action0> actionRef;

    public BooleanSubscription() {
        this.actionRef = new AtomicReference<>();
    }

    private BooleanSubscription(rx.functions.Action0 action) {
        this.actionRef = new AtomicReference<>(action);
    }

    public static BooleanSubscription create() {
        return new BooleanSubscription();
    }

    public static BooleanSubscription create(rx.functions.Action0 unsubscribe) {
        return new BooleanSubscription(unsubscribe);
    }

    @Override // rx.Subscription
    public boolean isUnsubscribed() {
        // Compared by identity with the shared marker EMPTY_ACTION; a null action from create()
        // still counts as subscribed.
        return this.actionRef.get() == EMPTY_ACTION;
    }

    @Override // rx.Subscription
    public final void unsubscribe() {
        rx.functions.Action0 current = this.actionRef.get();
        rx.functions.Action0 empty = EMPTY_ACTION;
        // The plain get skips the write once unsubscribed; getAndSet hands the stored action to
        // one caller only, so it runs at most once, and null runs nothing.
        if (current != empty && (current = this.actionRef.getAndSet(empty)) != null && current != empty) {
            current.call();
        }
    }
}
