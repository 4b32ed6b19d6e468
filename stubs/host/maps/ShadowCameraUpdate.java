package maps;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.CameraPosition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** Google Maps stand-in: a camera update is the change it makes to a camera on a view. */
@Implements(CameraUpdate.class)
public class ShadowCameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition camera, int width, int height, float density);
    }

    /**
     * Here an update is only this function of the camera, not a Google Maps runtime object.
     */
    Change change;

    static ShadowCameraUpdate of(CameraUpdate update) {
        return Shadow.extract(update);
    }

    @Implementation
    protected void __constructor__(IObjectWrapper wrapper) {
    }

    CameraPosition apply(CameraPosition camera, int width, int height, float density) {
        return change.apply(camera, width, height, density);
    }
}
