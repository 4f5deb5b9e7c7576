/*
 * Retrofit interface whose calls each return an Observable that sends the POST when subscribed.
 * Three calls use fixed paths resolved against the base URL. The rest take the full address as an
 * @Url argument, which replaces the base URL. Calls returning ResponseBody leave the reply raw for
 * the caller to decode, as CheckPayStatusFragment does with CodecUtils.
 */
package com.lorlenix.wygamesdk.request;

import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The SDK server's endpoints. Init has its own path under the base URL; the others are posted to
 * the URL that the init reply configured. Bodies are CodecUtils-encoded and carry a sign header.
 */
public interface RequestService {

    @POST("api/init")
    Observable<ResponseBody> init(@Header("sign") String sign, @Body RequestBody body);

    /**
     * The two alipay calls take no sign header, and their replies are converted straight into
     * ResultContent rather than left raw.
     */
    @POST("api/alipay/init")
    Observable<ResultContent<ResultAlipayInitBody>> alipayInit(@Body RequestBody body);

    @POST("api/alipay/tx_init")
    Observable<ResultContent<ResultAlipayInitBody>> txAlipayInit(@Body RequestBody body);

    /**
     * The caller supplies the full address; a relative one would still be resolved against the
     * base URL.
     */
    @POST
    Observable<ResponseBody> createOrder(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> redirectInit(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> login(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> register(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> realName(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> sendAplist(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> subscribe(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> sendRoleInfo(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> getVerificationCode(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> recoverPwd(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> wxBind(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> bindPhone(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /**
     * Carries the order id built by RequestParams.buildCheckOrderParams; CheckPayStatusFragment
     * maps its reply to paid, unpaid or failed.
     */
    @POST
    Observable<ResponseBody> checkOrderState(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> openCloseApp(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> adView(@Url String url, @Header("sign") String sign, @Body RequestBody body);
}
