/*
 * These checks confirm that x7's SequencesKt functions give the Kotlin standard library's results
 * when called from Java. They cover generate, drop and map, joinToString with default-argument
 * masks, and asIterable.
 */
package x7;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

import org.junit.Test;

public class SequencesFacadeTest {

    @Test
    public void facadePassesThroughToTheStdlib() throws Exception {
        Function0<Integer> first = () -> 1;
        Function1<Integer, Integer> next = i -> i < 5 ? i + 1 : null;
        // The sequence yields 1 to 5, since next returns null after 5. Dropping 2 leaves 3, 4, 5,
        // and times10 maps them to 30, 40, 50.
        Sequence numbers = SequencesKt.generateSequence(first, next);
        Function1<Integer, Integer> times10 = i -> i * 10;
        assertEquals(Arrays.asList(30, 40, 50), SequencesKt.toList(SequencesKt.map(SequencesKt.drop(numbers, 2), times10)));

        Sequence letters = SequencesKt.asSequence(Arrays.asList("a", "b", "c").iterator());
        // mask 1|2|4 takes the defaults ", " "" "" for separator, prefix and postfix
        assertEquals("a, b, c", SequencesKt.joinToString(letters, "-", "<", ">", -1, "...", null, 7, null));
        // A sequence over an iterator can be iterated only once, so a fresh one is needed.
        Sequence again = SequencesKt.asSequence(Arrays.asList("a", "b", "c").iterator());
        // Mask 0 keeps every argument given, and a limit of 2 shows a and b, then the truncation
        // text.
        assertEquals("<a-b-...>", SequencesKt.joinToString(again, "-", "<", ">", 2, "...", null, 0, null));
        List<Object> iterated = new java.util.ArrayList<>();
        for (Object o : SequencesKt.asIterable(SequencesKt.asSequence(Arrays.asList(1, 2).iterator()))) {
            iterated.add(o);
        }
        assertEquals(Arrays.asList(1, 2), iterated);
    }
}
