/*
 * Holds a string flag and integer hasPay; data-class equality compares both.
 */
package com.milavan.yide.model.event

data class ExchangeEvent(
    var flag: String,
    var hasPay: Int
)
