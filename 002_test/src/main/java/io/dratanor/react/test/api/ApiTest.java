/*
 * Declares an RPC client for the "spring-demo-v1" service, where both methods POST a string body
 * to "/test" and differ only in result type.
 */
package io.dratanor.react.test.api;

import io.dratanor.react.RpcClient;
import io.dratanor.react.mono.AsyncMono;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@RpcClient(value = "spring-demo-v1")
public interface ApiTest {

    @PostMapping("/test")
    AsyncMono<String> test1(@RequestBody String data);

    /**
     * ResponseEntity carries the reply's status and headers along with its body.
     */
    @PostMapping("/test")
    AsyncMono<ResponseEntity<String>> test2(@RequestBody String data);
}
