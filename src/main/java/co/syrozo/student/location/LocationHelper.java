/*
 * Takes a single location fix when constructed: the first cached fix from an enabled provider.
 * Nothing refreshes it afterwards. Callers must check isLocationAvailable() before reading
 * latitude or longitude, and can call promptEnableLocation() to send the user to the system
 * location settings when it is false.
 */
package co.syrozo.student.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationHelper {

    private Activity activity;
    private Location location;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // last known location of an enabled provider
        for (String provider : locationManager.getProviders(true)) {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                location = lastKnown;
                // The order of getProviders decides which cached fix wins, and a provider with no
                // fix is skipped.
                break;
            }
        }
    }

    public boolean isLocationAvailable() {
        return location != null;
    }

    public double getLatitude() {
        // Throws NullPointerException when no fix was found.
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public void promptEnableLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Location is not available. Please turn on location.");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
}
