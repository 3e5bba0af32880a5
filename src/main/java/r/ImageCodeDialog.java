package r;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import api.RequestSender;
import base.RequestBean;
import base.ResponseBean;
import cn.solmevia.R;
import com.google.gson.Gson;
import w.ApiCallback;

/**
 * The image code (captcha) the server asks for (retCode "00033"/"00027"): loads a new image from
 * the server, lets the user type it and hands the text to the callback; the caller sends its
 * request again with it as "imageCode". Tapping the image loads another one.
 */
public class ImageCodeDialog extends Dialog implements View.OnClickListener {

	/** Asks the server for a new image code of a type (AuthCodeType); answer: image = base64 PNG. */
	public static final int CMD_IMAGE_CODE = 5010;

	/** Answer of CMD_IMAGE_CODE. */
	public static class RspImageCodeBean extends ResponseBean {
		public String image;
	}

	private static final class ReqImageCode extends RequestBean {
		private final int type;

		ReqImageCode(int type) {
			this.type = type;
		}

		@Override
		public String getJsonString() {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("type", type);
			return new Gson().toJson(m);
		}
	}

	private final int type;
	private final ImageCodeCallback callback;
	private final EditText input;
	private final ImageView image;

	public ImageCodeDialog(Activity activity, int type, ImageCodeCallback callback) {
		super(activity);
		this.type = type;
		this.callback = callback;
		setContentView(R.layout.netcore_image_code_dialog);
		setCanceledOnTouchOutside(false);
		input = (EditText) findViewById(R.id.netcore_image_code_input);
		image = (ImageView) findViewById(R.id.netcore_image_code_image);
		image.setOnClickListener(this);
		findViewById(R.id.netcore_image_code_ok).setOnClickListener(this);
		findViewById(R.id.netcore_image_code_cancel).setOnClickListener(this);
	}

	/** Shows a dialog for an image code of the given type; does nothing for a finishing activity. */
	public static ImageCodeDialog show(Activity activity, int type, ImageCodeCallback callback) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		ImageCodeDialog dialog = new ImageCodeDialog(activity, type, callback);
		dialog.show();
		dialog.loadImage();
		return dialog;
	}

	/** Fetches a new image; the code the server had before for this client is dropped. */
	public void loadImage() {
		input.setText("");
		RequestSender.send(CMD_IMAGE_CODE, new ReqImageCode(type), RspImageCodeBean.class,
				new ApiCallback<RspImageCodeBean>() {
					@Override
					public void onSuccess(RspImageCodeBean data) {
						Bitmap bitmap = decode(data.image);
						if (bitmap != null) {
							image.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onError(int code, String message) {
						Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private static Bitmap decode(String base64) {
		if (TextUtils.isEmpty(base64)) {
			return null;
		}
		try {
			byte[] png = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(png, 0, png.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.netcore_image_code_image) {
			loadImage();
		} else if (id == R.id.netcore_image_code_cancel) {
			dismiss();
		} else if (id == R.id.netcore_image_code_ok) {
			String code = input.getText().toString().trim();
			if (code.length() == 0) {
				Toast.makeText(getContext(), R.string.netcore_image_code_title, Toast.LENGTH_SHORT).show();
				return;
			}
			dismiss();
			if (callback != null) {
				callback.onImageCode(code);
			}
		}
	}
}
