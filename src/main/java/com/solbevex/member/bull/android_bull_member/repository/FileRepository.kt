/*
 * Uploads local image files as multipart parts named docFile and returns the URL from each server
 * response, after ApiMapper.createSingle() converts it.
 */
package com.solbevex.member.bull.android_bull_member.repository

import android.annotation.SuppressLint
import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.api.FileApi
import com.solbevex.member.bull.android_bull_member.common.ApiMapper
import com.solbevex.member.bull.android_bull_member.common.BaseRepository
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FileRepository : BaseRepository() {
    private val fileApi = ApiFactory.createApiWithToken(FileApi::class.java)

    @SuppressLint("CheckResult")
    fun uploadImages(images: List<String>): Single<List<String>> {
        // Files and request bodies are built here, when uploadImages is called, not when the
        // result is subscribed; uploadImage defers this work into its chain.
        val singles = images.map { img ->
            val file = File(img)
            val reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val part = MultipartBody.Part.createFormData("docFile", file.name, reqFile)
            fileApi.uploadImage(part).map(ApiMapper.createSingle())
        }
        // Single.merge subscribes to every upload at once, so URLs arrive in completion order, not
        // input order. One failed upload fails the whole list, and an empty input yields an empty
        // list.
        return Single.merge(singles)
            .map { it.url }
            .toList()
    }

    fun uploadImage(image: String): Single<String> {
        return Single.just(image)
            .map { img -> File(img) }
            .flatMap {
                val reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), it)
                val part = MultipartBody.Part.createFormData("docFile", it.name, reqFile)
                fileApi.uploadImage(part)
            }.map(ApiMapper.createSingle())
            .map { it.url }
    }

}
