/*
 * Subscribes to the GPS and network providers as soon as it is constructed and keeps the newest
 * fix. getLocationData() packs either that fix or cell-tower data into three doubles.
 * stopUpdates() ends the subscription.
 */
package com.selrafen;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public final class LocationTracker implements LocationListener {

	private Context context;
    private Location lastLocation = null;
    private LocationManager locationManager = null;
    private TelephonyManager telephonyManager = null;
    
    
    
    public LocationTracker( Context context ) {
        this.context = context;

        locationManager = (LocationManager) this.context.getSystemService( Context.LOCATION_SERVICE );
        telephonyManager = (TelephonyManager) this.context.getSystemService( Context.TELEPHONY_SERVICE );
        startUpdates();
    }

    private void startUpdates() {
        // Only enabled providers are returned. Of those, GPS and network are asked for updates
        // every 2000 ms with a minimum distance of 0.
        List<String> providers = locationManager.getProviders(true);
        for ( String provider : providers ) {
            if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER) || provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
            	AdUtils.logEvent(provider);
                locationManager.requestLocationUpdates(provider, 2000, 0, this);
            }
        }
    }

    public final void stopUpdates() {
        locationManager.removeUpdates(this);
    }

    /**
     * Slot 0 is -1 when nothing is known, 1 for a fix with latitude and longitude, or 2 for cell
     * data. GSM cell data is the cell id and area code; CDMA is the base station latitude and
     * longitude. Without coarse-location permission, or with another phone type, the result is
     * [-1, 0, 0].
     */
    public final double[] getLocationData() {
        double[] data = new double[3];
        data[0] = -1.0d;

        if (lastLocation != null) {
            data[0] = 1.0d;
            data[1] = lastLocation.getLatitude();
            data[2] = lastLocation.getLongitude();
            return data;
        }

        if (AdUtils.checkPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            switch (telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                if (gsmCellLocation != null) {
                    data[0] = 2.0d;
                    data[1] = gsmCellLocation.getCid();
                    data[2] = gsmCellLocation.getLac();
                    return data;
                }
                return data;
            case TelephonyManager.PHONE_TYPE_CDMA:
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                if (cdmaCellLocation != null) {
                    data[0] = 2.0d;
                    data[1] = cdmaCellLocation.getBaseStationLatitude();
                    data[2] = cdmaCellLocation.getBaseStationLongitude();
                    return data;
                }
                return data;
            }
        }

        return data;
    }

    /**
     * Null updates are ignored, so the previous fix is kept.
     */
    public final void onLocationChanged(Location location) {
        if (location != null) {
            lastLocation = location;
        }
    }

    /**
     * These provider callbacks do nothing; only onLocationChanged updates state.
     */
    public final void onProviderDisabled ( String provider )                          {}

    public final void onProviderEnabled  ( String provider )                          {}

    public final void onStatusChanged    ( String provider, int status, Bundle extras ) {}

}
