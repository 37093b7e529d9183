// Stand-in for Google Mobile Ads, which no registry here serves: the banner size, with no ad behind it.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
