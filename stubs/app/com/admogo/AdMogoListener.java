/*
 * Stand-in for the AdMogo ad mediation SDK's listener (the SDK itself is not rebuilt here).
 */
package com.admogo;

public interface AdMogoListener {
    void onClickAd();

    void onFailedReceiveAd();

    void onReceiveAd();
}
