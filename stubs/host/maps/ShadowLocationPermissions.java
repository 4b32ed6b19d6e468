package maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Device stand-in: Robolectric's LocationManager, which, as Android's does, refuses the last known
 * location to an app that holds no location permission.
 */
@Implements(LocationManager.class)
public class ShadowLocationPermissions extends ShadowLocationManager {

    @Implementation
    @Override
    protected Location getLastKnownLocation(String provider) {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("The app holds no location permission");
        }
        return super.getLastKnownLocation(provider);
    }

    private static boolean granted(String permission) {
        return RuntimeEnvironment.getApplication().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
