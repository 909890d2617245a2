package x7;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import r7.l_2;
import r7.p_2;

/**
 * Static facade: each method passes its arguments unchanged to m_2, i_2 or k_2 and returns that
 * result, adding no checks or behaviour of its own.
 */
public final class h_2 extends m_2 {
    public static e_2 b(p_2 block) {
        return i_2.b(block);
    }

    public static e_2 c(Iterator it) {
        return k_2.c(it);
    }

    public static e_2 e(r7.a_2 initialFunction, l_2 nextFunction) {
        return k_2.e(initialFunction, nextFunction);
    }

    public static Iterable f(e_2 sequence) {
        return m_2.f(sequence);
    }

    public static e_2 g(e_2 sequence, int i) {
        return m_2.g(sequence, i);
    }

    /**
     * The flags and obj arguments are passed through as given.
     */
    public static String j(e_2 sequence, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, l_2 function, int flags, Object obj) throws IOException {
        return m_2.j(sequence, charSequence, charSequence2, charSequence3, i, charSequence4, function, flags, obj);
    }

    public static e_2 k(e_2 sequence, l_2 function) {
        return m_2.k(sequence, function);
    }

    public static List m(e_2 sequence) {
        return m_2.m(sequence);
    }
}
