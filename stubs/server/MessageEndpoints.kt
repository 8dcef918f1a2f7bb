// Stand-in for the company's BackYard API server: the endpoints of messages and push (see Endpoints.kt).
package server

val messageEndpoints: Map<String, Endpoint> = mapOf(
)
