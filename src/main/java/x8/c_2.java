package x8;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * Holds one subscription at a time in an immutable state swapped by compare-and-set.
 */
public final class c_2 implements Subscription {
    /**
     * Starts not unsubscribed, holding an action-less x8.a_2.
     */
    final AtomicReference<a_2> c = new AtomicReference<>(new a_2(false, d_2.b()));

    public void a(Subscription s) {
        a_2 oldState;
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        do {
            oldState = this.c.get();
            // Once unsubscribed, a new subscription is not stored but unsubscribed at once.
            if (oldState.a) {
                s.unsubscribe();
                return;
            }
        } while (!this.c.compareAndSet(oldState, oldState.a(s)));
        // The replaced subscription is unsubscribed only after the swap succeeds.
        oldState.b.unsubscribe();
    }

    @Override // rx.Subscription
    public boolean isUnsubscribed() {
        return this.c.get().a;
    }

    @Override // rx.Subscription
    public void unsubscribe() {
        a_2 oldState;
        do {
            oldState = this.c.get();
            if (oldState.a) {
                return;
            }
        } while (!this.c.compareAndSet(oldState, oldState.b()));
        // Only the caller whose swap set a to true gets here; later calls return early.
        oldState.b.unsubscribe();
    }

    private static final class a_2 {
        final boolean a;
        final Subscription b;

        a_2(boolean u, Subscription s) {
            this.a = u;
            this.b = s;
        }

        a_2 a(Subscription next) {
            return new a_2(this.a, next);
        }

        a_2 b() {
            return new a_2(true, this.b);
        }
    }
}
