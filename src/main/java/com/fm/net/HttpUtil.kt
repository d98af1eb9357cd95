/*
 * Wraps one shared OkHttpClient for the net package. It offers an asynchronous GET that hands the
 * raw body stream to a NetStreamResponse listener, plus blocking GET and JSON POST calls that
 * return the Response. A string helper reads the POST body for the caller. JSON POSTs carry an
 * auth_token cookie whose value depends on the test-server flag.
 */
package com.fm.net

import android.util.Log
import com.daltedex.business.bbase
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object HttpUtil {
/**
 * Created once and reused by every call, so connection pools and dispatcher threads are shared.
 */
private val httpClient = OkHttpClient()

val JSON = MediaType.parse("application/json; charset=utf-8")

fun getByAsynchronous(url: String, streamResponse: NetStreamResponse) {
    Log.i("net", "get1")
    val request = Request.Builder()
        .url(url)
        .build()
    Log.i("net", "get2")
    httpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            Log.e("net", "onFailure " + e)
            streamResponse.onFailure(e)
        }

        override fun onResponse(call: Call?, response: Response?) {

            // Runs on an OkHttp background thread. A null response or body reaches the listener as
            // a null stream.
            streamResponse.onResponse(response?.body()?.byteStream())
            // The body is the listener's to read, so only the status is logged.
            Log.i("net", "onResponse " + response?.code())

        }
    })
}

@Throws(IOException::class)
fun get(url: String): Response {
    val request = Request.Builder()
        .url(url)
        .build()
    return httpClient.newCall(request).execute()
}

fun encode(str: String): String {
    return URLEncoder.encode(str, "UTF-8")
}

@Throws(IOException::class)
fun postByJson(url: String, json: String): Response {
    val body = RequestBody.create(JSON, json)
    val request = Request.Builder()
        .url(url)
        .addHeader("Cookie", "auth_token=${getToken()}")
        .post(body)
        .build()
    return httpClient.newCall(request).execute()
}

private fun getToken(): String {
    return if (NetConstant.testServer) {
        "YOUR_TEST_AUTH_TOKEN"
    } else {
        bbase.getToken()
    }
}


fun postByJsonGetString(url: String,json: String): String{
    // A missing body yields an empty string, while an IOException from the call still propagates
    // to the caller.
    return  postByJson(url, json).body()?.string()?: ""
}
}
