/*
 * Starts each test application in turn on port 18080 and checks both the plain HTTP endpoint and a
 * call made through the RpcClient proxy. Each context closes before the next starts.
 */
package io.dratanor.react.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.dratanor.react.test.api.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.client.RestTemplate;

class ReactTestApplicationTest {

    @Test
    void apiAnswersThroughRpcClient() {
        for (Class<?> app : new Class<?>[] {ReactV1TestApplication.class, ReactV2TestApplication.class}) {
            // Try-with-resources closes the context, freeing the port for the next application.
            try (ConfigurableApplicationContext context = SpringApplication.run(app, "--server.port=18080")) {
                assertEquals("{\"result\":\"test\"}",
                        new RestTemplate().getForObject("http://localhost:18080/api", String.class));
                assertEquals("{\"result\":\"x\"}", context.getBean(ApiTest.class).test1("x").toMono().block());
            }
        }
    }
}
