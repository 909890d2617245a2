package x8;

import rx.Subscription;

public final class d_2 {
    private static final a_2 a = new a_2();

    public static Subscription a(rx.functions.Action0 unsubscribe) {
        return x8.a_2.b(unsubscribe);
    }

    /**
     * A new action-less x8.a_2 on each call.
     */
    public static Subscription b() {
        return x8.a_2.a();
    }

    /**
     * One shared instance that always reports unsubscribed and whose unsubscribe() does nothing.
     */
    public static Subscription c() {
        return a;
    }

    static final class a_2 implements Subscription {
        a_2() {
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
