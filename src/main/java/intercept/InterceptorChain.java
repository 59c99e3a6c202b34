package intercept;

import java.util.List;

/**
 * Runs the interceptors in order; the end of the chain answers null, so the web view loads the
 * resource itself.
 */
public class InterceptorChain {
    private final List<ResourceInterceptor> interceptors;
    private final int index;
    private final ResourceRequest request;

    public InterceptorChain(List<ResourceInterceptor> interceptors, int index, ResourceRequest request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public ResourceRequest request() {
        return request;
    }

    /**
     * Same as request().
     */
    public ResourceRequest getRequest() {
        return request;
    }

    /**
     * Each step gets a new chain one index further on, so calling proceed twice runs the rest of
     * the chain twice. Past the last interceptor the answer is null.
     */
    public WebResourceResponse2 proceed(ResourceRequest request) {
        if (index >= interceptors.size()) {
            return null;
        }
        return interceptors.get(index).intercept(new InterceptorChain(interceptors, index + 1, request));
    }
}
