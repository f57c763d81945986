package com.milavan.yide.model

/**
 * 二维码内容。itemType: 1 画作，id 为其 id
 */
data class ScanResult(
        var id: Int,
        var itemType: Int
)
