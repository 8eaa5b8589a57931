/*
 * Stand-in for Google Mobile Ads' AdRequest: an ad service is not rebuilt here, and a request
 * asks nothing of anyone.
 */
package com.google.android.gms.ads;

public class AdRequest
{
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder
    {
        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
