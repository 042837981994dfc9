package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.util.network.SealHttpAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

/** The replacement servers, called through SealHttpAction as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class StubServersTest {

    /** the daily page counts today's claims */
    @Rule
    public final TestRule clock = TestUtil.localTime(15);

    private Context context;
    private SealHttpAction action;

    @Before
    public void setUp() {
        TestUtil.startServers();
        context = RuntimeEnvironment.getApplication();
        action = new SealHttpAction(context);
    }

    @Test
    public void signInAcceptsOnlyTheCodeSentForThatSerial() throws Exception {
        String smsLsh = new JSONObject(action.sendSms("13800000001")).getString("data");
        String code = StubServers.appServer().smsCode("13800000001");
        String wrong = code.equals("000000") ? "111111" : "000000";

        JSONObject refused = new JSONObject(action.register(wrong, "", "", smsLsh, "138****0001", "13800000001", "1"));
        assertEquals("验证码错误", refused.getString("message"));
        JSONObject signedIn = new JSONObject(action.register(code, "", "", smsLsh, "138****0001", "13800000001", "1"));
        assertEquals(200, signedIn.getInt("code"));
        assertEquals(32, signedIn.getJSONObject("data").getString("token").length());
    }

    @Test
    public void claimDoublesOnceAndCountsForTheDailyPage() throws Exception {
        TestUtil.login(context, "13800000002");
        String orderId = data(action.getReceiveGold("", "50", "1", "1001")).toString();

        assertEquals(200, new JSONObject(action.goldDoubling(orderId)).getInt("code"));
        assertEquals("该奖励已经翻倍过了", new JSONObject(action.goldDoubling(orderId)).getString("message"));
        assertEquals(100, ((JSONObject) data(action.getUserData())).getInt("userGold"));
        JSONObject meal = ((JSONObject) data(action.getVeryDayData("1"))).getJSONArray("taskList").getJSONObject(0);
        assertEquals("1001/1", meal.getString("taskId") + "/" + meal.getInt("taskCompleted"));
        JSONObject record = list(action.getRecommendTaskList(1, 20)).getJSONObject(0);
        assertEquals("50 1 1", record.getInt("receiveGold") + " " + record.getInt("isTurn") + " " + record.getInt("taskType"));
    }

    @Test
    public void exchangeAndWithdrawKeepToGoldAndBalance() throws Exception {
        TestUtil.login(context, "13800000003");
        action.getReceiveGold("", "3000", "1", "1007");

        assertEquals("金币不足", new JSONObject(action.goldSpecsExchange("12")).getString("message"));
        assertEquals(200, new JSONObject(action.goldSpecsExchange("11")).getInt("code"));
        assertEquals("余额不足", new JSONObject(action.withdrawalApply("张三", "zs@example.com", "22", "1")).getString("message"));
        assertEquals("请填写完整的提现信息", new JSONObject(action.withdrawalApply("张三", "", "21", "1")).getString("message"));
        assertEquals(200, new JSONObject(action.withdrawalApply("张三", "zs@example.com", "21", "1")).getInt("code"));

        JSONObject user = (JSONObject) data(action.getUserData());
        assertEquals("0 0", user.getInt("userGold") + " " + user.getInt("userBalance"));
        assertEquals(3000, list(action.getGoldSpecsExchangeList()).getJSONObject(0).getInt("convertGold"));
        JSONObject withdrawal = list(action.getWithdrawalList(1, 10)).getJSONObject(0);
        assertEquals("30 1 zs@example.com", withdrawal.getInt("withdrawaMoney") + " " + withdrawal.getInt("withdralStatus")
                + " " + withdrawal.getString("withdralPayAccount"));
    }

    @Test
    public void pagedListsEndWithAnEmptyPage() throws Exception {
        TestUtil.login(context, "13800000004");
        for (String gold : new String[]{"10", "20", "30"}) {
            action.getReceiveGold("", gold, "1", "1004");
        }
        assertEquals(30, list(action.getRecommendTaskList(1, 2)).getJSONObject(0).getInt("receiveGold"));
        assertEquals(10, list(action.getRecommendTaskList(2, 2)).getJSONObject(0).getInt("receiveGold"));
        assertEquals(0, list(action.getRecommendTaskList(3, 2)).length());
    }

    @Test
    public void imageListIsOrderedAndItsPicturesAreServed() throws Exception {
        JSONArray images = new JSONObject(action.getImageHome(1, 0, 3)).getJSONObject("res").getJSONArray("vertical");

        assertEquals(3, images.length());
        assertEquals("5f7a00000000000000000010", images.getJSONObject(0).getString("id"));
        HttpURLConnection picture = (HttpURLConnection) new URL(images.getJSONObject(0).getString("img")).openConnection();
        assertEquals("200 image/png", picture.getResponseCode() + " " + picture.getContentType());
    }

    @Test
    public void videoSearchMatchesNameOrTag() throws Exception {
        JSONArray found = new JSONObject(action.searchVideos("夜景", 0, 20)).getJSONArray("res");

        assertEquals("璀璨星河 城市夜景", found.getJSONObject(0).getString("name") + " " + found.getJSONObject(1).getString("name"));
        assertFalse(found.getJSONObject(0).getJSONObject("user").toString().isEmpty());
        assertEquals(0, new JSONObject(action.searchVideos("没有这个", 0, 20)).getJSONArray("res").length());
        assertNotEquals(0, new JSONObject(action.getVideos(0, 30)).getJSONObject("res").getJSONArray("videowp").length());
    }

    private static Object data(String answer) throws Exception {
        JSONObject json = new JSONObject(answer);
        assertEquals(json.optString("message"), 200, json.getInt("code"));
        return json.get("data");
    }

    private static JSONArray list(String answer) throws Exception {
        return ((JSONObject) data(answer)).getJSONArray("list");
    }
}
