/*
 * Turns each interface annotated with RpcClient under the importing class's package into a bean
 * backed by a JDK proxy. Each proxy call finds the service through DiscoveryClient and builds a
 * POST from the method's PostMapping path and first argument. It then runs an AsyncMono chain on
 * the shared Netty pool: acquire a connection, send, and turn the response into a string or
 * ResponseEntity.
 */
package io.dratanor.react.config;

import io.dratanor.react.RpcClient;
import io.dratanor.react.http.client.NettyHttpConnectionPool;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.*;

import java.lang.reflect.*;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.support.*;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.context.annotation.*;
import org.springframework.core.ResolvableType;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.PostMapping;

public class RpcClientRegistrar implements ImportBeanDefinitionRegistrar {

    /**
     * Milliseconds, used as the connect timeout and as the acquire deadline offset.
     */
    private static final int TIMEOUT = 30000;

    private final NettyHttpConnectionPool pool = new NettyHttpConnectionPool();

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        // Default filters are off, so only the RpcClient include filter below selects types.
        ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(registry, false) {

            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) {
                // The default check rejects interfaces; accepting them lets annotated interfaces
                // become bean definitions.
                return definition.getMetadata().isInterface();
            }

            @Override
            protected void postProcessBeanDefinition(AbstractBeanDefinition definition, String beanName) {
                Class<?> type = ClassUtils.resolveClassName(definition.getBeanClassName(), null);
                // The registry is cast to BeanFactory so DiscoveryClient is fetched on each call,
                // not at registration.
                definition.setInstanceSupplier(() -> Proxy.newProxyInstance(type.getClassLoader(),
                        new Class<?>[] {type}, (proxy, method, args) -> call((BeanFactory) registry, method, args)));
            }
        };
        scanner.addIncludeFilter(new AnnotationTypeFilter(RpcClient.class));
        // Scans the enabling class's package and its subpackages.
        scanner.scan(ClassUtils.getPackageName(metadata.getClassName()));
    }

    private Object call(BeanFactory beanFactory, Method method, Object[] args) {
        // Uses the first instance listed for the service id on the declaring interface.
        URI uri = beanFactory.getBean(DiscoveryClient.class)
                .getInstances(method.getDeclaringClass().getAnnotation(RpcClient.class).value()).get(0).getUri();
        // Only the first argument is sent, as its string form; for "x" the body is one byte and
        // Content-Length is 1.
        byte[] body = String.valueOf(args[0]).getBytes(StandardCharsets.UTF_8);
        FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST,
                method.getAnnotation(PostMapping.class).value()[0], Unpooled.wrappedBuffer(body));
        request.headers().set(HttpHeaderNames.HOST, uri.getAuthority())
                .set(HttpHeaderNames.CONTENT_LENGTH, body.length);
        // True when the return type's first generic argument is ResponseEntity; then the status
        // code is kept alongside the body text.
        boolean entity = ResolvableType.forMethodReturnType(method).resolveGeneric(0) == ResponseEntity.class;
        return pool.acquire(uri.toString(), TIMEOUT, System.currentTimeMillis() + TIMEOUT)
                .<FullHttpResponse>then((cancel, error, con, sink) -> {
                    // Rethrowing lets AsyncMono.run fail this stage, which passes the error to the
                    // next one.
                    if (error != null) {
                        throw error;
                    }
                    pool.send(con, request, sink);
                }).then((cancel, error, response, sink) -> {
                    if (error != null) {
                        throw error;
                    }
                    String text = response.content().toString(StandardCharsets.UTF_8);
                    sink.success(entity ? ResponseEntity.status(response.status().code()).body(text) : text);
                });
    }
}
