package com.welsalio.socket.http.service;

import com.welsalio.app.api.pojo.Result;
import com.welsalio.socket.together.fragment.RoomFragment;
import com.welsalio.socket.together.fragment.UserListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 一起看房间服务
 */
public interface WebSocketService {

    /**
     * 分类下的房间列表，分类为 null 时不限
     */
    @GET("together/room_list")
    Call<Result<RoomFragment.ResponseRoomListEntry>> getRoomList(@Query("type_pid") Integer type_pid, @Query("type_id") Integer type_id, @Query("page") int page);

    /**
     * 进入房间（room_number、user_id），返回 token 与 room
     */
    @FormUrlEncoded
    @POST("together/into_room")
    Call<Result<Map<String, Object>>> intoRoom(@FieldMap Map<String, Object> params);

    /**
     * 随机房间号（type、user_id）
     */
    @FormUrlEncoded
    @POST("together/random_room")
    Call<Result<String>> randomRoomNumber(@FieldMap Map<String, Object> params);

    /**
     * 房间成员或黑名单（user_id、room_number、type），仅房主可取
     */
    @FormUrlEncoded
    @POST("together/user_list")
    Call<Result<UserListFragment.Response>> getUserList(@FieldMap Map<String, Object> params);
}
