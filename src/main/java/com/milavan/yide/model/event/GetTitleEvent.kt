/*
 * Wraps one mutable, non-null title string; equality and copy use it.
 */
package com.milavan.yide.model.event

data class GetTitleEvent(
    var title: String
)
