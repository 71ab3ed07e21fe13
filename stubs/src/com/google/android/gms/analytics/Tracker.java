/*
 * Stand-in for Google Play services analytics' Tracker, which no reachable registry serves.
 * The app only declares a field of this type and never starts it, so it holds nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
