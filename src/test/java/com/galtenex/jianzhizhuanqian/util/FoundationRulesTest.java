/*
 * Checks the basic utility rules: TimeUtils second differences and date-range checks, fen-to-yuan
 * formatting with phone masking, an AES test vector, and the local helpers that store meal, run
 * and game records keyed by user and day. Every test starts from freshly reset local databases.
 */
package com.galtenex.jianzhizhuanqian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.util.local.DBEatSleepHelper;
import com.galtenex.jianzhizhuanqian.util.local.DBGameHelper;
import com.galtenex.jianzhizhuanqian.util.local.DBRunHelper;
import com.galtenex.jianzhizhuanqian.util.local.EatSleepLocalEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Before
    public void freshDatabases() throws Exception {
        TestUtil.resetLocalDatabases();
    }

    @Test
    public void timeDifferenceCountsSecondsAndTreatsMissingTimeAsLongAgo() throws Exception {
        // The gap is counted in seconds across midnight: 23:58:00 to 00:03:00 the next day is 300.
        assertEquals(300, TimeUtils.difference("2020-01-01 23:58:00", "2020-01-02 00:03:00"));
        // An empty start time must count as at least five minutes ago.
        assertTrue(TimeUtils.difference("", TimeUtils.getCurrTime()) >= 300);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The range is inclusive at its start, and one second past the end is outside.
        assertTrue(TimeUtils.isEffectiveDate(format.parse("2020-01-01 08:00:00"),
                format.parse("2020-01-01 08:00:00"), format.parse("2020-01-01 09:00:00")));
        assertFalse(TimeUtils.isEffectiveDate(format.parse("2020-01-01 09:00:01"),
                format.parse("2020-01-01 08:00:00"), format.parse("2020-01-01 09:00:00")));
    }

    @Test
    public void fenToYuanAcceptsEmptyAndDecimalText() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("0.00", AmountUtil.changeF2YWithFormat(context, ""));
        // The input is in fen and may contain a decimal part: "150.0" becomes "1.50" and "12345"
        // becomes "123.45". Phone masking keeps the first three and last four digits.
        assertEquals("1.50", AmountUtil.changeF2YWithFormat(context, "150.0"));
        assertEquals("123.45", AmountUtil.changeF2YWithFormat(context, "12345"));
        assertEquals("138****5678", ConstantUtil.mobile("13812345678"));
    }

    @Test
    public void aesMatchesKnownVector() {
        // openssl enc -aes-128-ecb -K hex("YOUR_AES_KEY_16B") of "hello"
        assertEquals("TZma9UmipqBtE/+nNkC6jw==", AES.encryptToBase64("hello", "YOUR_AES_KEY_16B"));
    }

    @Test
    public void mealRecordIsPerUserAndDay() {
        DBEatSleepHelper helper = new DBEatSleepHelper(RuntimeEnvironment.getApplication());
        // Lookup by user, type and day returns null until a row is inserted.
        assertNull(helper.getEatSleepByCondition("u1", "1", "2020-01-01"));
        helper.insert("u1", "1", "2020-01-01", "0", "0", "0");
        // Updating the noon value changes only that column, and the morning value stays "0".
        helper.updateZhongWu("3", "u1", "1", "2020-01-01");
        EatSleepLocalEntity today = helper.getEatSleepByCondition("u1", "1", "2020-01-01");
        assertEquals("3", today.getZhongwu());
        assertEquals("0", today.getZaoshang());
        // A different day or a different user does not match the row.
        assertFalse(helper.isExists("u1", "1", "2020-01-02"));
        assertFalse(helper.isExists("u2", "1", "2020-01-01"));
    }

    @Test
    public void runMilestoneIsClaimedOncePerDayAndTimesStartEmpty() {
        DBRunHelper run = new DBRunHelper(RuntimeEnvironment.getApplication());
        run.insert("u1", "2020-01-01", "10", "1000");
        assertTrue(run.isExists("u1", "1000", "2020-01-01"));
        assertFalse(run.isExists("u1", "1000", "2020-01-02"));

        DBGameHelper game = new DBGameHelper(RuntimeEnvironment.getApplication());
        // An unknown game id gives an empty last time, and insert records the current time, so the
        // difference is under 300 seconds.
        assertEquals("", game.getLastTime("nobody"));
        game.insert("g1");
        assertTrue(TimeUtils.difference(game.getLastTime("g1"), TimeUtils.getCurrTime()) < 300);
    }
}
