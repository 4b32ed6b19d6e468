package app.network

/**
 * Where the station API lives. The system property sprit.api.baseUrl is the setting that the start
 * and the tests point at the server in stubs/.
 */
object ApiConfig {
    /**
     * A value with a path must end in a slash, or the Retrofit builder throws.
     */
    val baseUrl: String = System.getProperty("sprit.api.baseUrl") ?: "http://localhost:8080/"
}
