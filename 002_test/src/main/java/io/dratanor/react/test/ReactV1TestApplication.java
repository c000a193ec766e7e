package io.dratanor.react.test;

import io.dratanor.react.config.EnableReactRpc;
import io.dratanor.react.http.server.AsyncResult;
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
import org.springframework.web.context.request.async.DeferredResult;

@RestController
@EnableReactRpc
@EnableDiscoveryClient
@SpringBootApplication(scanBasePackageClasses = ApiTest.class)
public class ReactV1TestApplication {

    @Autowired
    private ApiTest apiTest;

    public static void main(String[] args) {
        SpringApplication.run(ReactV1TestApplication.class, args);
    }

    @PostMapping("/test")
    public Map<String, String> test(@RequestBody String data) {
        // Echoes the raw request body under the key "result", which is the endpoint the ApiTest
        // client calls.
        return Collections.singletonMap("result", data);
    }

    @GetMapping("/api")
    public DeferredResult<ResponseEntity<String>> api() {
        // The call returns an AsyncMono at once, so no servlet thread is held while the remote
        // "/test" request is in flight. A response slower than thirty seconds is not waited for.
        return AsyncResult.create(apiTest.test2("test"), 30 * 1000L);
    }
}
