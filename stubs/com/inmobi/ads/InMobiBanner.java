// Stand-in for the InMobi SDK's InMobiBanner: a banner ad, named only as a listener parameter.
package com.inmobi.ads;

public class InMobiBanner {
}
