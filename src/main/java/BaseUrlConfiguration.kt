/**
 * Top-level constants with base URLs for three backends (java, web, php), each in debug, release
 * and training variants; nothing here chooses between them.
 */
const val java_debug_url = "https://dev-api.example"
const val java_release_url = "https://api.example/api/backyard/v1/"
const val java_training_url = "https://training-api.example/api/backyard/v1/"

const val web_debug_url = "https://dev-ui.example/"
const val web_release_url = "https://ui.example/"
const val web_training_url = "https://training-ui.example/"

const val php_debug_url = "https://dev-api.example/api/_/"
const val php_release_url = "https://api.example/api/_/"
const val php_training_url = "https://training-api2.example/api/_/"
