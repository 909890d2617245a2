package x7;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Static facade: each method passes its arguments unchanged to kotlin.sequences.SequencesKt and
 * returns that result, adding no checks or behaviour of its own (j first applies its flags mask).
 */
public final class h_2 {
    public static Sequence b(Function2 block) {
        return SequencesKt.sequence(block);
    }

    public static Sequence c(Iterator it) {
        return SequencesKt.asSequence(it);
    }

    public static Sequence e(Function0 initialFunction, Function1 nextFunction) {
        return SequencesKt.<Void>generateSequence(initialFunction, nextFunction);
    }

    public static Iterable f(Sequence sequence) {
        return SequencesKt.asIterable(sequence);
    }

    public static Sequence g(Sequence sequence, int i) {
        return SequencesKt.drop(sequence, i);
    }

    /**
     * The flags are joinToString's default-argument mask: each set bit takes that argument's
     * default in place of the one given; obj is unused.
     */
    public static String j(Sequence sequence, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 function, int flags, Object obj) throws IOException {
        if ((flags & 1) != 0) charSequence = ", ";
        if ((flags & 2) != 0) charSequence2 = "";
        if ((flags & 4) != 0) charSequence3 = "";
        if ((flags & 8) != 0) i = -1;
        if ((flags & 16) != 0) charSequence4 = "...";
        if ((flags & 32) != 0) function = null;
        return SequencesKt.joinToString(sequence, charSequence, charSequence2, charSequence3, i, charSequence4, function);
    }

    public static Sequence k(Sequence sequence, Function1 function) {
        return SequencesKt.map(sequence, function);
    }

    public static List m(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }
}
