package com.galtenex.jianzhizhuanqian;

import static com.galtenex.jianzhizhuanqian.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.FileProvider;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.network.download.DownLoadCallback;
import com.galtenex.jianzhizhuanqian.util.network.download.DownloadManager;
import com.sun.net.httpserver.HttpServer;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.b;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutsideLibrariesTest {

    /** the step counter starts a new day at midnight */
    @Rule
    public final TestRule clock = TestUtil.localTime(15);

    private final List<String> calls = new ArrayList<>();

    @Test
    public void initAdThenRewardVideoReachesTheCallbacks() throws Exception {
        ZZApplication.getInstance().initAD();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_REWARD_VIDEO_CODE_ID").setSupportDeepLink(true)
                .setRewardName("金币").setRewardAmount(50).setExpressViewAcceptedSize(500, 500)
                .setUserID("user").setMediaExtra("media_extra").setOrientation(TTAdConstant.VERTICAL).build();
        TTAdManagerHolder.get().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            private TTRewardVideoAd ad;

            @Override
            public void onError(int code, String message) {
                calls.add("error " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                calls.add("load " + ad.getRewardVideoAdType());
                this.ad = ad;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    public void onAdShow() { calls.add("show"); }
                    public void onAdVideoBarClick() { calls.add("bar click"); }
                    public void onAdClose() { calls.add("close"); }
                    public void onVideoComplete() { calls.add("complete"); }
                    public void onVideoError() { calls.add("video error"); }
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        calls.add("verify " + verify + " " + amount + " " + name);
                    }
                    public void onSkippedVideo() { calls.add("skipped"); }
                });
            }

            @Override
            public void onRewardVideoCached() {
                calls.add("cached");
                ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            }
        });
        waitFor(() -> calls.contains("close"));
        assertEquals(Arrays.asList("load 0", "cached", "show", "complete", "verify true 50 金币", "close"), calls);
    }

    @Test
    public void stepServiceReportsTodaysStepsFromTheSensor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        b steps = b.a.a(service.onBind(new Intent(context, TodayStepService.class)));

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5000}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5234}).build());

        assertEquals(234, steps.a());
    }

    @Test
    public void downloadReportsItsFileOrTheFailure() throws Exception {
        TestUtil.clearFileProviderCache();
        final byte[] apk = new byte[20000];
        Arrays.fill(apk, (byte) 7);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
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
            waitFor(() -> calls.size() > 1 && !calls.get(calls.size() - 1).startsWith("loading"));
            assertEquals("loading 20000/20000", calls.get(calls.size() - 2));
            File file = new File(calls.get(calls.size() - 1));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertEquals("content", FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                    "com.galtenex.jianzhizhuanqian.provider", file).getScheme());

            calls.clear();
            manager.addHandler(base + "/missing.apk");
            waitFor(() -> !calls.isEmpty());
            assertEquals(Arrays.asList("下载失败，错误码：404"), calls);
        } finally {
            server.stop(0);
        }
    }
}
