package aj;

import android.app.Activity;

import com.renvitro.utils.AesEncrypt;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import cn.solmevia.R;
import dialog.DialogFactory;
import util.ConfirmDialog;

/**
 * String checks and formats of the newer screens. The check* methods tell the user what is wrong
 * (a prompt dialog on the given screen) and return false.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@([\\w-]+\\.)+[a-zA-Z]{2,6}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6 to 20 characters, letters, digits and punctuation, no white space. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");
    private static final int MAX_CONTENT_LENGTH = 500;
    private static final int SHORT_LENGTH = 6;

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Trimmed text; "" for null. */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** The text without any white space; "" for null. */
    public static String normalize(String s) {
        return s == null ? "" : s.replaceAll("\\s+", "");
    }

    public static boolean isEmail(String s) {
        return !isEmpty(s) && EMAIL.matcher(s).matches();
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobile(String s) {
        return !isEmpty(s) && MOBILE.matcher(s).matches();
    }

    public static boolean isPhone(String s) {
        return isMobile(s);
    }

    public static boolean isPhoneNumber(String s) {
        return isMobile(s);
    }

    public static boolean isValidPassword(String s) {
        return !isEmpty(s) && PASSWORD.matcher(s).matches();
    }

    /** Feedback and comment text: not blank and at most 500 characters. */
    public static boolean isValidContent(String s) {
        return !isEmpty(trim(s)) && s.length() <= MAX_CONTENT_LENGTH;
    }

    public static boolean checkPhone(Activity activity, String phone) {
        if (isEmpty(phone)) {
            return prompt(activity, R.string.base_prompt_empty_phone);
        }
        if (!isMobile(phone)) {
            return prompt(activity, R.string.base_prompt_invalid_phone);
        }
        return true;
    }

    public static boolean isValidPhone(Activity activity, String phone) {
        return checkPhone(activity, phone);
    }

    public static boolean checkPassword(Activity activity, String password) {
        if (isEmpty(password)) {
            return prompt(activity, R.string.base_prompt_empty_password);
        }
        if (!isValidPassword(password)) {
            return prompt(activity, R.string.base_prompt_invalid_password);
        }
        return true;
    }

    public static boolean isValid(Activity activity, String password) {
        return checkPassword(activity, password);
    }

    private static boolean prompt(Activity activity, int resId) {
        ConfirmDialog.show(activity, DialogFactory.createPrompt(activity, activity.getString(resId)), null);
        return false;
    }

    /** Two decimals, e.g. 12.5 -> "12.50". */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /** 13812345678 -> 138****5678; other text comes back unchanged. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** abcdef@mail.com -> ab****@mail.com. */
    public static String maskEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        String name = email.substring(0, at);
        String head = name.length() > 2 ? name.substring(0, 2) : name.substring(0, 1);
        return head + "****" + email.substring(at);
    }

    /** A phone or e-mail account is masked as such; any other name keeps its first and last character. */
    public static String maskAccount(String account) {
        if (isMobile(account)) {
            return maskPhone(account);
        }
        if (isEmail(account)) {
            return maskEmail(account);
        }
        if (account == null || account.length() <= 2) {
            return account;
        }
        return account.charAt(0) + "****" + account.charAt(account.length() - 1);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    public static String formatEmail(String email) {
        return maskEmail(email);
    }

    public static String formatAccount(String account) {
        return maskAccount(account);
    }

    /** Long names are cut to their first 6 characters and "…". */
    public static String shorten(String s) {
        if (s == null || s.length() <= SHORT_LENGTH) {
            return s;
        }
        return s.substring(0, SHORT_LENGTH) + "…";
    }

    /**
     * The parameters as one JSON object, AES-encrypted with the key the server handed out (the
     * scheme of com.renvitro.utils.AesEncrypt, as the old third-party login sends it).
     * Returns null if it cannot be encrypted.
     */
    public static String encrypt(Map<String, Object> params, String key) {
        try {
            return AesEncrypt.encrypt(key, new JSONObject(params).toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toThirdPartJson(Map<String, Object> params, String key) {
        return encrypt(params, key);
    }
}
