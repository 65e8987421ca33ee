package com.example.buckty.data.remote

object ApiConstants {
    /**
     * Retrofit needs the trailing slash so relative paths resolve under api/.
     */
    const val BASE_URL = "https://backend.example/api/"

    const val FILE_BASE_URL = "https://files.example"
}
