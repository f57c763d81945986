package com.milavan.yide.ui.widget

/**
 * One point of LineChartView: num is drawn against the left axis, price against the right, year
 * labels the x axis.
 */
class DataPoint {
    var num: Int = 0
    var price: Int = 0
    var year: Int = 0
}
