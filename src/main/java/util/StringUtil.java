/*
 * Passes the emptiness test through to StringUtils.isEmpty unchanged.
 */
package util;

import aj.StringUtils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}
