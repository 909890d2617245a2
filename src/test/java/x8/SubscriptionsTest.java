package x8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import rx.Subscription;

public class SubscriptionsTest {

    @Test
    public void compositeUnsubscribesAllAndTakesNoMemberAfterwards() {
        b_2 composite = new b_2();
        Subscription first = a_2.a();
        Subscription second = a_2.a();
        Subscription removed = a_2.a();
        composite.a(first);
        composite.a(second);
        composite.a(removed);
        composite.b(removed);
        assertTrue(removed.isUnsubscribed());
        composite.unsubscribe();
        assertTrue(composite.isUnsubscribed());
        assertTrue(first.isUnsubscribed());
        assertTrue(second.isUnsubscribed());
        Subscription late = a_2.a();
        composite.a(late);
        assertTrue(late.isUnsubscribed());
    }

    @Test
    public void serialUnsubscribesTheReplacedOne() {
        c_2 serial = new c_2();
        Subscription first = a_2.a();
        Subscription second = a_2.a();
        serial.a(first);
        serial.a(second);
        assertTrue(first.isUnsubscribed());
        assertFalse(second.isUnsubscribed());
        serial.unsubscribe();
        assertTrue(second.isUnsubscribed());
        Subscription late = a_2.a();
        serial.a(late);
        assertTrue(late.isUnsubscribed());
    }

    @Test(expected = IllegalArgumentException.class)
    public void serialRefusesNull() {
        new c_2().a(null);
    }

    @Test
    public void booleanRunsItsActionOnce() {
        AtomicInteger runs = new AtomicInteger();
        Subscription s = d_2.a(runs::incrementAndGet);
        assertFalse(s.isUnsubscribed());
        s.unsubscribe();
        s.unsubscribe();
        assertEquals(1, runs.get());
        assertTrue(s.isUnsubscribed());
        assertTrue(d_2.c().isUnsubscribed());
    }
}
