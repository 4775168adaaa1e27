package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad: the type an AdListener is told about.
 * The callers only name it, so it declares nothing.
 */
public interface Ad {
}
