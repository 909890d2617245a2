package x7;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;

/**
 * Static facade: each method passes its arguments unchanged to kotlin.sequences.SequencesKt and
 * returns that result, adding no checks or behaviour of its own (joinToString first applies its
 * flags mask).
 */
public final class SequencesKt {
    public static Sequence sequence(Function2 block) {
        return kotlin.sequences.SequencesKt.sequence(block);
    }

    public static Sequence asSequence(Iterator it) {
        return kotlin.sequences.SequencesKt.asSequence(it);
    }

    public static Sequence generateSequence(Function0 initialFunction, Function1 nextFunction) {
        return kotlin.sequences.SequencesKt.<Void>generateSequence(initialFunction, nextFunction);
    }

    public static Iterable asIterable(Sequence sequence) {
        return kotlin.sequences.SequencesKt.asIterable(sequence);
    }

    public static Sequence drop(Sequence sequence, int n) {
        return kotlin.sequences.SequencesKt.drop(sequence, n);
    }

    /**
     * The flags are joinToString's default-argument mask: each set bit takes that argument's
     * default in place of the one given; obj is unused.
     */
    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int flags, Object obj) throws IOException {
        if ((flags & 1) != 0) separator = ", ";
        if ((flags & 2) != 0) prefix = "";
        if ((flags & 4) != 0) postfix = "";
        if ((flags & 8) != 0) limit = -1;
        if ((flags & 16) != 0) truncated = "...";
        if ((flags & 32) != 0) transform = null;
        return kotlin.sequences.SequencesKt.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return kotlin.sequences.SequencesKt.map(sequence, transform);
    }

    public static List toList(Sequence sequence) {
        return kotlin.sequences.SequencesKt.toList(sequence);
    }
}
