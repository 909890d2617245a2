package x8;

import java.util.concurrent.atomic.AtomicReference;

import p8.i_2;

public final class a_2 implements i_2 {
    // Marker action: once stored, the subscription counts as unsubscribed.
    static final s8.a_2 d = new s8.a_2() {
        @Override // s8.a_2
        public void call() {
        }
    };
    final AtomicReference<s8.a_2> c;

    public a_2() {
        this.c = new AtomicReference<>();
    }

    private a_2(s8.a_2 action) {
        this.c = new AtomicReference<>(action);
    }

    public static a_2 a() {
        return new a_2();
    }

    public static a_2 b(s8.a_2 unsubscribe) {
        return new a_2(unsubscribe);
    }

    @Override // p8.i_2
    public boolean isUnsubscribed() {
        // Compared by identity with the shared marker d; a null action from a() still counts as
        // subscribed.
        return this.c.get() == d;
    }

    @Override // p8.i_2
    public final void unsubscribe() {
        s8.a_2 current = this.c.get();
        s8.a_2 empty = d;
        // The plain get skips the write once unsubscribed; getAndSet hands the stored action to
        // one caller only, so it runs at most once, and null runs nothing.
        if (current != empty && (current = this.c.getAndSet(empty)) != null && current != empty) {
            current.call();
        }
    }
}
