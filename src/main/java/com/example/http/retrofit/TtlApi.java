package com.example.http.retrofit;

import com.example.bean.ActivityBean;
import com.example.bean.CardVoucherBean;
import com.example.bean.CheckUserBean;
import com.example.bean.CunQianGuanBean;
import com.example.bean.EmailDetailBean;
import com.example.bean.GameMachineBean;
import com.example.bean.HappyTimeBean;
import com.example.bean.HomeEmailData;
import com.example.bean.HomeTaskBean;
import com.example.bean.IndexBean;
import com.example.bean.JpWheelBean;
import com.example.bean.LuckyTreeBean;
import com.example.bean.RechargeBean;
import com.example.bean.SerchMachineBean;
import com.example.bean.UserInfo;
import com.example.bean.VersionBean;
import com.example.bean.ZhiKanKongXianBean;
import com.example.http.bean.AboutUsBean;
import com.example.http.bean.EveryDayGifBean;
import com.example.http.bean.MemberCenterBean;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service of the game server (base URL ApiMsgRetrofit.URL). Every call is a POST to the
 * method's own name; the String argument is HttpBody.toJson(), further arguments go in the query.
 */
public interface TtlApi {

    /* 启动、登录 */

    @POST("appUpgradeCheck")
    Call<JsonResult<VersionBean>> appUpgradeCheck(@Query("version_num") String versionNum,
                                                  @Query("phoneSys") String phoneSys,
                                                  @Query("channel") String channel);

    @POST("loginByCode")
    Call<JsonResult<UserInfo>> loginByCode(@Body String body);

    @POST("wechatLogin")
    Call<JsonResult<UserInfo>> wechatLogin(@Body String body);

    @POST("wechatLoginByCode")
    Call<JsonResult<UserInfo>> wechatLoginByCode(@Body String body);

    @POST("phoneLogin")
    Call<JsonResult<UserInfo>> phoneLogin(@Body String body);

    @POST("visitorLogin")
    Call<JsonResult<UserInfo>> visitorLogin(@Body String body);

    @POST("getUtilInitData")
    Call<JsonResult<AboutUsBean.AboutUsData>> getUtilInitData(@Body String body);

    /* 大厅 */

    @POST("getIndexData")
    Call<JsonResult<IndexBean>> getIndexData(@Body String body);

    @POST("getMemberCenter")
    Call<JsonResult<MemberCenterBean>> getMemberCenter(@Body String body);

    @POST("loginUpdateVersion")
    Call<JsonResult<VersionBean>> loginUpdateVersion(@Query("user_id") String userId,
                                                     @Query("device_id") String deviceId,
                                                     @Query("phoneSys") String phoneSys,
                                                     @Query("channel") String channel);

    @POST("checkUserIsInGame")
    Call<JsonResult<CheckUserBean>> checkUserIsInGame(@Body String body);

    @POST("checkUserVip")
    Call<JsonResult<CheckUserBean>> checkUserVip(@Body String body);

    @POST("getCardVoucherList")
    Call<JsonResult<CardVoucherBean>> getCardVoucherList(@Body String body);

    @POST("getTaskList")
    Call<JsonResult<HomeTaskBean>> getTaskList(@Body String body);

    @POST("receivedReward")
    Call<JsonResult<Object>> receivedReward(@Body String body);

    @POST("receivedGoldCoins")
    Call<JsonResult<String>> receivedGoldCoins(@Body String body);

    @POST("getEveryDayGift")
    Call<JsonResult<EveryDayGifBean>> getEveryDayGift(@Body String body);

    @POST("getEmailList")
    Call<JsonResult<HomeEmailData>> getEmailList(@Body String body);

    @POST("getEmailDetails")
    Call<JsonResult<EmailDetailBean.EmailDetailData>> getEmailDetails(@Body String body);

    @POST("h5GameXXlLogin")
    Call<ResponseBody> h5GameXXlLogin(@Body String body);

    /* 活动 */

    @POST("activityList")
    Call<JsonResult<ActivityBean>> activityList(@Body String body);

    @POST("luckyTree")
    Call<JsonResult<LuckyTreeBean>> luckyTree(@Body String body);

    @POST("cunQianGuan")
    Call<JsonResult<CunQianGuanBean>> cunQianGuan(@Body String body);

    @POST("getJpWheelInfo")
    Call<JsonResult<JpWheelBean>> getJpWheelInfo(@Body String body);

    @POST("happyTime")
    Call<JsonResult<HappyTimeBean>> happyTime(@Body String body);

    /* 机器 */

    @POST("getMachineList")
    Call<JsonResult<GameMachineBean>> getMachineList(@Body String body);

    @POST("getCollectMachineList")
    Call<JsonResult<GameMachineBean>> getCollectMachineList(@Body String body);

    @POST("zhiKanKongXian")
    Call<JsonResult<ZhiKanKongXianBean>> zhiKanKongXian(@Body String body);

    @POST("searchMachineList")
    Call<JsonResult<SerchMachineBean>> searchMachineList(@Body String body);

    @POST("getSearchDetail")
    Call<JsonResult<SerchMachineBean>> getSearchDetail(@Body String body);

    /**
     * The answer is read as raw text: the callers hand the whole envelope on to the room.
     */
    @POST("findMachineById")
    Call<ResponseBody> findMachineById(@Body String body,
                                       @Query("device_id") String deviceId,
                                       @Query("phoneSys") String phoneSys);

    /* 充值 */

    /**
     * The answer is the Alipay order string, or a JSON {code, info} when refused.
     */
    @POST("alipay")
    Call<ResponseBody> alipay(@Body String body);

    @POST("getRechargeList")
    Call<JsonResult<RechargeBean>> getRechargeList(@Body String body);

    /* 积分、小游戏 */

    @POST("getIntegralRank")
    Call<JsonResult<List<UserInfo>>> getIntegralRank(@Body String body);

    @POST("getH5GameList")
    Call<JsonResult<List<IndexBean.indexIconList>>> getH5GameList(@Body String body);
}
