/*
 * Routes every image that Glide loads by URL through the shared OkHttp client, so image requests
 * use that client's configuration. Glide's annotation processor discovers this module through its
 * annotation, and applyOptions keeps Glide's defaults.
 */
package info.lorvarel.sprit.client

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import app.network.OkHttpProvider
import java.io.InputStream

@GlideModule
class OkHttpGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // no options to change
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace, unlike append, drops the default GlideUrl loader, so OkHttp is the only one
        // left to fetch URL models into streams.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(OkHttpProvider.client))
    }
}
