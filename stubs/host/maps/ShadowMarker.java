/*
 * The delegate is ignored and the body is left empty, so all state lives in this shadow's fields
 * and comes from set; a real Marker forwards each call to its delegate.
 */
package maps;

import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/** Google Maps stand-in: a marker on a ShadowGoogleMap, made from its options. */
@Implements(Marker.class)
public class ShadowMarker {

    private static int count;

    @RealObject
    private Marker marker;
    private ShadowGoogleMap map;
    private String id;
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private boolean draggable, visible, infoWindowShown;
    private float alpha, zIndex;
    private Object tag;

    public static ShadowMarker of(Marker marker) {
        return Shadow.extract(marker);
    }

    @Implementation
    protected void __constructor__(zzx delegate) {
    }

    /**
     * Only position, title, snippet, icon, draggable, visible, alpha and zIndex are copied, so
     * anchor, rotation, flat and the other options are dropped, whereas a real marker keeps all of
     * its options.
     */
    void set(ShadowGoogleMap map, MarkerOptions options) {
        this.map = map;
        id = "m" + count++;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        draggable = options.isDraggable();
        visible = options.isVisible();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
    }

    /** The icon the marker shows. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Implementation
    protected String getId() {
        return id;
    }

    @Implementation
    protected void remove() {
        map.remove(marker);
    }

    @Implementation
    protected LatLng getPosition() {
        return position;
    }

    @Implementation
    protected void setPosition(LatLng position) {
        this.position = position;
    }

    @Implementation
    protected String getTitle() {
        return title;
    }

    @Implementation
    protected void setTitle(String title) {
        this.title = title;
    }

    @Implementation
    protected String getSnippet() {
        return snippet;
    }

    @Implementation
    protected void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Implementation
    protected void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    @Implementation
    protected boolean isDraggable() {
        return draggable;
    }

    @Implementation
    protected void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Implementation
    protected float getAlpha() {
        return alpha;
    }

    @Implementation
    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Implementation
    protected float getZIndex() {
        return zIndex;
    }

    @Implementation
    protected void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Implementation
    protected Object getTag() {
        return tag;
    }

    @Implementation
    protected void setTag(Object tag) {
        this.tag = tag;
    }

    @Implementation
    protected void showInfoWindow() {
        infoWindowShown = true;
    }

    @Implementation
    protected void hideInfoWindow() {
        infoWindowShown = false;
    }

    @Implementation
    protected boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Implementation
    public boolean equals(Object other) {
        return other == marker;
    }

    @Implementation
    public int hashCode() {
        return System.identityHashCode(marker);
    }
}
