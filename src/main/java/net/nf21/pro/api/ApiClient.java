package net.nf21.pro.api;

import java.util.concurrent.TimeUnit;

import net.nf21.pro.utils.AppUtils;

import okhttp3.OkHttpClient;
import okhttp3.c_2;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static ApiService createApiService() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .a(5, TimeUnit.SECONDS)
                .c(10, TimeUnit.SECONDS)
                .b(30, TimeUnit.SECONDS)
                .a((c_2) null)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.decryptDefault("b/CYLzX9ExpHxX9WBC3Fs74XsjvJOvCFvLZAWjTSgYs="))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(ApiService.class);
    }

}
