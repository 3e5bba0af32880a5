/*
 * Picks a four-character code from CHARS with a SecureRandom and draws it on a 120 by 48 bitmap,
 * using dark random letter colours, small vertical jitter and four random lines. There is one
 * shared instance. getBitmap and getCode both lock it, so getCode returns the code of the last
 * bitmap drawn by any caller.
 */
package aj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;
import java.util.Random;

/**
 * A captcha made on the device (FindPasswordActivity checks the typed text itself):
 * getBitmap() makes a new code and draws it; getCode() is the code of the last bitmap.
 */
public class CaptchaHelper {

	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;

	private static CaptchaHelper instance;

	private final Random random = new SecureRandom();
	/**
	 * Stays "" until the first getBitmap call.
	 */
	private String code = "";

	public static synchronized CaptchaHelper getInstance() {
		if (instance == null) {
			instance = new CaptchaHelper();
		}
		return instance;
	}

	public synchronized Bitmap getBitmap() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			b.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = b.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		for (int i = 0; i < LENGTH; i++) {
			// Each colour part is 0 to 149, which keeps the letters dark on the white background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Letters start at x 10, 36, 62 and 88. Each baseline is 33.6 px shifted by -4 to +3
			// px.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 26, HEIGHT * 0.7f + random.nextInt(8) - 4, paint);
		}
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public synchronized String getCode() {
		return code;
	}
}
