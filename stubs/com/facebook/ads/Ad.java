// Stand-in for Facebook Audience Network's Ad: an ad that reports through a listener.
package com.facebook.ads;

public interface Ad {
}
