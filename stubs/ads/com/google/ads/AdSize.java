// Stand-in for the ad service's banner size (ad services are not rebuilt).
package com.google.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
