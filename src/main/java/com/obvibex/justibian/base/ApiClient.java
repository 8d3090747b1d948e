/*
 * Builds Retrofit clients that talk to one fixed HTTPS base URL through OkHttp, with a shared
 * lenient Gson, string and JSON converters, and RxJava 2 call adapters. A lazily loaded holder
 * creates the single ApiClient and, right after it, a default Retrofit. That default client
 * attaches a token header and rewrites expired-login replies. createRetrofit builds a new client
 * on each call that also wraps response bodies for download progress. The one logging interceptor
 * is shared by every client, and its level is set only while the default Retrofit is built, which
 * always comes first because any getInstance or getRetrofit call loads the holder.
 */
package com.obvibex.justibian.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.impl.IDownLoadListener;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * <p>Description: okhttp3客户端</p>
 */
class ApiClient {

    /**
     * One instance is added to every OkHttpClient built by this object, so the level set in
     * createOkHttpClient applies to all of them.
     */
    private final HttpLoggingInterceptor loggingInterceptor;
    private static final Gson gson;

    static {
        // The date pattern applies to Date fields when reading and writing JSON, and lenient mode
        // lets Gson accept loosely formed JSON.
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setLenient()
                .create();
    }

    // 单例模式-静态内部类
    private static class InstanceHolder {
        private static ApiClient INSTANCE = new ApiClient();
        /**
         * INSTANCE must stay declared before RETROFIT: static fields initialise in text order, and
         * createDefaultRetrofit is called on INSTANCE, which would still be null if the two lines
         * were swapped.
         */
        private static Retrofit RETROFIT = INSTANCE.createDefaultRetrofit();
        public static ApiClient getInstance() {
            return INSTANCE;
        }
    }

    private ApiClient() {
        // Sends each log line from OkHttp to the app Logger under the tag retrofit; how much gets
        // logged depends on the level set later.
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                Logger.d("retrofit", "log = " + s);
            }
        });
    }

    public static ApiClient getInstance() {
        return InstanceHolder.getInstance();
    }

    public static Retrofit getRetrofit() {
        return InstanceHolder.RETROFIT;
    }

    /**
     * 创建retrofit,有回调，便于请求返回后进度更新
     *
     * @param downLoadListener 下载监听器
     * @return {@link Retrofit}
     */
    public Retrofit createRetrofit(IDownLoadListener downLoadListener) {
        // Unlike the default client, this one is rebuilt on every call and adds
        // ProgressInterceptor as a network interceptor, so it wraps the body as it comes off the
        // wire; TokenInterceptor, an application interceptor, then reads that wrapped body in
        // full.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addNetworkInterceptor(new ProgressInterceptor(downLoadListener))
                .sslSocketFactory(SslUtils.getSslSocketFactory())
                .hostnameVerifier(SslUtils.createHostnameVerifier())
                .addInterceptor(loggingInterceptor)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
        // Converter order matters: Retrofit asks factories in the order added, so String and
        // primitive bodies go to the scalars converter and everything else falls through to Gson.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://api.service.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @NonNull
    private Retrofit createDefaultRetrofit() {
        return new Retrofit.Builder()
                .client(createOkHttpClient())
                .baseUrl("https://api.service.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 创建okhttp3客户端
     *
     * @return {@link OkHttpClient}
     */
    private OkHttpClient createOkHttpClient() {
        loggingInterceptor.setLevel(ApiConfig.LOG_LEVEL);
        // TokenInterceptor is added before the logger, so the logger sees the request after the
        // token header is added, and sees the server's original body before TokenInterceptor
        // replaces it.
        return new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(loggingInterceptor)
                .connectTimeout(5, TimeUnit.SECONDS)
                .hostnameVerifier(SslUtils.createHostnameVerifier())
                .sslSocketFactory(SslUtils.getSslSocketFactory())
                .build();
    }

    static class SslUtils {
        static SSLSocketFactory getSslSocketFactory() {
            try {
                // Any failure while setting up the context is rethrown unchecked, which stops the
                // client from being built at all.
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, createTrustManagers(), new SecureRandom());
                return sslContext.getSocketFactory();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // 使用系统默认的证书校验
        private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        }

        static HostnameVerifier createHostnameVerifier() {
            return HttpsURLConnection.getDefaultHostnameVerifier();
        }
    }

    /**
     * 请求返回进度拦截器
     */
    private class ProgressInterceptor implements Interceptor {

        private IDownLoadListener listener;

        public ProgressInterceptor(IDownLoadListener downLoadListener) {
            this.listener = downLoadListener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // Only the body is swapped, for a BaseTransformResponseBody around the original that
            // is given the listener; status and headers pass through unchanged.
            return response.newBuilder()
                    .body(new BaseTransformResponseBody(response.body(), listener))
                    .build();
        }
    }

    /**
     * token拦截器<br/>
     * 1、token自动添加<br/>
     * 2、校验token是否失效
     */
    private class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            //是否不进行token校验
            String unCheckToken = request.header("unCheckToken");
            // Boolean.parseBoolean ignores case, so a header value of TRUE or True skips all token
            // handling, while yes or 1 does not.
            if (!TextUtils.isEmpty(unCheckToken) && Boolean.parseBoolean(unCheckToken)) {
                Logger.d("TokenInterceptor", "不做任何校验！");
                return chain.proceed(request);
            }

            Response response = null;
            MediaType mediaType = null;
            byte[] byteArray = null;

            //默认进行校验
            if (TextUtils.isEmpty(unCheckToken) || !Boolean.parseBoolean(unCheckToken)) {
                // Only a missing or empty token header gets the stored token; a token set by the
                // caller is sent as is.
                String token = request.header(ApiConfig.PARAM_TOKEN);
                Logger.d("token", "校验token");
                if (TextUtils.isEmpty(token)) {
                    response = chain.proceed(addToken(request));
                } else {
                    response = chain.proceed(request);
                }
                //判断 token是否过期。重新登陆
                mediaType = response.body().contentType();
                // bytes() reads and closes the body, so every path below must return a new body
                // built from byteArray, or callers would get an already consumed stream.
                byteArray = response.body().bytes();
                //token无效
                if (isTokenValid(byteArray)) {
                    return response.newBuilder().body(ResponseBody.create(mediaType, "{\"code\":12, \"msg\":\"登录过期，请重新登录\"}")).build();
                }
            }

            return response.newBuilder().body(ResponseBody.create(mediaType, byteArray)).build();
        }

        /**
         * Decodes the body as UTF-8 JSON and returns true when its code field is 12 or 11. A body
         * that is not a JSON object gives false. So does one without the field, because optInt
         * returns 0. Such replies pass through unchanged.
         */
        private boolean isTokenValid(byte[] byteArray) {
            try {
                String responseStr = new String(byteArray, "utf-8");
                JSONObject responseJsonObject = new JSONObject(responseStr);
                int code = responseJsonObject.optInt(ApiConfig.KEY_CODE);
                Logger.d("isTokenValidate", "code = " + code);
                return code == 12 || code == 11;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * 方法描述：请求中添加token，用于验证是否过期
         */
        private Request addToken(Request request) {
            // header() replaces any existing value of the token header with the token held in
            // PreferenceStore.
            return request.newBuilder().header(ApiConfig.PARAM_TOKEN, PreferenceStore.getToken()).build();
        }
    }
}
