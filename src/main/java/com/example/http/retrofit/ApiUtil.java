/*
 * Keeps the header token, its expire and refresh times and a check flag as process-wide statics
 * with plain accessors. getTtlApi builds the TtlApi service from the shared ApiMsgRetrofit.
 */
package com.example.http.retrofit;

public class ApiUtil {
    public static String mHeaderToken = "";

    public static long mHeaderTokenExpiretime =0;
    public static long mHeaderTokenRefreshtime=0;

    public static boolean mIsCheckHeadToken;


    public static void setHeaderToken(String token){
        mHeaderToken = token;
    }

    public static String getHeaderToken(){
        return mHeaderToken;
    }

    public static void setIsCheckHeadToken(boolean check){
        mIsCheckHeadToken = check;
    }

    public static boolean getIsCheckHeadToken(){
        return mIsCheckHeadToken;
    }

    /**
     * The token is read only when ApiMsgRetrofit is first created, so setHeaderToken alone does
     * not change later requests; ApiMsgRetrofit.resetRetrofit is needed for that. Each call
     * creates a new TtlApi proxy.
     */
    public static TtlApi getTtlApi(){
        return ApiMsgRetrofit
                .getInstance(mHeaderToken)
                .getRetrofit()
                .create(TtlApi.class);
    }

    public static void setHeaderTokenExpiretime(long expiretime){
        mHeaderTokenExpiretime = expiretime;
    }

    public static long getHeaderTokenExpiretime(){
        return mHeaderTokenExpiretime;
    }

    public static void setHeaderTokenRefreshtime(long refreshtime){
        mHeaderTokenRefreshtime = refreshtime;
    }

    public static long getHeaderTokenRefreshtime(){
        return mHeaderTokenRefreshtime;
    }
}
