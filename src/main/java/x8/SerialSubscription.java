/*
 * Holds one replaceable Subscription behind an immutable State that compare-and-set loops swap.
 * set installs a new subscription and then unsubscribes the one it replaced; unsubscribe marks the
 * state done and unsubscribes the current one. After that, every later set unsubscribes its
 * argument at once instead of storing it.
 */
package x8;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

public final class SerialSubscription implements Subscription {
    /**
     * Starts not unsubscribed, holding an action-less BooleanSubscription.
     */
    final AtomicReference<State> state = new AtomicReference<>(new State(false, Subscriptions.empty()));

    public void set(Subscription s) {
        State oldState;
        // A null argument is refused before any state changes.
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // A lost compareAndSet race rereads the state and retries, so no subscription is
        // unsubscribed until the swap succeeds.
        do {
            oldState = this.state.get();
            if (oldState.isUnsubscribed) {
                s.unsubscribe();
                return;
            }
        } while (!this.state.compareAndSet(oldState, oldState.set(s)));
        oldState.subscription.unsubscribe();
    }

    @Override // rx.Subscription
    public boolean isUnsubscribed() {
        return this.state.get().isUnsubscribed;
    }

    @Override // rx.Subscription
    public void unsubscribe() {
        State oldState;
        do {
            oldState = this.state.get();
            if (oldState.isUnsubscribed) {
                return;
            }
        } while (!this.state.compareAndSet(oldState, oldState.unsubscribe()));
        // Only the caller whose swap set isUnsubscribed to true gets here; later calls return
        // early.
        oldState.subscription.unsubscribe();
    }

    /**
     * Each change builds a new State, so compareAndSet can detect any concurrent change by
     * identity.
     */
    private static final class State {
        final boolean isUnsubscribed;
        final Subscription subscription;

        State(boolean isUnsubscribed, Subscription subscription) {
            this.isUnsubscribed = isUnsubscribed;
            this.subscription = subscription;
        }

        State set(Subscription next) {
            return new State(this.isUnsubscribed, next);
        }

        State unsubscribe() {
            return new State(true, this.subscription);
        }
    }
}
