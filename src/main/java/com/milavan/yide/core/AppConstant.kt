/*
 * Holds app-wide constants: string keys for passed and stored values, numeric content-type codes,
 * names of rule and guide documents, paging size, image cache settings and request codes.
 */
package com.milavan.yide.core

/**
 * 常量对象
 */
object AppConstant {
    val ITEM_ID = "item_id"
    val ID = "id"
    val STATUS = "status"
    val TYPE = "type"
    val URL = "url"
    val COMMENT = "comment"
    /**
     * DEFAULT_COMMENT is a JSON array holding one placeholder comment, with an empty avatar and
     * uid 0.
     */
    val DEFAULT_COMMENT = "[{\"avatar\":\"\",\"content\":\"暂无评论\",\"uid\":0}]"
    /**
     * Type codes run 1 to 3 for painter, work and course, so each value must stay distinct.
     */
    val COURSE_TYPE = 3
    val WORK_TYPE = 2
    val PAINTER_TYPE = 1
    val PAINTER_HISTORY = "painterHistory"
    val COURSE_HISTORY = "courseHistory"
    val REMARK = "remark"
    val REMARK_NAME = "rename"
    val NUM = "num"
    val AVATAR = "avatar"
    val TITLE = "title"
    val NAME = "name"
    val TRACK_DETAIL = "track_detail"
    val CATE_TYPE_1 = "category1"
    val CATE_TYPE_2 = "category2"
    val CATE_TYPE_3 = "category3"
    val CATE_TYPE_4 = "category4"
    val CATE_TYPE_5 = "category5"
    val CATE_TYPE_6 = "category6"
    val CATE_TYPE_7 = "category7"
    val USER_ID = "user_id"
    val VECTORS = "vectors"
    val RESOURCE = "resource"
    val PATH = "path"
    val DOCUMENT = "document"
    val PAY = "pay"
    val CROWDFUNDINGRULE = "crowdfundingRule"     //    众筹规则
    val COLLECTIONRULE = "collectionRule"      //    藏品规则
    val USERRULE = "userRule"            //    用户规则
    val USERGUIDE = "userGuide"           //    用户指南
    val PAINTERGUIDE = "painterGuide"       //    画家指南
    val ASSESSCONTENT = "assessContent"      //    测评规则

    /**
     * PAGELIMIT sets how many items make one page, here 15.
     */
    val PAGELIMIT = 15

    val ACCESS_TOKEN = "access_token"

    /**
     * GLIDE_CACHE_DIR names the folder for the Glide image cache, and GLIDE_CACHE_SIZE gives its
     * size limit.
     */
    val GLIDE_CACHE_DIR = "image_glide"
    val GLIDE_CACHE_SIZE = 100000000

    val INIT_CODE = -100
    val SDK_ALIPAY = 46
    val QRCODE_REQUEST = 1
    val PERMISSION_RECORD_REQUEST = 1246

}
