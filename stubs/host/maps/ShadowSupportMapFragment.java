package maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Google Maps stand-in (the map renderer is not rebuilt): the fragment shows an empty surface and
 * hands its callers one GoogleMap, run by ShadowGoogleMap. Registered in robolectric.properties.
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    @RealObject
    private SupportMapFragment fragment;
    private GoogleMap map;

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout, where the real fragment returns a view that draws the map.
        return new FrameLayout(inflater.getContext());
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(null);
            ShadowGoogleMap.of(map).fragment = fragment;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** The map of this fragment, once a caller asked for it. */
    public static GoogleMap mapOf(SupportMapFragment fragment) {
        ShadowSupportMapFragment shadow = Shadow.extract(fragment);
        return shadow.map;
    }
}
