/*
 * Retrofit interface for the two like lists. Both GETs send the token, a page number and per_page
 * and answer one page in the Result envelope. Both form POSTs remove to_id from their list and
 * answer a Result with no data.
 */
package com.zendenex.dating.net;

import com.zendenex.dating.model.UserInfoList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The app's HTTP API. */
public interface ApiService {
	@GET("like/you_like")
	Call<Result<UserInfoList>> queryYouLikeUsers(@Query("token") String token, @Query("page") int page, @Query("per_page") int per_page);

	@GET("like/like_you")
	Call<Result<UserInfoList>> queryLikeYouUsers(@Query("token") String token, @Query("page") int page, @Query("per_page") int per_page);

	@FormUrlEncoded
	@POST("like/you_like/delete")
	Call<Result<Void>> deleteYouLikeList(@Field("token") String token, @Field("to_id") int to_id);

	@FormUrlEncoded
	@POST("like/like_you/delete")
	Call<Result<Void>> deleteLikeYouList(@Field("token") String token, @Field("to_id") int to_id);
}
