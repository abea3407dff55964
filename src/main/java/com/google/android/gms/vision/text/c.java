/*
 * Declares an empty package-private final class c with no members.
 */
package com.google.android.gms.vision.text;

final class c {}
