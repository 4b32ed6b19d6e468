/*
 * Draws petrol stations on the map, either as single price markers or as clusters of two or more
 * stations labelled with their count and lowest price. Two inflated layouts, each held by an
 * IconGenerator, are reused on the UI thread to paint bitmaps, and those bitmaps are cached by the
 * values they show. A single marker first gets a generic or a closed icon. Once it is placed, an
 * open station with a brand icon is redrawn on a background thread with the downloaded logo and a
 * price colour taken from it, and the result is swapped in on the UI thread.
 */
package app.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import app.network.ApiConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import de.lorvarel.sprit.R
import info.lorvarel.sprit.model.PetrolStation
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.concurrent.ConcurrentHashMap

class PetrolStationRenderer(private val context: Context, map: GoogleMap, clusterManager: ClusterManager<MarkerData>) :
        DefaultClusterRenderer<MarkerData>(context, map, clusterManager) {

    /**
     * Edge length in pixels that the downloaded brand logo is scaled to.
     */
    private val iconSize = 60
    private val textColor: Int = ContextCompat.getColor(context, R.color.marker_text)
    /**
     * Keyed by cluster size and cheapest price, so every four-station cluster showing the same
     * price reuses one bitmap.
     */
    private val clusterIconCache = HashMap<Pair<Int, String?>, BitmapDescriptor>()
    /**
     * Keyed only by the closed flag and the price, because these icons show just the lock or the
     * fallback image and never a brand logo.
     */
    private val markerIconCache = HashMap<Pair<Boolean, String?>, BitmapDescriptor>()
    /**
     * Concurrent because background loads fill it; maps an icon path to the price colour taken
     * from that logo.
     */
    private val textColorCache = ConcurrentHashMap<String, Int>()
    private val markerIconGenerator: IconGenerator
    private val brandImage: ImageView
    private val priceText: TextView
    private val clusterIconGenerator: IconGenerator
    private val countText: TextView
    private val clusterPriceText: TextView

    /**
     * The generators repaint these same views each time, so their text and image must be set just
     * before every makeIcon call.
     */
    init {
        var view = createMarkerView()
        markerIconGenerator = IconGenerator(context).apply {
            setContentView(view)
            setBackground(null)
        }
        brandImage = view.findViewById(R.id.brand)
        priceText = view.findViewById(R.id.price)

        view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.map_cluster, null)
        clusterIconGenerator = IconGenerator(context).apply {
            setContentView(view)
            setBackground(null)
        }
        countText = view.findViewById(R.id.count)
        clusterPriceText = view.findViewById(R.id.price)
    }

    private fun createMarkerView(): View {
        return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.map_marker, null)
    }

    /**
     * The library calls this only for groups that shouldRenderAsCluster accepts, so the sorted
     * list holds at least two items and first() has an element.
     */
    override fun onBeforeClusterRendered(cluster: Cluster<MarkerData>, markerOptions: MarkerOptions) {
        val cheapest = cluster.items.sortedWith(
                Comparator { petrolStation1, petrolStation2 -> PetrolStation.Comparators.price.compare(petrolStation1.petrolStation, petrolStation2.petrolStation) }
        ).first().petrolStation
        val key = Pair(cluster.size, cheapest.fuelPrice())
        var clusterIcon: BitmapDescriptor? = clusterIconCache[key]
        if (clusterIcon == null) {
            clusterPriceText.text = cheapest.fuelPrice()
            countText.text = cluster.size.toString()
            clusterIcon = BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon())
            clusterIconCache[key] = clusterIcon
        }
        markerOptions.icon(clusterIcon)
    }

    override fun shouldRenderAsCluster(cluster: Cluster<MarkerData>): Boolean {
        // A group of two already renders as a cluster marker, while a lone station renders as a
        // single marker.
        return cluster.size > 1
    }

    override fun onBeforeClusterItemRendered(markerData: MarkerData, markerOptions: MarkerOptions) {
        val key = Pair(markerData.petrolStation.closed, markerData.petrolStation.fuelPrice())
        var icon = markerIconCache[key]
        if (icon == null) {
            priceText.text = markerData.petrolStation.fuelPrice()
            // A closed station shows a lock; an open one shows the fallback image until its logo
            // is applied in onClusterItemRendered.
            brandImage.setImageResource(if (markerData.petrolStation.closed) R.drawable.ic_lock else R.drawable.brand_icon_fallback)
            icon = BitmapDescriptorFactory.fromBitmap(markerIconGenerator.makeIcon())
            markerIconCache[key] = icon
        }
        markerOptions.icon(icon)
    }

    override fun onClusterItemRendered(markerData: MarkerData, marker: Marker) {
        // Only open stations with an icon path get the logo pass; every other station keeps the
        // icon set in onBeforeClusterItemRendered.
        if (!markerData.petrolStation.closed && markerData.petrolStation.icon != null) {
            // Runs on a worker thread; the icon path loses its first character before it is
            // appended to the base URL.
            doAsync {
                // A fresh view and generator for each load keep this background work off the
                // shared ones that the UI thread paints with.
                val view = createMarkerView()

                // Load icon async
                val target = Glide.with(context)
                        .asBitmap()
                        .load(ApiConfig.baseUrl + markerData.petrolStation.icon.substring(1))
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(iconSize, iconSize))
                        .submit()
                // Blocks this worker thread until the bitmap arrives, and throws if the load
                // fails.
                val bitmap = target.get()
                view.findViewById<ImageView>(R.id.brand).setImageBitmap(bitmap)

                // Set price label
                val price = markerData.petrolStation.fuelPrice()
                if (price != null) {
                    val priceText = view.findViewById<TextView>(R.id.price).apply {
                        text = price
                    }
                    // Palette runs once per icon path and takes the dark vibrant swatch, falling
                    // back to the default marker text colour when the logo has none.
                    val color = textColorCache.getOrPut(markerData.petrolStation.icon) {
                        Palette.from(bitmap).maximumColorCount(5).generate().getDarkVibrantColor(textColor)
                    }
                    priceText.setTextColor(color)
                }

                val iconGenerator = IconGenerator(context).apply {
                    setContentView(view)
                    setBackground(null)
                }
                val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon())
                // The icon holds its own copy, so Glide may take the brand bitmap back.
                Glide.with(context).clear(target)
                uiThread {
                    // Set final icon
                    val marker = getMarker(markerData)
                    marker?.setIcon(bitmapDescriptor)
                }
            }
        }
    }

}
