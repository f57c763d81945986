/*
 * View contract receiving a non-null ArrayList of PhotoWallstBean entries.
 */
package com.milavan.yide.ui.mvpview

import top.sydedor.core.model.pojo.PhotoWallstBean
import top.sydedor.core.ui.base.MvpView

interface PhotoWallMvpView :MvpView{
    fun initPhotoWalls(photoWallstBean: ArrayList<PhotoWallstBean>)
}
