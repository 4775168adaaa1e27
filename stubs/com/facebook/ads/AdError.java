package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdError: the error handed to
 * AdListener.onError. The offline stand-in never fails, so nothing creates one and it declares
 * nothing.
 */
public class AdError {
}
