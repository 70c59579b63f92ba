/*
 * Plain holder for one ad request's fields, filled by the request threads and turned by
 * AdUtils.buildRequestParams into the form map that gets posted.
 */
package com.selrafen;

public final class AdRequestParams {
    double latitude;
    double longitude;
    String deviceModel = null;
    int pageSize = 0;
    long userId;
    byte flag = 0;
    String appKey = null;
    String imei = null;
    byte adSource = -1;
    byte netType;
    byte sizeType;
    String sdkVersion = AdConfig.version;
    int lastPosition = -1;
    byte pageType = 1;

    public AdRequestParams() {
    }
}
