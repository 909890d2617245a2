package x8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;

public final class b_2 implements Subscription {
    private Set<Subscription> c;
    private volatile boolean d;

    /**
     * Unsubscribes every member even when some throw, then throws the collected throwables
     * together through throwIfAny.
     */
    private static void c(Collection<Subscription> collection) {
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

    public void a(Subscription s) {
        if (s.isUnsubscribed()) {
            return;
        }
        // Checked again under the lock because unsubscribe() may set d between the two reads.
        if (!this.d) {
            synchronized (this) {
                if (!this.d) {
                    if (this.c == null) {
                        // Created lazily on the first add.
                        this.c = new HashSet(4);
                    }
                    this.c.add(s);
                    return;
                }
            }
        }
        // Reached only when d is true: a member added after unsubscribe() is unsubscribed at once
        // instead of being kept.
        s.unsubscribe();
    }

    public void b(Subscription s) {
        boolean unsubscribe;
        if (this.d) {
            return;
        }
        synchronized (this) {
            if (!this.d) {
                Set<Subscription> set = this.c;
                if (set != null) {
                    unsubscribe = set.remove(s);
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // Only a member actually removed from the set is unsubscribed, and outside the lock.
        if (unsubscribe) {
            s.unsubscribe();
        }
    }

    @Override // rx.Subscription
    public boolean isUnsubscribed() {
        return this.d;
    }

    @Override // rx.Subscription
    public void unsubscribe() {
        if (this.d) {
            return;
        }
        Set<Subscription> set;
        synchronized (this) {
            if (this.d) {
                return;
            }
            // Set and detached under the lock so exactly one caller gets the members; they are
            // unsubscribed outside the lock.
            this.d = true;
            set = this.c;
            this.c = null;
        }
        c(set);
    }
}
