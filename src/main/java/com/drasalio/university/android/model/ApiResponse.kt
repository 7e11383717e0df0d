package com.drasalio.university.android.model

/**
 * The server's envelope: every answer carries its data under "result".
 */
class ApiResponse<T>(val result: T)
