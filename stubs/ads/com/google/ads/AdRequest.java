// Stand-in for the ad service's request (ad services are not rebuilt): it asks for nothing.
package com.google.ads;

public class AdRequest {
}
