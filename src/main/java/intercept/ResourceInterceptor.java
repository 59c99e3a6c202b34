package intercept;

/**
 * One step of the resource chain: answers the request or hands it on with chain.proceed.
 */
public interface ResourceInterceptor {

    /**
     * The chain passed in already points at the next step; chain.request() is the request to
     * answer.
     */
    WebResourceResponse2 intercept(InterceptorChain chain);
}
