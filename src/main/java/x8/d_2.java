package x8;

import p8.i_2;

public final class d_2 {
    private static final a_2 a = new a_2();

    public static i_2 a(s8.a_2 unsubscribe) {
        return x8.a_2.b(unsubscribe);
    }

    /**
     * A new action-less x8.a_2 on each call.
     */
    public static i_2 b() {
        return x8.a_2.a();
    }

    /**
     * One shared instance that always reports unsubscribed and whose unsubscribe() does nothing.
     */
    public static i_2 c() {
        return a;
    }

    static final class a_2 implements i_2 {
        a_2() {
        }

        @Override // p8.i_2
        public boolean isUnsubscribed() {
            return true;
        }

        @Override // p8.i_2
        public void unsubscribe() {
        }
    }
}
