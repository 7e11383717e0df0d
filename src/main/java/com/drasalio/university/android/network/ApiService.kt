package com.drasalio.university.android.network

import com.drasalio.university.android.model.ApiResponse
import com.drasalio.university.android.model.entity.Entity
import com.drasalio.university.android.model.material.Result
import com.drasalio.university.android.model.subcat.GroupedPageItemModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The content server's calls; each answers with a JSON object whose "result" holds the data.
 */
interface ApiService {

    /**
     * This answer is not wrapped in ApiResponse; Entity's own result field holds the page.
     */
    @GET("api/entity")
    fun getEntityList(@Query("title") title: String): Observable<Entity>

    /**
     * Unlike getEntityList, this answer is wrapped in ApiResponse, so the page is read from
     * result.
     */
    @GET("api/material")
    fun getMaterialList(@Query("type") type: String): Observable<ApiResponse<Result>>

    /** Groups of sub-categories by group name, nested one level deeper: result.result. */
    @GET("api/subcat")
    fun getSubCatList(@Query("type") type: String): Observable<ApiResponse<ApiResponse<Map<String, List<GroupedPageItemModel>>>>>
}
