/*
 * Holds one ad's head and body list, with a shown flag and a timestamp.
 */
package com.selrafen;

import java.util.List;

/**
 * 广告数据：广告头信息与广告内容列表
 */
public final class AdData {
    AdHead head;
    List   bodies;

    boolean shown;
    long    timestamp;

    public AdData(){

    }

    public AdData(AdHead adHead, List abs) {
        this.head = adHead;
        this.bodies = abs;
    }
}
