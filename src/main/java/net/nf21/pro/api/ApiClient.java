/*
 * Builds the Retrofit proxy for ApiService: an OkHttp client with fixed timeouts and no response
 * cache, the base URL from MyApplication.apiUrl, and Gson to turn JSON bodies into the callback
 * and model classes.
 */
package net.nf21.pro.api;

import java.util.concurrent.TimeUnit;

import net.nf21.pro.activities.MyApplication;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static ApiService createApiService() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Each call builds a new client, so a request may wait up to 5 s to connect, 10 s to send
        // and 30 s for response data to arrive.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cache(null)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(ApiService.class);
    }

}
