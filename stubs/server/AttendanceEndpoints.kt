// Stand-in for the company's BackYard API server: the endpoints of the attendance tab and location screen (see Endpoints.kt).
package server

val attendanceEndpoints: Map<String, Endpoint> = mapOf(
)
