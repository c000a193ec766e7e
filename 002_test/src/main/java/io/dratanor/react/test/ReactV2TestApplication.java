/*
 * Starts a Spring web application registered for service discovery, with two HTTP endpoints: one
 * echoes the posted body, the other delegates to the injected ApiTest bean.
 */
package io.dratanor.react.test;

import io.dratanor.react.config.EnableReactRpcWebMvc;
import io.dratanor.react.test.api.ApiTest;

import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

/**
 * Component scanning starts at ApiTest's package, so the autowired field resolves only if the
 * ApiTest bean is found there.
 */
@EnableDiscoveryClient
@EnableReactRpcWebMvc
@RestController
@SpringBootApplication(scanBasePackageClasses = ApiTest.class)
public class ReactV2TestApplication {

    public static void main(String[] args) {
        SpringApplication.run(ReactV2TestApplication.class, args);
    }

    @Autowired
    private ApiTest apiTest;

    @PostMapping("/test")
    public Map<String, String> test(@RequestBody String data) {
        // A raw body abc returns {"result":"abc"}, because the body is bound as an unparsed
        // String.
        return Collections.singletonMap("result", data);
    }

    @GetMapping("/api")
    public Mono<ResponseEntity<String>> api() {
        // Always passes the fixed argument test, and Spring MVC resolves the returned Mono
        // asynchronously.
        return apiTest.test2("test").toMono();
    }
}
