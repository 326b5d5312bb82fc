// Stand-in for the Tencent location SDK's TencentLocationRequest: the options of a location request. Only the
// interval matters here: the fix comes from settings, so level, cache and direction change nothing.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 5000;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
