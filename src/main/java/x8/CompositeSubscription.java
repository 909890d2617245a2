/*
 * Groups RxJava subscriptions so they can be unsubscribed together. A volatile flag gives a fast
 * unlocked check, while every change to the set happens under the lock on this. Members are
 * unsubscribed outside the lock. Once unsubscribe runs, the set is dropped and the flag stays
 * true, so any later add unsubscribes the newcomer at once and remove does nothing.
 */
package x8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;

public final class CompositeSubscription implements Subscription {
    /**
     * Created lazily on the first add and set back to null by unsubscribe; as a HashSet, it keeps
     * a subscription added twice only once.
     */
    private Set<Subscription> subscriptions;
    /**
     * Once set to true, it is never reset.
     */
    private volatile boolean unsubscribed;

    /**
     * Unsubscribes every member even when earlier ones throw; the collected errors are rethrown
     * together after the loop.
     */
    private static void unsubscribeFromAll(Collection<Subscription> collection) {
        if (collection == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : collection) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<>();
                }
                es.add(e);
            }
        }
        rx.exceptions.Exceptions.throwIfAny(es);
    }

    public void add(Subscription s) {
        // A member that is already unsubscribed is ignored.
        if (s.isUnsubscribed()) {
            return;
        }
        // Checked again under the lock because unsubscribe() may set unsubscribed between the
        // two reads.
        if (!this.unsubscribed) {
            synchronized (this) {
                if (!this.unsubscribed) {
                    if (this.subscriptions == null) {
                        this.subscriptions = new HashSet(4);
                    }
                    this.subscriptions.add(s);
                    return;
                }
            }
        }
        // Reached only when unsubscribed is true: a member added after unsubscribe() is
        // unsubscribed at once instead of being kept.
        s.unsubscribe();
    }

    /**
     * Unsubscribes s only if it was actually in the set.
     */
    public void remove(Subscription s) {
        boolean unsubscribe;
        if (this.unsubscribed) {
            return;
        }
        synchronized (this) {
            if (!this.unsubscribed) {
                Set<Subscription> set = this.subscriptions;
                if (set != null) {
                    unsubscribe = set.remove(s);
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // Runs outside the lock so the member's own unsubscribe never executes while holding this
        // monitor.
        if (unsubscribe) {
            s.unsubscribe();
        }
    }

    @Override // rx.Subscription
    public boolean isUnsubscribed() {
        return this.unsubscribed;
    }

    @Override // rx.Subscription
    public void unsubscribe() {
        if (this.unsubscribed) {
            return;
        }
        Set<Subscription> set;
        synchronized (this) {
            if (this.unsubscribed) {
                return;
            }
            this.unsubscribed = true;
            set = this.subscriptions;
            this.subscriptions = null;
        }
        unsubscribeFromAll(set);
    }
}
