package maps;

import com.google.android.gms.maps.UiSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Google Maps stand-in: the built-in controls the app switches, all on at first. */
@Implements(UiSettings.class)
public class ShadowUiSettings {

    /**
     * Zoom controls start on here, whereas the Maps SDK starts them off.
     */
    private boolean compass = true, mapToolbar = true, myLocationButton = true, zoomControls = true;

    @Implementation
    protected void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    @Implementation
    protected boolean isCompassEnabled() {
        return compass;
    }

    @Implementation
    protected void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    @Implementation
    protected boolean isMapToolbarEnabled() {
        return mapToolbar;
    }

    @Implementation
    protected void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    @Implementation
    protected boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }

    @Implementation
    protected void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    @Implementation
    protected boolean isZoomControlsEnabled() {
        return zoomControls;
    }
}
