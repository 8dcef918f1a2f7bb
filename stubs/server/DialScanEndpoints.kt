// Stand-in for the company's BackYard API server: the endpoints of dial, scan login and the main screen (see Endpoints.kt).
package server

val dialScanEndpoints: Map<String, Endpoint> = mapOf(
)
