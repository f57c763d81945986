/*
 * Bundles name, url, itemId, itemType and promotionId as mutable data-class properties.
 */
package com.milavan.yide.model.event

data class ShareEvent(
    var name: String,
    var url: String,
    var itemId: Int,
    var itemType: Int,
    var promotionId: Int
)
