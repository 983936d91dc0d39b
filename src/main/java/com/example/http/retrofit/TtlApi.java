package com.example.http.retrofit;

import com.example.bean.ActivityBean;
import com.example.bean.CardVoucherBean;
import com.example.bean.CheckUserBean;
import com.example.bean.CouponBean;
import com.example.bean.CunQianGuanBean;
import com.example.bean.EmailDetailBean;
import com.example.bean.EmptyBean;
import com.example.bean.ExperienceLevelBean;
import com.example.bean.GameMachineBean;
import com.example.bean.GameRecordBean;
import com.example.bean.HappyTimeBean;
import com.example.bean.HomeEmailData;
import com.example.bean.HomeHelpBean;
import com.example.bean.HomeTaskBean;
import com.example.bean.AddressBean;
import com.example.bean.IntegralGoodsBean;
import com.example.bean.IntegralOrderBean;
import com.example.bean.IntegralRecordBean;
import com.example.bean.WeekJackpotBean;
import com.example.bean.IndexBean;
import com.example.bean.JpWheelBean;
import com.example.bean.LuckyTreeBean;
import com.example.bean.PersonalBean;
import com.example.bean.RechargeBean;
import com.example.bean.SerchMachineBean;
import com.example.bean.UploadImgBean;
import com.example.bean.UserInfo;
import com.example.bean.VersionBean;
import com.example.bean.ZhiKanKongXianBean;
import com.example.http.bean.AboutUsBean;
import com.example.http.bean.EveryDayGifBean;
import com.example.http.bean.FuYouPayBean;
import com.example.http.bean.KqPayBean;
import com.example.http.bean.MemberCenterBean;
import com.example.http.bean.WechatBean;
import com.example.http.bean.WechatMiniPayBean;
import com.example.http.bean.YbPayBean;
import com.example.http.bean.YinShengPayBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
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

    @POST("bindPhone")
    Call<JsonResult<Object>> bindPhone(@Body String body);

    @POST("realNameAuth")
    Call<JsonResult<Object>> realNameAuth(@Body String body);

    @POST("getEmailList")
    Call<JsonResult<HomeEmailData>> getEmailList(@Body String body);

    @POST("getEmailDetails")
    Call<JsonResult<EmailDetailBean.EmailDetailData>> getEmailDetails(@Body String body);

    /** a finished task's reward (zt "1"): {user_id, task_id}; answers the new user_cost */
    @POST("receiveTaskReward")
    Call<JsonResult<UserInfo>> receiveTaskReward(@Body String body);

    /* 积分商城、地址、奖池 */

    @POST("getIntegralGoodsList")
    Call<JsonResult<IntegralGoodsBean>> getIntegralGoodsList(@Body String body);

    /** {user_id, goods_id}; answers the new user_integral */
    @POST("exchangeIntegralGoods")
    Call<JsonResult<UserInfo>> exchangeIntegralGoods(@Body String body);

    /** {user_id, type, page} */
    @POST("getIntegralRecord")
    Call<JsonResult<IntegralRecordBean>> getIntegralRecord(@Body String body);

    /** {user_id, page} */
    @POST("getIntegralOrderList")
    Call<JsonResult<IntegralOrderBean>> getIntegralOrderList(@Body String body);

    @POST("getAddressList")
    Call<JsonResult<AddressBean>> getAddressList(@Body String body);

    /** {user_id, address_id ("" for a new one), name, phone, address, is_default} */
    @POST("saveAddress")
    Call<JsonResult<Object>> saveAddress(@Body String body);

    @POST("getWeekJackpot")
    Call<JsonResult<WeekJackpotBean>> getWeekJackpot(@Body String body);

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

    /** the charter (包机) packages: {user_id, type, is_baoji} */
    @POST("getRecharge_BaojiList")
    Call<JsonResult<RechargeBean>> getRecharge_BaojiList(@Body String body);

    /*
     * The pay calls of RechargeCoinDialog, body {user_id, list_id, type, is_first, voucher_id}
     * (some with channel / payway). Each answers an order for one channel.
     */

    /** The UnionPay tn, or a JSON {code, info} when refused. */
    @POST("unionpay")
    Call<ResponseBody> unionpay(@Body String body);

    /** No envelope: no code = the mini program miniGId at fullPage; a code = refused (info). */
    @POST("kqPay")
    Call<KqPayBean> kqPay(@Body String body);

    @POST("hftxPay")
    Call<KqPayBean> hftxPay(@Body String body);

    /** No envelope: the signed WeChat Pay order. */
    @POST("wechatPay")
    Call<WechatBean> wechatPay(@Body String body);

    /** No envelope: code "00000" = ok; payway SDK_PAY / H5_PAY, channel WECHAT / ALIPAY. */
    @POST("ybPay")
    Call<YbPayBean> ybPay(@Body String body);

    /** No envelope: code "200" = ok; channel WECHAT (prePayTn) / ALIPAY (result). */
    @POST("yinShengPay")
    Call<YinShengPayBean> yinShengPay(@Body String body);

    @POST("yinShengDaTuPay")
    Call<YinShengPayBean> yinShengDaTuPay(@Body String body);

    @POST("yinShengYuMoPay")
    Call<YinShengPayBean> yinShengYuMoPay(@Body String body);

    @POST("wechatMiniPay")
    Call<JsonResult<WechatMiniPayBean>> wechatMiniPay(@Body String body);

    /** channel WECHAT / ALIPAY; the page that pays */
    @POST("fuYouPay")
    Call<JsonResult<FuYouPayBean>> fuYouPay(@Body String body);

    @POST("newWechatPay")
    Call<JsonResult<WechatBean>> newWechatPay(@Body String body);

    @POST("newYuMoWechatPay")
    Call<JsonResult<WechatBean>> newYuMoWechatPay(@Body String body);

    /** {user_id, type, use_status, page}: one page of vouchers, empty past the last */
    @POST("getUserCoupon")
    Call<JsonResult<CouponBean>> getUserCoupon(@Body String body);

    /* 积分、小游戏 */

    @POST("getIntegralRank")
    Call<JsonResult<List<UserInfo>>> getIntegralRank(@Body String body);

    @POST("getH5GameList")
    Call<JsonResult<List<IndexBean.indexIconList>>> getH5GameList(@Body String body);

    @POST("collectMachine")
    Call<JsonResult<EmptyBean>> collectMachine(@Body String body);

    @POST("cancelCollectMachine")
    Call<JsonResult<EmptyBean>> cancelCollectMachine(@Body String body);

    /* 个人中心、资料、设置、等级、记录、帮助 */

    @POST("getPersonalData")
    Call<JsonResult<PersonalBean>> getPersonalData(@Body String body);

    @Multipart
    @POST("uploadFile")
    Call<JsonResult<UploadImgBean>> uploadFile(@Part MultipartBody.Part file);

    @POST("updateUserPersonalInfo")
    Call<JsonResult<Object>> updateUserPersonalInfo(@Body String body);

    @POST("updateUserSetUp")
    Call<JsonResult<Object>> updateUserSetUp(@Body String body);

    @POST("cancelAccount")
    Call<JsonResult<Object>> cancelAccount(@Body String body);

    @POST("getExperienceLevel")
    Call<JsonResult<ExperienceLevelBean>> getExperienceLevel(@Body String body);

    @POST("receiveExperienceRewards")
    Call<JsonResult<Object>> receiveExperienceRewards(@Body String body);

    @POST("getGameRecordLog")
    Call<JsonResult<GameRecordBean>> getGameRecordLog(@Body String body);

    @POST("getGameRecord")
    Call<JsonResult<GameRecordBean>> getGameRecord(@Body String body);

    @POST("getQuestionGroup")
    Call<JsonResult<HomeHelpBean>> getQuestionGroup();
}
