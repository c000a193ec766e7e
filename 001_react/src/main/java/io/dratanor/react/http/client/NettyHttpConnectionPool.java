/*
 * Keeps idle HTTP connections in one queue per URI string and hands them out through AsyncMono.
 * Acquire reuses an active idle connection or opens a new one with HTTP codec and aggregation.
 * Send stores the caller's sink on the connection, and the shared response handler completes that
 * sink and returns the connection to its queue. Callers must therefore go through acquire, then
 * send, and wait for the response before reusing it.
 */
package io.dratanor.react.http.client;

import io.dratanor.react.mono.*;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.*;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.handler.codec.http.*;

import java.net.URI;
import java.util.*;
import java.util.concurrent.*;

public class NettyHttpConnectionPool implements HttpConnectionPool {

    /**
     * Keyed by the exact URI string passed to acquire, so differently written URIs get separate
     * queues.
     */
    private final Map<String, Queue<HttpConnection>> idle = new ConcurrentHashMap<>();

    private final Bootstrap bootstrap = new Bootstrap().group(new NioEventLoopGroup())
            .channel(HttpConnection.class).handler(new HttpResponseHandler() {

                @Override
                protected void channelRead0(ChannelHandlerContext ctx, FullHttpResponse response) {
                    // Works because the bootstrap creates HttpConnection channels, which carry the
                    // sink set by send.
                    HttpConnection con = (HttpConnection) ctx.channel();
                    con.sink.success(response);
                    release(con);
                }
            });

    @Override
    public AsyncMono<HttpConnection> acquire(String uri, int timeout, long deadline) {
        return AsyncMono.create((cancel, error, param, sink) -> {
            // Inactive connections are polled and dropped; the loop stops at the first active one.
            for (HttpConnection con; (con = idle(uri).poll()) != null; ) {
                if (con.isActive()) {
                    sink.success(con);
                    return;
                }
            }
            URI address = URI.create(uri);
            // Options go on a clone so the per-call timeout leaves the shared bootstrap unchanged.
            bootstrap.clone().option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeout)
                    .connect(address.getHost(), address.getPort()).addListener((ChannelFuture future) -> {
                        HttpConnection con = (HttpConnection) future.channel();
                        if (future.isSuccess()) {
                            con.uri = uri;
                            // Added ahead of the response handler so it receives whole responses,
                            // at most 1 << 20 = 1048576 bytes of content.
                            con.pipeline().addFirst(new HttpClientCodec(), new HttpObjectAggregator(1 << 20));
                            sink.success(con);
                        } else {
                            sink.error(future.cause());
                        }
                    });
        });
    }

    @Override
    public void release(HttpConnection con) {
        idle(con.uri).offer(con);
    }

    public void send(HttpConnection con, FullHttpRequest request, ReactSink<? super FullHttpResponse> sink) {
        // Set before writing so the handler finds this sink when the response arrives.
        con.sink = sink;
        con.writeAndFlush(request);
    }

    private Queue<HttpConnection> idle(String uri) {
        return idle.computeIfAbsent(uri, key -> new ConcurrentLinkedQueue<>());
    }
}
