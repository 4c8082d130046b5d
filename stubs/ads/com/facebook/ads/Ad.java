// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): serves no ad.
package com.facebook.ads;

public interface Ad {
}
