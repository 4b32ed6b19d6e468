package maps;

import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Google Maps stand-in: the projection of a camera onto a view of the given size, in Web Mercator
 * with 256 dp tiles, as the real map draws it.
 */
@Implements(Projection.class)
public class ShadowProjection {

    private CameraPosition camera;
    private int width, height;
    private float density;

    static ShadowProjection of(Projection projection) {
        return Shadow.extract(projection);
    }

    void set(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    @Implementation
    protected VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    @Implementation
    protected Point toScreenLocation(LatLng location) {
        // Bearing and tilt of the camera are ignored here, unlike the real map, which rotates and
        // tilts the projection by them.
        double scale = scale(camera.zoom, density);
        return new Point(
                (int) Math.round((x(location.longitude) - x(camera.target.longitude)) * scale + width / 2.0),
                (int) Math.round((y(location.latitude) - y(camera.target.latitude)) * scale + height / 2.0));
    }

    @Implementation
    protected LatLng fromScreenLocation(Point point) {
        double scale = scale(camera.zoom, density);
        return new LatLng(
                latitude(y(camera.target.latitude) + (point.y - height / 2.0) / scale),
                longitude(x(camera.target.longitude) + (point.x - width / 2.0) / scale));
    }

    /** Pixels per world width at the zoom. */
    static double scale(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    /** Mercator x of the longitude, 0 to 1 from west to east. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of the latitude, 0 to 1 from north to south. */
    static double y(double latitude) {
        double phi = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
