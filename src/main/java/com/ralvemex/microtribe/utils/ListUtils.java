package com.ralvemex.microtribe.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    /** The strings as a list of CharSequence, as text views and the marquee take them. */
    public static List<CharSequence> convert(List<String> list) {
        return new ArrayList<CharSequence>(list);
    }
}
