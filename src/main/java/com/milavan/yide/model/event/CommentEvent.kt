/*
 * Mutable holder pairing a non-null parent name with an integer parentId.
 */
package com.milavan.yide.model.event

data class CommentEvent(
    var parentName: String,
    var parentId: Int
)
