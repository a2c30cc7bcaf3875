/*
 * Tests URL building in Request and the path WService requests. The first test checks that put
 * appends a parameter to a root, and that the true flag puts an "&" before it. The second test
 * starts a local HTTP server, points Retrofit at it and records the request URI the call sends.
 */
package com.taldatia.socialvideodownloader;

import com.sun.net.httpserver.HttpServer;
import com.taldatia.socialvideodownloader.api.adapter.Environment;
import com.taldatia.socialvideodownloader.api.model.ResultDTO;
import com.taldatia.socialvideodownloader.api.service.WService;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RequestTest {

    @Test
    public void buildJoinsRootAndParameters() {
        assertEquals(Request.Links.root + "q=cats", new Request().put("q", "cats").build());
        assertEquals("http://videos.test/find?q=cats", new Request("http://videos.test/find?").put("q", "cats").build());
        assertEquals("http://videos.test/find?page=1&q=cats",
                new Request("http://videos.test/find?page=1", true).put("q", "cats").build());
        assertEquals("http://videos.test/find?", new Request("http://videos.test/find?").build());
        // parse turns spaces into "+" and "&" into "%26", as in form encoding.
        assertEquals("funny+cats+%26+dogs", Request.parse("funny cats & dogs"));
    }

    @Test
    public void appListIsFetchedFromTheServicePath() throws Exception {
        AtomicReference<String> asked = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The AtomicReference carries the URI from the server's handler thread to the test
            // thread.
            asked.set(exchange.getRequestURI().toString());
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WService service = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/base/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(WService.class);
            ResultDTO result = service.getData(Environment.PAC_NAME).execute().body();
            assertNotNull(result);
            // matches needs the whole URI to fit, so "/base/" must be absent: the service path
            // replaces the base path. The "&?" allows a leading "&" in the query or none.
            assertTrue(asked.get().matches("/api/common/getListApps\\.php\\?&?myApp=com\\.taldatia\\.socialvideodownloader"));
        } finally {
            // stop(0) waits for nothing and runs even when an assertion fails.
            server.stop(0);
        }
    }
}
