// Stand-in for the company's BackYard API server: the endpoints of the mine tab, its pages, app downloads (see Endpoints.kt).
package server

val mineEndpoints: Map<String, Endpoint> = mapOf(
)
