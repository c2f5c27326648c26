/*
 * Retrofit interface for room requests. Its paths are relative, such as "room/create", so Retrofit
 * resolves them against the base URL of the instance that creates it. Every method is a POST.
 * Methods that send values use @FormUrlEncoded with @Field, and the rest post an empty body. Each
 * response is wrapped in Result, with the room payload typed per call.
 */
package com.welsalio.app.api.interfaces;

import com.welsalio.app.api.pojo.Result;
import com.welsalio.app.api.pojo.user.RoomUser;
import com.welsalio.app.api.pojo.video.RoomListData;
import com.welsalio.app.api.pojo.video.Room;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 房间数据请求
 */
public interface RoomService {
    /**
     * 房间列表
     */
    @POST("room/roomList")
    Call<Result<List<Room>>> getRoomList();

    /**
     * 创建房间，返回 token 与 room（同进入房间）
     */
    @FormUrlEncoded
    @POST("room/create")
    Call<Result<Map<String, Object>>> createRoom(@Field("room_name") String room_name, @Field("user_id") String user_id,
                                  @Field("room_type") int room_type, @Field("room_image") String room_image,
                                  @Field("vod_id") String vod_id);

    /**
     * This overload of createRoom posts to the same path with no fields. It expects a single Room,
     * whereas the form version returns a map.
     */
    @POST("room/create")
    Call<Result<Room>> createRoom();

    /**
     * 搜索房间
     */
    @FormUrlEncoded
    @POST("room/intoRoom")
    Call<Result<Room>> searchRoom(@Field("room_id") String room_id);

    /**
     * 随机房间
     */
    @POST("room/randomRoom")
    Call<Result<Room>> randomRoom();

    /**
     * 房间用户列表
     */
    @FormUrlEncoded
    @POST("room/getRoomUserList")
    Call<Result<List<RoomUser>>> getRoomUserList(@Field("room_id") String room_id, @Field("user_id") String user_id);

    /**
     * 移除房间成员
     */
    @FormUrlEncoded
    @POST("room/remove_room_user")
    Call<Result<String>> removeRoomUser(@Field("room_id") String room_id, @Field("user_id") String user,
                                        @Field("remove_id") String remove_id);

    /**
     * Result is used raw here, so its payload has no declared type and callers get it unchecked.
     */
    @FormUrlEncoded
    @POST("room/remove_room")
    Call<Result> removeRoom(@Field("room_id") String room_id);

    /**
     * The page number is sent as the field "page", unlike the "pg" used by other services.
     */
    @FormUrlEncoded
    @POST("room/roomListPage")
    Call<Result<RoomListData>> pageRoomList(@Field("page") int page);

    /**
     * Returns the same RoomListData shape as pageRoomList. The field name dev_Key is sent with its
     * mixed case exactly as written.
     */
    @FormUrlEncoded
    @POST("room/getAllRoom")
    Call<Result<RoomListData>> getRoomAll(@Field("key") String key, @Field("dev_Key") String dev_Key);
}
