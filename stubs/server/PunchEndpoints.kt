// Stand-in for the company's BackYard API server: the endpoints of the face check, punch and odometer (see Endpoints.kt).
package server

val punchEndpoints: Map<String, Endpoint> = mapOf(
)
