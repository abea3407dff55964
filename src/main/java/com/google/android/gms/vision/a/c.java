package com.google.android.gms.vision.a;

/**
 * Package-private class with no fields or methods.
 */
final class c {}
