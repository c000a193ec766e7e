/*
 * Abstract Netty handler for aggregated full HTTP responses, marked sharable so one instance can
 * serve many pipelines.
 */
package io.dratanor.react.http.client;

import io.netty.channel.ChannelHandler;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;

@ChannelHandler.Sharable
public abstract class HttpResponseHandler extends SimpleChannelInboundHandler<FullHttpResponse> {

}
