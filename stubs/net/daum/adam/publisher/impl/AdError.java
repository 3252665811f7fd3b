/*
 * Stand-in for the AdAm SDK's ad error, the type that OnAdFailedListener receives.
 */
package net.daum.adam.publisher.impl;

public class AdError {
}
