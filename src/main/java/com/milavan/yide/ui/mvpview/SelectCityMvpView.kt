/*
 * View contract receiving a nullable ArrayList of String through initCity.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.ui.base.MvpView

interface SelectCityMvpView : MvpView {
    fun initCity(result: ArrayList<String>?)
}
