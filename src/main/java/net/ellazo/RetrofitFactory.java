package net.ellazo;

import d.g.d.j_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import o.a0;
import o.c_2;
import o.e_2;
import o.i_2;
import o.l_2;
import o.m_2;
import o.s;
import o.w;

import o.f0.a.a_2;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class RetrofitFactory {
    public static a0 retrofit = null;

    // Builds the shared instance on first use, with a Gson converter and the platform's default call adapters.
    public static a0 getRetrofit() {
        if (retrofit == null) {
            final w platform = w.b;
            final List<l_2.a_2> converterFactories = new ArrayList<>();
            final List<e_2.a_2> callAdapterFactories = new ArrayList<>();

            Objects.requireNonNull("https://service.example/", "baseUrl == null");
            HttpUrl baseUrl = HttpUrl.get("https://service.example/");
            Objects.requireNonNull(baseUrl, "baseUrl == null");
            List<String> pathSegments = baseUrl.pathSegments();
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }

            j_2 gson = new j_2();
            converterFactories.add(Objects.requireNonNull(new a_2(gson), "factory == null"));

            OkHttpClient client = new OkHttpClient();
            Executor executor = platform.a();

            // Any factories already in callAdapterFactories stay ahead of the defaults appended
            // below.
            List<e_2.a_2> adapterFactories = new ArrayList<>(callAdapterFactories);
            m_2 defaultAdapterFactory = new m_2(executor);
            // When platform.a is set, i_2.a is placed ahead of the default factory; otherwise the
            // default factory is the only entry.
            adapterFactories.addAll(platform.a ? Arrays.asList(i_2.a, defaultAdapterFactory)
                    : Collections.singletonList(defaultAdapterFactory));

            // Sized for c_2, the Gson factory and s.a when platform.a is set: 1 + 1 + 1 = 3 slots
            // in that case, else 2.
            List<l_2.a_2> allConverterFactories = new ArrayList<>(converterFactories.size() + 1 + (platform.a ? 1 : 0));
            allConverterFactories.add(new c_2());
            allConverterFactories.addAll(converterFactories);
            allConverterFactories.addAll(platform.a ? Collections.singletonList(s.a) : Collections.emptyList());

            retrofit = new a0(client, baseUrl, Collections.unmodifiableList(allConverterFactories),
                    Collections.unmodifiableList(adapterFactories), executor, false);
        }
        return retrofit;
    }
}
