/*
 * A Netty socket channel that also holds its pool key and the sink awaiting its response.
 */
package io.dratanor.react.http.client;

import io.dratanor.react.mono.ReactSink;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.FullHttpResponse;

public class HttpConnection extends NioSocketChannel {

    String uri;

    ReactSink<? super FullHttpResponse> sink;
}
