/*
 * Checks the download manager against a local HTTP server. A 20000-byte body must arrive as a
 * final progress report and then the path of a file holding exactly those bytes, which
 * FileProvider can turn into a content URI. A path the server does not serve must end in one
 * failure message naming status 404. The callback appends every event to one shared list, and the
 * assertions read the order of events from it.
 */
package com.galtenex.jianzhizhuanqian;

import static com.galtenex.jianzhizhuanqian.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v4.content.FileProvider;

import com.galtenex.jianzhizhuanqian.util.network.download.DownLoadCallback;
import com.galtenex.jianzhizhuanqian.util.network.download.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutsideLibrariesTest {

    /**
     * Callback events in arrival order: progress entries start with "loading", and the others are
     * a file path or a failure message.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void downloadReportsItsFileOrTheFailure() throws Exception {
        // FileProvider's static path cache may still hold an earlier test's app directory;
        // clearing it makes getUriForFile resolve against this test's files.
        TestUtil.clearFileProviderCache();
        final byte[] apk = new byte[20000];
        Arrays.fill(apk, (byte) 7);
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The declared length equals the body, so the final progress report can read
            // 20000/20000.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            DownloadManager manager = DownloadManager.getInstance();
            manager.setDownLoadCallback(new DownLoadCallback() {
                @Override
                public void onLoading(String url, int bytesWritten, int totalSize) {
                    calls.add("loading " + bytesWritten + "/" + totalSize);
                }

                @Override
                public void onSuccess(String url, String filePath) {
                    calls.add(filePath);
                }

                @Override
                public void onFailure(String url, String msg) {
                    calls.add(msg);
                }
            });
            manager.addHandler(base + "/app.apk");
            // Waits for at least two events where the last is not progress, meaning a success path
            // or a failure message has arrived.
            waitFor(() -> calls.size() > 1 && !calls.get(calls.size() - 1).startsWith("loading"));
            assertEquals("loading 20000/20000", calls.get(calls.size() - 2));
            File file = new File(calls.get(calls.size() - 1));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            // getUriForFile throws if no path configured for this authority covers the file, so a
            // "content" scheme shows the download landed inside a shared directory.
            assertEquals("content", FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                    "com.galtenex.jianzhizhuanqian.provider", file).getScheme());

            // Cleared so the second download's events stand alone; the assertion expects exactly
            // one failure entry and no progress entries.
            calls.clear();
            manager.addHandler(base + "/missing.apk");
            waitFor(() -> !calls.isEmpty());
            assertEquals(Arrays.asList("下载失败，错误码：404"), calls);
        } finally {
            server.stop(0);
        }
    }
}
