/*
 * Exposes the petrol station API as a singleton that forwards each call to a Retrofit proxy. That
 * proxy is built with a Moshi converter, the shared OkHttp client and an RxJava 2 adapter. Callers
 * get Single or Completable values, and nothing is sent until they subscribe.
 */
package app.network

import info.lorvarel.sprit.model.PetrolStation
import info.lorvarel.sprit.model.Report
import io.reactivex.Completable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object PetrolStationService : PetrolStationApi {

    /**
     * createWithScheduler makes every returned Single or Completable subscribe on the io
     * scheduler, so callers need not pick one for the network call.
     */
    private val api: PetrolStationApi = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(MoshiConverterFactory.create(MoshiProvider.moshi))
            .baseUrl(ApiConfig.baseUrl)
            .client(OkHttpProvider.client)
            .build()
            .create(PetrolStationApi::class.java)

    @GET("sprit/rest/2/petrolstations")
    override fun fetchPetrolStations(@Query("latitudeStart") latitudeStart: Double, @Query("latitudeEnd") latitudeEnd: Double, @Query("longitudeStart") longitudeStart: Double, @Query("longitudeEnd") longitudeEnd: Double): Single<List<PetrolStation>> {
        return api.fetchPetrolStations(latitudeStart, latitudeEnd, longitudeStart, longitudeEnd)
    }

    @GET("sprit/rest/2/petrolstations")
    override fun fetchPetrolStationsByUuids(@Query("uuid") uuid: Set<String>): Single<List<PetrolStation>> {
        return api.fetchPetrolStationsByUuids(uuid)
    }

    @POST("sprit/rest/2/report")
    override fun sendReport(@Body report: Report): Completable {
        return api.sendReport(report)
    }

}
