/*
 * Declares a multipart upload: the caller builds the MultipartBody.Part, including its field name
 * and file, and the server answers with an ApiUploadBO.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.model.ApiUploadBO

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileApi {

    @Multipart
    @POST("api/file/upload")
    fun uploadImage(@Part file: MultipartBody.Part): Single<ApiResponse<ApiUploadBO>>
}
