/*
 * Carries EnableReactRpc, so it turns on the same client registration.
 */
package io.dratanor.react.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@EnableReactRpc
public @interface EnableReactRpcWebMvc {

}
