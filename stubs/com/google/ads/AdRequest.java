/* Stand-in for the ad service's ad request: not the ad SDK; it asks nothing. */
package com.google.ads;

public class AdRequest {
}
