// Stand-in for the Tencent location SDK's TencentLocationRequest: the options of a location request.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private int requestLevel;
    private long interval = 5000;
    private boolean allowCache;
    private boolean allowDirection;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        this.allowDirection = allowDirection;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
