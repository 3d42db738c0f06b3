/* Stand-in for the ad service's banner size: not the ad SDK. */
package com.google.ads;

public class AdSize {

	/** banner, 320 x 50 dp */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	/**
	 * Package-private in this stub, while the SDK's constructor is public.
	 */
	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
