/*
 * Importing this annotation runs RpcClientRegistrar, which registers client interfaces found under
 * the annotated class's package.
 */
package io.dratanor.react.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Import(RpcClientRegistrar.class)
public @interface EnableReactRpc {

}
