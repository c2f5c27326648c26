package com.welsalio.short_video.http;

import com.welsalio.app.api.pojo.Result;
import com.welsalio.short_video.http.pojo.OPPOData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <p>描述：</>其他 Service
 */
public interface OtherService {

    /***
     * oppo 数据查询
     * @param oaid -
     * @param imei -
     * @return
     */
    @FormUrlEncoded
    @POST("/api.php/Provide/oppo_query")
    public Call<Result<OPPOData>> queryOPPOData(@Field("oaid") String oaid,
                                                @Field("imei") String imei);

    /***
     * vivo 上传
     * @param oaid -
     * @param imei -
     * @param packName -
     * @return -
     */
    @GET("/api.php/Vivo/reporting")
    public Call<Result<Object>> reportingVivo(@Query("oaid") String oaid,
                                              @Query("imei") String imei,
                                              @Query("packName") String packName);

}
