/*
 * Checks TokenUtil against explicit formulas. Tokens are the MD5 hex of a key, a timestamp, the
 * signed-in user id and secret, then the extras. Upload file names are a prefix, the current
 * millis and six digits from 1 to 9. Upload tokens lose characters 10 to 19 when the stored token
 * is long enough.
 */
package com.calretor.garden.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class TokenUtilTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as a positive number, and %032x pads leading zeros so the hex
        // is always 32 characters.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void tokenIsTheDigestOfKeyTimestampUserAndSecretThenTheExtras() throws Exception {
        TestApp.signIn(42, "s3cret");
        assertEquals(md5("YOUR_TOKEN_KEY" + 1000L + 42 + "s3cret" + "ab"), TokenUtil.getToken(42, 1000L, "a", "b"));
        // With user id 0 both the id and the secret are left out, although a user is signed in
        // from the line above.
        assertEquals(md5("YOUR_TOKEN_KEY" + 1000L + "x"), TokenUtil.getToken(0, 1000L, "x"));
        assertEquals(md5("YOUR_TOKEN_KEY" + 1000L + "13800000000" + "dev"), TokenUtil.getMoblieCodeToken("13800000000", 1000L, "dev"));
    }

    @Test
    public void uploadFileNameIsPrefixMillisAndSixDigitsFromOneToNine() {
        long before = System.currentTimeMillis();
        String name = TokenUtil.getFileName(7);
        // The prefix 7 comes first, then 13 digits of current millis, then six digits each from 1
        // to 9.
        assertTrue(name, name.matches("7\\d{13}[1-9]{6}"));
        // Cutting off the prefix and the last six digits leaves the millis, which must fall
        // between the times read around the call.
        long millis = Long.parseLong(name.substring(1, name.length() - 6));
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
    }

    @Test
    public void uploadTokenDropsTheTenthToTwentiethCharactersOnlyWhenLongEnough() {
        Context cxt = TestApp.context();
        cxt.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).edit().putString(Constant.XML_KEY_UPTOKEN, "0123456789ABCDEFGHIJtail").commit();
        // In "0123456789ABCDEFGHIJtail" indices 10 to 19 are "ABCDEFGHIJ", and dropping them
        // leaves "0123456789tail"; "short" has fewer than 20 characters and comes back as is.
        assertEquals("0123456789tail", TokenUtil.getUpToken(cxt));
        cxt.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).edit().putString(Constant.XML_KEY_UPTOKEN, "short").commit();
        assertEquals("short", TokenUtil.getUpToken(cxt));
    }
}
