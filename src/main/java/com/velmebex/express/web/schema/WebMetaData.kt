/*
 * Mutable page display options; by default the title and its back button are shown.
 */
package com.velmebex.express.web.schema

data class WebMetaData(
    var titleVisible: Boolean = true,
    var withTitleBack: Boolean = true,
    var titleText: String = "",
    var overrideInNewPage: Boolean = false,
    var zoomable: Boolean = false,
)
