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
        Sequence numbers = h_2.e(first, next);
        Function1<Integer, Integer> times10 = i -> i * 10;
        assertEquals(Arrays.asList(30, 40, 50), h_2.m(h_2.k(h_2.g(numbers, 2), times10)));

        Sequence letters = h_2.c(Arrays.asList("a", "b", "c").iterator());
        // mask 1|2|4 takes the defaults ", " "" "" for separator, prefix and postfix
        assertEquals("a, b, c", h_2.j(letters, "-", "<", ">", -1, "...", null, 7, null));
        Sequence again = h_2.c(Arrays.asList("a", "b", "c").iterator());
        assertEquals("<a-b-...>", h_2.j(again, "-", "<", ">", 2, "...", null, 0, null));
        List<Object> iterated = new java.util.ArrayList<>();
        for (Object o : h_2.f(h_2.c(Arrays.asList(1, 2).iterator()))) {
            iterated.add(o);
        }
        assertEquals(Arrays.asList(1, 2), iterated);
    }
}
