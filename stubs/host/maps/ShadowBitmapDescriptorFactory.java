package maps;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** Google Maps stand-in: a bitmap descriptor keeps the bitmap it was made from. */
@Implements(BitmapDescriptorFactory.class)
public class ShadowBitmapDescriptorFactory {

    @Implementation
    protected static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        // Google Maps needs its runtime initialised for this; here the shadow just keeps the
        // bitmap.
        BitmapDescriptor descriptor = new BitmapDescriptor(null);
        ShadowBitmapDescriptor shadow = Shadow.extract(descriptor);
        shadow.bitmap = bitmap;
        return descriptor;
    }

    @Implements(BitmapDescriptor.class)
    public static class ShadowBitmapDescriptor {
        public Bitmap bitmap;

        @Implementation
        protected void __constructor__(IObjectWrapper wrapper) {
        }
    }
}
