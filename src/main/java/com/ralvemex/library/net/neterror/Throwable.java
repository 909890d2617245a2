package com.ralvemex.library.net.neterror;

/**
 * A failed request, wrapping what went wrong (network, HTTP or parse error).
 */
public class Throwable extends Exception {
    public Throwable(java.lang.Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
