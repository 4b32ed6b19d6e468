package maps;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Google Maps stand-in: the camera updates the app and android-maps-utils ask for. */
@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {

    /**
     * The only clamp here, for bounds updates; newLatLngZoom and zoomTo take any zoom, while
     * Google Maps keeps every zoom within a maximum that depends on place and map type.
     */
    private static final float MAX_ZOOM = 21f;

    @Implementation
    protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return update((camera, width, height, density) -> new CameraPosition(target, zoom, camera.tilt, camera.bearing));
    }

    @Implementation
    protected static CameraUpdate newLatLng(LatLng target) {
        return update((camera, width, height, density) -> new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
    }

    @Implementation
    protected static CameraUpdate zoomTo(float zoom) {
        return update((camera, width, height, density) -> new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing));
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return update((camera, width, height, density) -> {
            double x1 = ShadowProjection.x(bounds.southwest.longitude), x2 = ShadowProjection.x(bounds.northeast.longitude);
            double y1 = ShadowProjection.y(bounds.northeast.latitude), y2 = ShadowProjection.y(bounds.southwest.latitude);
            LatLng centre = new LatLng(ShadowProjection.latitude((y1 + y2) / 2), ShadowProjection.longitude((x1 + x2) / 2));
            double zoomX = Math.log((width - 2.0 * padding) / (256 * density * Math.max(x2 - x1, 1e-12))) / Math.log(2);
            double zoomY = Math.log((height - 2.0 * padding) / (256 * density * Math.max(y2 - y1, 1e-12))) / Math.log(2);
            return new CameraPosition(centre, (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)), camera.tilt, camera.bearing);
        });
    }

    private static CameraUpdate update(ShadowCameraUpdate.Change change) {
        CameraUpdate update = ReflectionHelpers.callConstructor(CameraUpdate.class,
                ClassParameter.from(IObjectWrapper.class, null));
        ShadowCameraUpdate.of(update).change = change;
        return update;
    }
}
