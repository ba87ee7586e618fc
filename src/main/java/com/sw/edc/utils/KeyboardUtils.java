/*
 * Collects small helpers for input handling, text checks and formatting. They share no state apart
 * from the one compiled email pattern, and the login check reads the same user_id preference that
 * the request header is built from.
 */
package com.sw.edc.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class KeyboardUtils {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is only used for its window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is showing, so
        // a second call closes it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static boolean isEmail(String text) {
        // text must not be null, since the matcher cannot take null input.
        return EMAIL_PATTERN.matcher(text).matches();
    }

    /**
     * 密码以 UTF-8 字节的 MD5 小写十六进制发送，服务器按同样方式保存和比较。
     */
    public static String encodePassword(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps each signed byte to 0..255 and %02x pads it, so each byte
                // gives exactly two digits and the result is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked; MD5 and UTF-8 are required on every
            // Java platform, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(PrefsUtil.getString(context, "user_id", ""));
    }

    /**
     * px 占 base 的比例，保留 decimals 位小数。
     */
    public static double pxToDp(int decimals, int px, int base) {
        // Divides as doubles, then rounds half up, e.g. decimals 2, px 1, base 3 gives 0.33; a
        // base of 0 yields infinity or NaN, which the BigDecimal constructor rejects with
        // NumberFormatException.
        return new BigDecimal((double) px / base).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String formatSeniority(int years) {
        return years + "年";
    }

    public static String formatSeniorityText(String years) {
        return years + "年";
    }
}
