/*
 * Declares the backend's REST endpoints as a single Retrofit service interface, from which
 * Retrofit builds the implementation by reading the annotations. Each method stands for one
 * request and returns an RxJava 1 Observable of the parsed response, so no request goes out until
 * something subscribes; a subscriber such as BaseSubscriber receives the result in onNext and
 * hands any failure to HttpErrorHelper in onError. Write calls are mostly form posts:
 * @FormUrlEncoded with @Field values, while reads put values in @Query parameters and @Path
 * segments. Endpoints typed Observable<Void> return no useful body, so callers learn only whether
 * the call completed or failed. Paths that start with "/" are resolved from the host root and drop
 * any path in the base URL, while paths without it are appended to the base URL, so the two styles
 * only match when the base URL has no path.
 */
package top.sydedor.core.model.http

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

import top.sydedor.core.model.form.QuestionnaireAnswerForm
import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.model.pojo.ActivitiesDetail
import top.sydedor.core.model.pojo.AdvanceOrderBean
import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.model.pojo.AnswersResponse
import top.sydedor.core.model.pojo.Banner
import top.sydedor.core.model.pojo.Card
import top.sydedor.core.model.pojo.Category
import top.sydedor.core.model.pojo.CommonCommentBean
import top.sydedor.core.model.pojo.CourseIntroBean
import top.sydedor.core.model.pojo.CourseListBean
import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.model.pojo.Distribution
import top.sydedor.core.model.pojo.DistributionDetail
import top.sydedor.core.model.pojo.HomeBundle
import top.sydedor.core.model.pojo.Integral
import top.sydedor.core.model.pojo.IntegralHistory
import top.sydedor.core.model.pojo.Message
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.model.pojo.PainterAuthInfo
import top.sydedor.core.model.pojo.PainterDetail
import top.sydedor.core.model.pojo.PainterNews
import top.sydedor.core.model.pojo.PainterVideo
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.model.pojo.PaintingAuthInfo
import top.sydedor.core.model.pojo.PaintingDetail
import top.sydedor.core.model.pojo.PaintingHistory
import top.sydedor.core.model.pojo.PaintingPreOrder
import top.sydedor.core.model.pojo.PaintingReport
import top.sydedor.core.model.pojo.PayBean
import top.sydedor.core.model.pojo.PayVideoSuccess
import top.sydedor.core.model.pojo.PhotoWallstBean
import top.sydedor.core.model.pojo.Purse
import top.sydedor.core.model.pojo.PurseHistory
import top.sydedor.core.model.pojo.PutResponse
import top.sydedor.core.model.pojo.QuestionDto
import top.sydedor.core.model.pojo.SharePainter
import top.sydedor.core.model.pojo.SharePainting
import top.sydedor.core.model.pojo.ShareRank
import top.sydedor.core.model.pojo.SimpleOrder
import top.sydedor.core.model.pojo.User
import top.sydedor.core.model.pojo.UserAuthInfo
import top.sydedor.core.model.pojo.WebPage

interface HttpApi {

    //注册
    @FormUrlEncoded
    @POST("v1/users/reg")
    fun register(@Field("phone")phone: String,
                 @Field("code")code: String,
                 @Field("password")password: String,
                 @Field("device")device: String,
                 @Field("platform")platform: Int,
                 @Field("inviteCode")inviteCode: String): Observable<User>

    //登录
    @FormUrlEncoded
    @POST("v1/users/login")
    fun login(@Field("phone")account: String,
              @Field("password")password: String,
              @Field("platform")platform: Int,
              @Field("device")device: String): Observable<User>

    //忘记密码
    @FormUrlEncoded
    @POST("v1/users/findPwd")
    fun findPwd(@Field("phone")phone: String,
                @Field("code")code: String,
                @Field("password")password: String): Observable<Void>

    //获取验证码
    @FormUrlEncoded
    @POST("v1/users/sms")
    fun sendCode(@Field("phone")phone: String,
                 @Field("smsType")smsType: Int):Observable<Void>

    /*******************************************************/
    //绑定推送token
    @FormUrlEncoded
    @POST("v1/bases/bindPush")
    fun bindPush(@Field("uid")uid:Int, @Field("token")token: String, @Field("platform")platform: Int,
                 @Field("versionCode")versionCode: Int, @Field("version")version:String,
                 @Field("device")device: String):Observable<Void>

    //获取OSS上传凭证
    @GET("v1/bases/uploadToken")
    fun getOss(): Observable<AliOss>

    //获取服务器接口地址
    @GET("v1/bases/urls")
    fun getBaseUrls():Observable<Map<String,String>>

    //获取轮播图
    @GET("v1/bases/banners")
    fun getBanner(@Query("position")position: Int): Observable<List<Banner>>

    //获取首页数据
    @GET("v1/alls/{uid}")
    fun getHome(@Path("uid")uid: Int): Observable<HomeBundle>

    //获取城市
    @GET("v1/activities/citys")
    fun getCities(): Observable<ArrayList<String>>

    /*******************************************************/
    //获取画作
    @GET("v1/paintings/sells")
    fun getPaintings(@Query("style")style: Int,
                     @Query("sort")sort: Int,
                     @Query("type")type: Int,
                     @Query("offset")offset: Int,
                     @Query("limit")limit: Int): Observable<ArrayList<Painting>>
    //画作版权
    @GET("v1/paintings")
    fun getPaintingAuth(@Query("id")id: Int): Observable<PaintingAuthInfo>

    //画家风采的基准数据
    @GET("v1/categorys")
    fun getCategory(@Query("type")type: Int): Observable<List<Category>>

    //画家风采的条件查询
    @GET("v1/painters")
    fun getPainters(@Query("style")style: String,
                    @Query("country")country: String,
                    @Query("sort")sort: Int,
                    @Query("category")category: String,
                    @Query("limit")limit: Int,
                    @Query("offset")offset: Int): Observable<ArrayList<Painter>>
    // 获取画家动态/资讯
    @GET("v1/painters/{painterId}/infos")
    fun getPainterInfo(@Path("painterId")painterId: Int): Observable<List<PainterNews>>

    // 获取画家视频
    @GET("v1/painters/{painterId}/videos")
    fun getPainterVideo(@Path("painterId")painterId: Int,
                        @Query("limit")limit: Int,
                        @Query("offset")offset: Int): Observable<List<PainterVideo>>

    // 查询画家活动
    @GET("v1/painters/{painterId}/activities")
    fun getPainterActivit(@Path("painterId")painterId: Int,
                          @Query("limit")limit: Int,
                          @Query("offset")offset: Int): Observable<ArrayList<Activities>>

    // 查询画家画作
    @GET("v1/painters/{painterId}/paintings")
    fun getPainterPainting(@Path("painterId")painterId: Int,
                           @Query("limit")limit: Int,
                           @Query("offset")offset: Int): Observable<ArrayList<Painting>>

    // 获取画家详情
    @GET("v1/painters/{painterId}")
    fun getPainterDetail(@Path("painterId")painterId: Int, @Query("uid")uid: Int): Observable<PainterDetail>

    // 获取画家故事
    @GET("v1/painters/{painterId}/stories")
    fun getPainterStory(@Path("painterId")painterId: Int): Observable<WebPage>

    // 获取/画家评论
    @GET("v1/painters/{painterId}/comments")
    fun getPainterComment(@Path("painterId")painterId: Int,
                         @Query("limit")limit: Int,
                         @Query("offset")offset: Int):Observable<ArrayList<CommonCommentBean>>

    //用户评论画家
    @FormUrlEncoded
    @POST("v1/painters/{painterId}/comments")
    fun postPainterComment(@Path("painterId")painterId: Int,
                           @Field("uid")uid: Int,
                           @Field("content")content: String,
                           @Field("parentId")parentId: Int): Observable<Void>

    //画家认证
    @FormUrlEncoded
    @POST("v1/painters/auth")
    fun painterAuth(@Field("id")id: Int,
                    @Field("name")name: String,
                    @Field("birthdate")birthdate: String,
                    @Field("gender")gender: Int,
                    @Field("education")education: String,
                    @Field("artResume")artResume: String,
                    @Field("academicResearch")academicResearch: String,
                    @Field("artDeclaration")artDeclaration: String,
                    @Field("uid")uid: Int): Observable<Void>

    //获取画家认证状态
    @GET("v1/painters/auth")
    fun getPainterAuth(@Query("uid")uid: Int): Observable<PainterAuthInfo>

    //获取画作详情
    @GET("v1/paintings/{id}")
    fun getPaintingDetail(@Path("id")id:Int,
                          @Query("uid")uid: Int): Observable<PaintingDetail>

    /**
     * Reads the painting's assess resource by id, which goes into the path. For example, id 7
     * gives GET v1/paintings/7/assess with no query string. The result is parsed into a single
     * PaintingReport, not a list.
     */
    @GET("v1/paintings/{id}/assess")
    fun getPaintingReport(@Path("id")id: Int): Observable<PaintingReport>

    /**
     * Fetches one page of a painting's events. paintingId fills the path, and limit and offset
     * become query values in parameter order. For example, paintingId 5 with limit 10 and offset
     * 20 gives GET v1/paintings/5/events?limit=10&offset=20. The reply is parsed as a list of
     * PaintingHistory.
     */
    @GET("v1/paintings/{paintingId}/events")
    fun getPaintingHistory(@Path("paintingId")paintingId: Int,
                           @Query("limit")limit: Int,
                           @Query("offset")offset: Int): Observable<ArrayList<PaintingHistory>>

    //画作评论
    @GET("v1/paintings/{painterId}/comments")
    fun getPaintingComment(@Path("painterId")painterId: Int,
                          @Query("limit")limit: Int,
                          @Query("offset")offset: Int): Observable<ArrayList<CommonCommentBean>>

    //用户评论画作
    @FormUrlEncoded
    @POST("v1/paintings/{painterId}/comments")
    fun postPaintingComment(@Path("painterId")painterId: Int,
                            @Field("uid")uid: Int,
                            @Field("content")content: String,
                            @Field("parentId")parentId: Int): Observable<Void>

    //画作认证
    @FormUrlEncoded
    @POST("v1/paintings/{id}")
    fun postPic(@Path("id")id: Int,
                @Field("name")name: String,
                @Field("uid")uid: Int,
                @Field("cover")cover: String,
                @Field("height")height: Double,
                @Field("width")width: Double,
                @Field("style")style: Int,
                @Field("type")type: Int,
                @Field("extra")extra: String): Observable<Void>

    //用户关注画家或画作
    @FormUrlEncoded
    @POST("v1/items/follow")
    fun postFollow(@Field("itemType")itemType: Int,
                   @Field("itemId")itemId: Int,
                   @Field("uid")uid: Int): Observable<Void>

    /**
     * Undoes a follow by posting the same three form fields as postFollow (itemType, itemId and
     * uid) to v1/items/unfollow. A caller can therefore pass the exact values it used to follow.
     * The result is Void, so success shows only as completion without an error.
     */
    @FormUrlEncoded
    @POST("v1/items/unfollow")
    fun postUnfollow(@Field("itemType")itemType: Int,
                     @Field("itemId")itemId: Int,
                     @Field("uid")uid: Int): Observable<Void>

    /**
     * Lists the paintings a user follows. uid goes into the path, whose last segment already reads
     * painting, yet itemType is still sent as a query value. For example, uid 3, itemType 1, limit
     * 10 and offset 0 give GET v1/users/3/follows/painting?itemType=1&limit=10&offset=0.
     */
    @GET("v1/users/{uid}/follows/painting")
    fun getFollowPainting(@Path("uid")uid: Int,
                          @Query("itemType")itemType: Int,
                          @Query("limit")limit: Int,
                          @Query("offset")offset: Int): Observable<ArrayList<Painting>>

    /**
     * Has the same shape as getFollowPainting, with the same parameter order (uid, itemType,
     * limit, offset). Only the last path segment (painter) and the parsed element type (Painter)
     * differ, so a change to one of the two usually needs the same change in the other.
     */
    @GET("v1/users/{uid}/follows/painter")
    fun getFollowPainter(@Path("uid")uid: Int,
                          @Query("itemType")itemType: Int,
                          @Query("limit")limit: Int,
                          @Query("offset")offset: Int): Observable<ArrayList<Painter>>

    /**
     * Unlike the painting and painter follow lists, this method sends no itemType. The query
     * carries only limit and offset, and the reply is parsed as a list of CoursesBean.
     */
    @GET("v1/users/{uid}/follows/course")
    fun getFollowCourse(@Path("uid")uid: Int,
                         @Query("limit")limit: Int,
                         @Query("offset")offset: Int): Observable<ArrayList<CoursesBean>>


    //买了画作实例
    @FormUrlEncoded
    @POST("v1/orders/painting")
    fun buyPainting(@Field("uid")uid: Int,
                    @Field("paintingSellId")paintingSellId: Int,
                    @Field("type")type: Int,
                    @Field("num")num: Int): Observable<SimpleOrder>

    /*******************************************************/
    //获取我的活动
    @GET("v1/users/{uid}/activities")
    fun getMyActivity(@Path("uid")uid: Int,
                      @Query("limit")limit: Int,
                      @Query("offset")offset: Int,
                      @Query("finish")finish: Int): Observable<ArrayList<Activities>>

    //获取活动列表
    @GET("/v1/activities")
    fun fetchActivit(@Query("area")area: String,
                      @Query("activityType")activityType: Int,
                      @Query("offset")offset: Int,
                      @Query("limit")limit: Int): Observable<ArrayList<Activities>>

    //获取活动详情
    @GET("v1/activities/{id}")
    fun fetchActivitDetail(@Path("id")id: Int,
                           @Query("uid")uid: Int): Observable<ActivitiesDetail>

    //获取图墙
    @GET("/v1/activities/{activityId}/photowalls")
    fun fetchPhotoWalls(@Path("activityId")activityId: Int,
                        @Query("offset")offset: Int,
                        @Query("limit")limit: Int): Observable<ArrayList<PhotoWallstBean>>

    /**
     * Adds an entry to an activity's photo wall. activityId fills the path, and content, photo and
     * uid are form fields. photo is sent as a plain form string, not as a multipart file part, so
     * it must already be a string value when this is called. The leading "/" makes the path
     * resolve from the host root.
     */
    @FormUrlEncoded
    @POST("/v1/activities/{activityId}/photowalls")
    fun postPhotos(@Path("activityId")activityId: Int,
                   @Field("content")content: String,
                   @Field("photo")photo: String,
                   @Field("uid")uid: Int): Observable<Void>

    /**
     * Signs a user up for the activity whose id fills the path. uid, name and phone are sent as
     * form fields. For example, id 12 gives POST /v1/activities/12/join with body uid, name and
     * phone. The result is Void, so a caller that needs the new state must fetch it again, for
     * example through fetchActivitDetail.
     */
    @FormUrlEncoded
    @POST("/v1/activities/{id}/join")
    fun postUserJoin(@Path("id")id:Int,
                     @Field("uid")uid: Int,
                     @Field("name")name: String,
                     @Field("phone")phone: String): Observable<Void>

    /**
     * Counterpart of postUserJoin, posting to the quit path of the same activity id. It needs only
     * uid in the form body, not name or phone.
     */
    @FormUrlEncoded
    @POST("/v1/activities/{id}/quit")
    fun postUserQuit(@Path("id")id:Int,
                     @Field("uid")uid: Int): Observable<Void>

    //获取我的画作
    @GET("v1/users/{uid}/paintings")
    fun getMyPaintings(@Path("uid")uid: Int,
                      @Query("status")status: Int,
                      @Query("limit")limit: Int,
                      @Query("offset")offset: Int): Observable<ArrayList<Painting>>

    //用户实名认证
    @FormUrlEncoded
    @POST("v1/users/{uid}/auth")
    fun userAuth(@Field("id")id: Int, @Field("name")name: String, @Field("idCard")idCard: String,
                 @Field("idCardA")idCardA: String, @Field("idCardB")idCardB: String,
                 @Path("uid")uid: Int): Observable<Void>

    //获取用户认证信息
    @GET("v1/users/{uid}/auth")
    fun getUserAuthInfo(@Path("uid")uid: Int): Observable<UserAuthInfo>

    //获取用户信息
    @GET("v1/users/{uid}")
    fun getUserInfo(@Path("uid")uid: Int): Observable<User>

    //获取我赞助的画
    @GET("v1/users/{uid}/paintingSells")
    fun getMySponsor(@Path("uid")uid: Int, @Query("itemType")itemType: Int,
                     @Query("limit")limit: Int, @Query("offset")offset: Int): Observable<ArrayList<Painting>>


    //获取课程列表
    @GET("v1/courses/query")
    fun getHomeCourses(@Query("category")category: String,
                        @Query("limit")limit: Int,
                        @Query("offset")offset: Int): Observable<ArrayList<CoursesBean>>

    //查询课程
    @GET("v1/courses/query")
    fun searchCourses(@Query("category")category: String,
                      @Query("title")title: String,
                      @Query("limit")limit: Int,
                      @Query("offset")offset: Int): Observable<ArrayList<CoursesBean>>

    //查询画家
    @GET("v1/painters")
    fun searchPainter(@Query("limit")limit: Int,
                      @Query("offset")offset: Int,
                      @Query("name")name: String): Observable<ArrayList<Painter>>

    //获取课程详情
    @GET("/v1/courses/{courseId}")
    fun fetchVideoIntro(@Path("courseId")courseId: Int,
                        @Query("uid")uid: Int): Observable<CourseIntroBean>

    //获取课程下的list
    @GET("/v1/courses/{courseId}/items")
    fun fetchVideoList(@Path("courseId")courseId: Int,
                       @Query("limit")limit: Int,
                       @Query("offset")offset: Int): Observable<ArrayList<CourseListBean>>

    //addPlay
    @FormUrlEncoded
    @POST("/v1/courses/items/{itemId}/playUp")
    fun addVideoPlay(@Field("uid")uid: Int,
                     @Path("itemId")itemId: Int): Observable<CourseListBean>

    //下载记录
    @FormUrlEncoded
    @POST("/v1/courses/items/{itemId}/download")
    fun postVideoDownLoad(@Field("uid")uid: Int,
                          @Path("itemId")itemId: Int): Observable<Void>

    //获取课程评论
    @GET("/v1/courses/{courseId}/comments")
    fun fetchCourseCommentsList(@Path("courseId")courseId: Int,
                                @Query("limit")limit: Int,
                                @Query("offset")offset: Int): Observable<ArrayList<CommonCommentBean>>

    //用户评论
    @FormUrlEncoded
    @POST("/v1/courses/{courseId}/comments")
    fun postCourseComment(@Path("courseId")courseId: Int,
                          @Field("uid")uid: Int,
                          @Field("content")content: String,
                          @Field("parentId")parentId: Int): Observable<Void>

    //获取支付信息
    @GET("/v1/orders/preInfo/course")
    fun fetchAdvanceOrder(@Query("courseId")courseId: Int, @Query("uid")uid: Int): Observable<AdvanceOrderBean>

    //获取问卷
    @GET("/v1/questions")
    fun fetchQuestion(): Observable<ArrayList<QuestionDto>>

    //post问卷答案
    @POST("/v1/questions/answers")
    fun postAnswers(@Body questionnaireAnswerForm: QuestionnaireAnswerForm): Observable<AnswersResponse>

    //获取测试课程
    @GET("v1/questions/result")
    fun getTestResult(@Query("uid")uid: Int): Observable<AnswersResponse>

    //订单支付
    @FormUrlEncoded
    @POST("/v1/orders/course")
    fun postCourseOrder(@Field("uid")uid: Int,
                        @Field("courseId")courseId: Int): Observable<PayVideoSuccess>

    //视频直接支付
    @FormUrlEncoded
    @POST("/v1/orders/{orderId}/pay")
    fun postOrder(@Path("orderId")orderId: Int,
                  @Field("payType")payType: Int,
                  @Field("payPassword")payPassword: String): Observable<Void>

    //支付订单
    @FormUrlEncoded
    @POST("v1/orders/{orderId}/pay")
    fun pay(@Path("orderId")orderId: Int,
            @Field("payType")payType: Int,
            @Field("payPassword")payPassword: String): Observable<PayBean>


    //订单取消
    @FormUrlEncoded
    @POST("v1/orders/{orderId}/cancel")
    fun cancelOrder(@Path("orderId")orderId: Int,@Field("uid")uid: Int,
                    @Field("payType")payType: Int): Observable<Void>

    //获取我的课程
    @GET("v1/users/{uid}/courses")
    fun getMyCourses(@Path("uid")uid: Int,
                        @Query("limit")limit: Int,
                        @Query("offset")offset: Int): Observable<ArrayList<CoursesBean>>

    //获取账户余额
    @GET("v1/users/{uid}/wallet")
    fun getMyPurse(@Path("uid")uid: Int): Observable<Purse>

    //获取账户收支明细
    @GET("v1/users/{uid}/wallet/changeLogs")
    fun getPurseHistory(@Path("uid")uid: Int, @Query("limit")limit: Int,
                        @Query("offset")offset: Int): Observable<ArrayList<PurseHistory>>

    //获取用户银行卡信息
    @GET("v1/walletAccounts")
    fun getCards(@Query("uid")uid: Int, @Query("offset")offset: Int,
                 @Query("limit")limit: Int): Observable<ArrayList<Card>>

    //添加银行卡信息
    @FormUrlEncoded
    @POST("v1/walletAccounts")
    fun addCard(@Field("name")name: String, @Field("num")num: String,
                @Field("channel")channel: String, @Field("uid")uid: Int): Observable<Void>

    //删除银行卡
    @POST("v1/walletAccounts/{id}/delete")
    fun deleteCard(@Path("id")id: Int): Observable<Void>

    //设置支付密码
    @FormUrlEncoded
    @POST("v1/users/{uid}/payPassword")
    fun setPayPwd(@Path("uid")uid: Int, @Field("payPassword")payPassword: String, @Field("code")code: String): Observable<Void>

    //充值
    @FormUrlEncoded
    @POST("v1/orders/charge")
    fun recharge(@Field("charge")charge: Double, @Field("uid")uid: Int): Observable<SimpleOrder>

    //提现
    @FormUrlEncoded
    @POST("v1/withdraws")
    fun withdraw(@Field("accountId")accountId: Int, @Field("account")account: String, @Field("bankName")type: String,
                 @Field("name")name: String, @Field("money")money: Double, @Field("payPassword")payPassword: String,
                 @Field("uid")uid: Int): Observable<Void>

    //重置密码
    @FormUrlEncoded
    @POST("v1/users/{uid}/password")
    fun resetPwd(@Path("uid")uid: Int, @Field("oldPassword")oldPassword: String, @Field("password")password: String): Observable<Void>

    //登出
    @POST("v1/users/{uid}/logout")
    fun logOut(@Path("uid")uid: Int): Observable<Void>

    //修改账户信息
    @FormUrlEncoded
    @POST("v1/users/{uid}/profile")
    fun updateProfile(@Path("uid")uid: Int, @Field("avatar")avatar: String, @Field("nickname")nickname: String,
                      @Field("gender")gender: Int): Observable<Void>

    //获取推广画作
    @GET("v1/promotions/byPainting")
    fun getSharePainting(@Query("limit")limit: Int, @Query("offset")offset: Int): Observable<ArrayList<SharePainting>>

    //获取推广画家
    @GET("v1/promotions/byPainter")
    fun getSharePainter(@Query("limit")limit: Int, @Query("offset")offset: Int): Observable<ArrayList<SharePainter>>

    //获取推广排行
    @GET("v1/promotions/rankings")
    fun getShareRank(@Query("limit")limit: Int, @Query("offset")offset: Int): Observable<ArrayList<ShareRank>>

    //获取积分
    @GET("v1/integrals/byUsers/{uid}")
    fun getMyIntegral(@Path("uid")uid: Int): Observable<Integral>

    //获取积分收取明细
    @GET("v1/integrals/byUsers/{uid}/log")
    fun getIntegralHistory(@Path("uid")uid: Int, @Query("limit")limit: Int,
                           @Query("offset")offset: Int): Observable<ArrayList<IntegralHistory>>

    //获取消息列表
    @GET("v1/users/{uid}/messages")
    fun getMessages(@Path("uid")uid: Int, @Query("limit")limit: Int,
                    @Query("offset")offset: Int): Observable<ArrayList<Message>>

    //标识消息为“已读”
    @FormUrlEncoded
    @POST("v1/messages/reset")
    fun readMsg(@Field("uid")uid: Int): Observable<Void>

    //获取预埋订单信息
    @GET("v1/orders/preInfo/painting")
    fun getOrderPreInfo(@Query("paintingSellId")paintingSellId: Int, @Query("itemType")itemType: Int): Observable<PaintingPreOrder>

    //获取合作伙伴列表
    @GET("/v1/users/{uid}/relations")
    fun fetchDistribution(@Path("uid")uid: Int, @Query("offset")offset: Int,
                           @Query("limit")limit: Int): Observable<ArrayList<Distribution>>

    //获取分销明细
    @GET("v1/users/child/{childrenId}/distribution")
    fun fetchDistributionDetail(@Path("childrenId")childrenId: Int,
                                 @Query("limit")limit: Int,
                                 @Query("offset")offset: Int): Observable<ArrayList<DistributionDetail>>

    /**
     * Sets a remark on one child user of a user. Two path values are filled in order, so uid 3 and
     * childrenId 9 give POST /v1/users/3/child/9/remark with the form body remark=<text>. Unlike
     * the other write calls in this interface, which return Void, this one parses a PutResponse
     * from the reply.
     */
    @FormUrlEncoded
    @POST("/v1/users/{uid}/child/{childrenId}/remark")
    fun updateUserRemark(@Path("uid")uid: Int, @Path("childrenId")childrenId: Int,
                         @Field("remark")remark: String): Observable<PutResponse>
}
