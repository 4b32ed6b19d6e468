package maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Maps stand-in: a GoogleMap with a camera, a projection and visible region derived from
 * the camera and the size of the map's view, markers, UI settings, listeners and snapshots.
 * Camera moves end with the camera-idle event, posted to the main looper as the real map does.
 */
@Implements(GoogleMap.class)
public class ShadowGoogleMap {

    /** The size the projection uses before the map's view is laid out, in pixels. */
    static final int DEFAULT_WIDTH = 1080, DEFAULT_HEIGHT = 1920;

    Fragment fragment;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final List<Marker> markers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private UiSettings uiSettings;
    private boolean myLocationEnabled;
    private GoogleMap.OnCameraIdleListener cameraIdleListener;
    private GoogleMap.OnCameraMoveStartedListener cameraMoveStartedListener;
    private GoogleMap.OnMarkerClickListener markerClickListener;
    private GoogleMap.OnMarkerDragListener markerDragListener;

    public static ShadowGoogleMap of(GoogleMap map) {
        return Shadow.extract(map);
    }

    @Implementation
    protected void __constructor__(IGoogleMapDelegate delegate) {
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        camera = ShadowCameraUpdate.of(update).apply(camera, width(), height(), density());
        main.post(() -> {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
        // The duration is ignored: the camera jumps at once and onFinish is posted next, whereas
        // Google Maps animates over the time and calls onCancel if another move interrupts.
        moveCamera(update);
        if (callback != null) main.post(callback::onFinish);
    }

    @Implementation
    protected Projection getProjection() {
        Projection projection = ReflectionHelpers.callConstructor(Projection.class,
                ClassParameter.from(IProjectionDelegate.class, null));
        ShadowProjection.of(projection).set(camera, width(), height(), density());
        return projection;
    }

    @Implementation
    protected UiSettings getUiSettings() {
        if (uiSettings == null) {
            uiSettings = ReflectionHelpers.callConstructor(UiSettings.class,
                    ClassParameter.from(IUiSettingsDelegate.class, null));
        }
        return uiSettings;
    }

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(null);
        ShadowMarker.of(marker).set(this, options);
        markers.add(marker);
        return marker;
    }

    void remove(Marker marker) {
        markers.remove(marker);
    }

    @Implementation
    protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
        // The surface is ready at once, so a callback runs on the next turn of the main looper.
        if (callback != null) main.post(callback::onMapLoaded);
    }

    @Implementation
    protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    @Implementation
    protected void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    @Implementation
    protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Implementation
    protected void setOnMarkerDragListener(GoogleMap.OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /**
     * Info window listeners and the adapter are dropped here, so none of them is ever called;
     * Google Maps calls them when an info window is shown or tapped.
     */
    @Implementation
    protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
    }

    @Implementation
    protected void setOnInfoWindowLongClickListener(GoogleMap.OnInfoWindowLongClickListener listener) {
    }

    @Implementation
    protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
    }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    @Implementation
    protected boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Implementation
    protected void snapshot(GoogleMap.SnapshotReadyCallback callback) {
        // The snapshot is a blank bitmap of the view's size, while Google Maps draws the current
        // map into it.
        Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        main.post(() -> callback.onSnapshotReady(bitmap));
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** A tap on the marker: its listener runs; the map itself does nothing more here. */
    public void click(Marker marker) {
        if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
    }

    /** A long press and drag of a draggable marker to the position. */
    public void drag(Marker marker, LatLng position) {
        if (!marker.isDraggable() || markerDragListener == null) return;
        markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(position);
        markerDragListener.onMarkerDrag(marker);
        markerDragListener.onMarkerDragEnd(marker);
    }

    private View view() {
        return fragment == null ? null : fragment.getView();
    }

    /**
     * A view not yet laid out falls back to the default size here, so a bounds update works before
     * layout; Google Maps refuses such an update until the map has been laid out.
     */
    private int width() {
        View view = view();
        return view == null || view.getWidth() == 0 ? DEFAULT_WIDTH : view.getWidth();
    }

    private int height() {
        View view = view();
        return view == null || view.getHeight() == 0 ? DEFAULT_HEIGHT : view.getHeight();
    }

    private float density() {
        return fragment == null || fragment.getContext() == null ? 1f
                : fragment.getResources().getDisplayMetrics().density;
    }
}
