package util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import cn.solmevia.ui.activity.photo.SelectPhotoActivity;

/**
 * Opens the photo picker (SelectPhotoActivity) for a result: the caller gets the whole selection
 * back as the string list "images" in onActivityResult with REQUEST_CODE.
 */
public class PhotoPickerBuilder {

	public static final int REQUEST_CODE = 63479;

	private final Activity activity;
	private int mode = 1;
	private int maxCount = 1;
	private ArrayList<String> selected = new ArrayList<String>();

	public PhotoPickerBuilder(Activity activity) {
		this.activity = activity;
	}

	/** 1: one photo, 2: several (up to the max count). */
	public PhotoPickerBuilder setMode(int mode) {
		this.mode = mode;
		return this;
	}

	public PhotoPickerBuilder setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		return this;
	}

	/** Paths already chosen; they show ticked and count toward the max. */
	public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
		this.selected = selected != null ? new ArrayList<String>(selected) : new ArrayList<String>();
		return this;
	}

	public void start() {
		Intent intent = new Intent(activity, SelectPhotoActivity.class);
		intent.putExtra("pick_mode", mode);
		intent.putExtra("max_num", maxCount);
		intent.putStringArrayListExtra("images", selected);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
