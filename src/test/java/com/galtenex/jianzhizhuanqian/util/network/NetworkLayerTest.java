package com.galtenex.jianzhizhuanqian.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.network.async.AsyncTaskManager;
import com.galtenex.jianzhizhuanqian.util.network.async.OnDataListener;
import com.galtenex.jianzhizhuanqian.util.network.http.RequestParams;
import com.galtenex.jianzhizhuanqian.util.network.http.SyncHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private HttpServer server;
    private String base;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startEchoServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " token=" + exchange.getRequestHeaders().getFirst("token")
                    + " type=" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " body=" + body.toString("UTF-8");
            seen.add(echo);
            byte[] answer = echo.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void clientSendsTheFourFormsWithTheSavedToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new SharedPreferencesSettings(context).setPreferenceValue("token", "tk1");
        SyncHttpClient client = new SyncHttpClient(context);
        RequestParams params = new RequestParams();
        params.put("skip", "20");
        params.put("adult", false);

        assertEquals("GET /v1/list?skip=20&adult=false token=tk1 type=null body=",
                client.get(context, base + "/v1/list?", null, params));
        assertEquals("GET /plain token=tk1 type=null body=", client.get(context, base + "/plain", null, null));
        StringEntity entity = new StringEntity("{\"a\":\"中\"}", "utf-8");
        assertEquals("POST /json token=tk1 type=application/json body={\"a\":\"中\"}",
                client.post(context, base + "/json", entity, "application/json"));
        assertEquals("POST /form token=tk1 type=application/x-www-form-urlencoded body=skip=20&adult=false",
                client.post(context, base + "/form", params));
        assertEquals("POST /q?x=1 token=tk1 type=application/x-www-form-urlencoded body=", client.post(base + "/q?x=1"));

        new SharedPreferencesSettings(context).setPreferenceValue("token", "");
        assertTrue(client.post(base + "/anon").contains("token=null"));
        server.stop(0);
        assertNull(client.post(base + "/down"));
    }

    @Test
    public void asyncManagerDeliversSuccessAndFailureOnTheMainThread() throws Exception {
        final List<String> results = new ArrayList<>();
        OnDataListener listener = new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws Exception {
                assertTrue(Looper.myLooper() != Looper.getMainLooper());
                if (requestCode == 2) {
                    throw new IllegalStateException("boom");
                }
                return requestCode == 1 ? "ok" : null;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                results.add("success " + requestCode + " " + result);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                results.add("failure " + requestCode + " " + state);
            }
        };
        AsyncTaskManager manager = AsyncTaskManager.getInstance(RuntimeEnvironment.getApplication());
        manager.request(1, listener);
        TestUtil.waitFor(() -> results.size() == 1);
        manager.request(2, listener);
        TestUtil.waitFor(() -> results.size() == 2);
        manager.request(3, listener);
        TestUtil.waitFor(() -> results.size() == 3);
        assertEquals("success 1 ok", results.get(0));
        assertEquals("failure 2 " + AsyncTaskManager.HTTP_ERROR_CODE, results.get(1));
        assertEquals("failure 3 " + AsyncTaskManager.HTTP_NULL_CODE, results.get(2));
    }
}
