/*
 * Declares the station API requests for Retrofit: stations inside a latitude and longitude box,
 * stations by uuid, and posting a report. Both fetches arrive as one Single list, while sending
 * gives a Completable that only signals completion or error.
 */
package app.network

import info.lorvarel.sprit.model.PetrolStation
import info.lorvarel.sprit.model.Report
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The station API's calls as Retrofit reads them; PetrolStationService implements and creates it.
 */
interface PetrolStationApi {

    @GET("sprit/rest/2/petrolstations")
    fun fetchPetrolStations(@Query("latitudeStart") latitudeStart: Double, @Query("latitudeEnd") latitudeEnd: Double, @Query("longitudeStart") longitudeStart: Double, @Query("longitudeEnd") longitudeEnd: Double): Single<List<PetrolStation>>

    /**
     * Same path as the box query; Retrofit sends each uuid in the set as its own repeated uuid
     * query parameter.
     */
    @GET("sprit/rest/2/petrolstations")
    fun fetchPetrolStationsByUuids(@Query("uuid") uuid: Set<String>): Single<List<PetrolStation>>

    @POST("sprit/rest/2/report")
    fun sendReport(@Body report: Report): Completable
}
