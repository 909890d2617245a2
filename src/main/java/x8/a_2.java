package x8;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

public final class a_2 implements Subscription {
    // Marker action: once stored, the subscription counts as unsubscribed.
    static final rx.functions.Action0 d = new rx.functions.Action0() {
        @Override // rx.functions.Action0
        public void call() {
        }
    };
    final AtomicReference<rx.functions.Action0> c;

    public a_2() {
        this.c = new AtomicReference<>();
    }

    private a_2(rx.functions.Action0 action) {
        this.c = new AtomicReference<>(action);
    }

    public static a_2 a() {
        return new a_2();
    }

    public static a_2 b(rx.functions.Action0 unsubscribe) {
        return new a_2(unsubscribe);
    }

    @Override // rx.Subscription
    public boolean isUnsubscribed() {
        // Compared by identity with the shared marker d; a null action from a() still counts as
        // subscribed.
        return this.c.get() == d;
    }

    @Override // rx.Subscription
    public final void unsubscribe() {
        rx.functions.Action0 current = this.c.get();
        rx.functions.Action0 empty = d;
        // The plain get skips the write once unsubscribed; getAndSet hands the stored action to
        // one caller only, so it runs at most once, and null runs nothing.
        if (current != empty && (current = this.c.getAndSet(empty)) != null && current != empty) {
            current.call();
        }
    }
}
