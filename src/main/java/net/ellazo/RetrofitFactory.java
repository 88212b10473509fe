package net.ellazo;

import com.google.gson.Gson;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class RetrofitFactory {
    public static Retrofit retrofit = null;

    // Builds the shared instance on first use, with a Gson converter and the platform's default call adapters.
    // The base URL comes from the system property "api.base.url", by default the service's own; a
    // changed setting builds a new instance.
    public static Retrofit getRetrofit() {
        String url = System.getProperty("api.base.url", "https://service.example/");
        if (retrofit == null || !retrofit.baseUrl().equals(HttpUrl.get(url))) {
            HttpUrl baseUrl = HttpUrl.get(url);

            Gson gson = new Gson();

            OkHttpClient client = new OkHttpClient();

            retrofit = new Retrofit.Builder().client(client).baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build();
        }
        return retrofit;
    }
}
