package com.example.buckty.data.remote

object ApiConstants {
    /**
     * Retrofit needs the trailing slash so relative paths resolve under api/.
     */
    const val BASE_URL = "https://backend.example/api/"

    const val FILE_BASE_URL = "https://files.example"

    const val SUPABASE_URL = "https://project.supabase.example"

    const val SUPABASE_ANON_KEY = "public-anon-key"

    /**
     * The system property buckty.server (e.g. http://127.0.0.1:8080) takes the place of the scheme
     * and host of a URL above, so the app talks to servers on this machine; unset, the URL stays.
     */
    fun resolve(url: String): String =
        System.getProperty("buckty.server")?.let { url.replaceFirst(Regex("^https://[^/]+"), it) } ?: url
}
