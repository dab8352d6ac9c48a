/*
 * Holds the intent extra key that Splash uses to pass its ad flag on to Beranda.
 */
package com.brivalio.pspemulatorandroid;

public class Constant {
    public static final String kodeIntent = "kodeintent";
}
