/*
 * These tests check the subscription types in x8. CompositeSubscription unsubscribes its members
 * and refuses new ones afterwards. SerialSubscription unsubscribes each subscription it replaces,
 * and those set after its own unsubscribe, and it rejects null. A subscription from
 * Subscriptions.create runs its action only once.
 */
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
        CompositeSubscription composite = new CompositeSubscription();
        Subscription first = BooleanSubscription.create();
        Subscription second = BooleanSubscription.create();
        Subscription removed = BooleanSubscription.create();
        composite.add(first);
        composite.add(second);
        composite.add(removed);
        // Removing a member also unsubscribes it, not just drops it.
        composite.remove(removed);
        assertTrue(removed.isUnsubscribed());
        composite.unsubscribe();
        assertTrue(composite.isUnsubscribed());
        assertTrue(first.isUnsubscribed());
        assertTrue(second.isUnsubscribed());
        Subscription late = BooleanSubscription.create();
        // After the composite is unsubscribed, an added subscription is unsubscribed at once
        // instead of kept.
        composite.add(late);
        assertTrue(late.isUnsubscribed());
    }

    @Test
    public void serialUnsubscribesTheReplacedOne() {
        SerialSubscription serial = new SerialSubscription();
        Subscription first = BooleanSubscription.create();
        Subscription second = BooleanSubscription.create();
        serial.set(first);
        // Setting a new subscription unsubscribes the one it replaces, and leaves the new one
        // live.
        serial.set(second);
        assertTrue(first.isUnsubscribed());
        assertFalse(second.isUnsubscribed());
        serial.unsubscribe();
        assertTrue(second.isUnsubscribed());
        Subscription late = BooleanSubscription.create();
        // Once the serial is unsubscribed, a subscription set into it is unsubscribed at once.
        serial.set(late);
        assertTrue(late.isUnsubscribed());
    }

    @Test(expected = IllegalArgumentException.class)
    public void serialRefusesNull() {
        new SerialSubscription().set(null);
    }

    @Test
    public void booleanRunsItsActionOnce() {
        AtomicInteger runs = new AtomicInteger();
        Subscription s = Subscriptions.create(runs::incrementAndGet);
        assertFalse(s.isUnsubscribed());
        s.unsubscribe();
        // The second call finds the subscription already unsubscribed, so the action count stays
        // at 1.
        s.unsubscribe();
        assertEquals(1, runs.get());
        assertTrue(s.isUnsubscribed());
        // The shared unsubscribed() value reports itself unsubscribed from the start.
        assertTrue(Subscriptions.unsubscribed().isUnsubscribed());
    }
}
