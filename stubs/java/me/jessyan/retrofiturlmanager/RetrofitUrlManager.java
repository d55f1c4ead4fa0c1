// Stand-in for RetrofitUrlManager (written from this app's callers), not the library's code: an OkHttp
// interceptor sends a request whose "Domain-Name" header names a registered domain to that domain's
// scheme, host and port (path kept, header removed); other requests go unchanged.
package me.jessyan.retrofiturlmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    private static final String DOMAIN_HEADER = "Domain-Name";
    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> chain.proceed(route(chain.request())));
    }

    public void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, HttpUrl.get(domainUrl));
    }

    private Request route(Request request) {
        String name = request.header(DOMAIN_HEADER);
        HttpUrl domain = name == null ? null : domains.get(name);
        if (domain == null) return request;
        HttpUrl url = request.url().newBuilder()
                .scheme(domain.scheme()).host(domain.host()).port(domain.port()).build();
        return request.newBuilder().removeHeader(DOMAIN_HEADER).url(url).build();
    }
}
