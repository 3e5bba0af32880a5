/*
 * Shows one album's photos in a three-column grid with a tick on each. Taps become add or remove
 * events, and the page does not change the selection itself. The selection list belongs to the
 * screen: setSelectedPaths keeps the same object, so the ticks show whatever the screen changes
 * when it handles those events. showThumbnail is shared with AlbumFragment and decodes scaled-down
 * bitmaps on a background pool.
 */
package album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.solmevia.R;
import cn.solmevia.bean.PhotoInfo;
import cn.solmevia.bean.event.PhotoSelectEvent;
import de.greenrobot.event.EventBus;
import tab.TabPage;

/**
 * 照片: a grid of photos with ticks. Tapping one posts a PhotoSelectEvent (add or remove); the
 * screen keeps the selection list, which this page reads for the ticks. In single mode (1) a new
 * pick replaces the old one; otherwise no more than the max count can be ticked.
 */
public class PhotoFragment extends TabPage {

	private static final int COLUMNS = 3;
	private static final int THUMB_SIZE = 240;

	private RecyclerView recyclerView;
	private TextView emptyText;
	private final PhotoAdapter adapter = new PhotoAdapter();
	private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	private List<String> selectedPaths = new ArrayList<String>();
	/**
	 * Until setSelectConfig runs, the page allows a single pick of one photo.
	 */
	private int mode = 1;
	private int maxCount = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.media_fragment_list, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.media_rv_list);
		emptyText = (TextView) view.findViewById(R.id.media_tv_empty);
		emptyText.setText(R.string.media_no_photos);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
		recyclerView.setAdapter(adapter);
		showPhotos();
		return view;
	}

	@Override
	public void onDestroyView() {
		recyclerView = null;
		super.onDestroyView();
	}

	/** pickMode 1: one photo; other modes: up to maxCount. */
	public void setSelectConfig(int pickMode, int maxCount) {
		this.mode = pickMode;
		this.maxCount = maxCount;
	}

	/** The screen's selection list (read only here). */
	public void setSelectedPaths(ArrayList<String> selectedPaths) {
		// Kept as given, not copied, so the screen's later changes show up in the ticks.
		this.selectedPaths = selectedPaths != null ? selectedPaths : new ArrayList<String>();
	}

	public void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos != null ? photos : new ArrayList<PhotoInfo>();
		showPhotos();
	}

	private void showPhotos() {
		if (recyclerView == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void onPhotoClick(PhotoInfo photo) {
		String path = photo.getPath();
		EventBus bus = EventBus.getDefault();
		// The cases are checked in order: a ticked photo is removed, a photo is added while there
		// is room, a full single mode swaps, and otherwise the limit is shown. For example, in
		// single mode with [a] selected, tapping b posts remove a and then add b.
		if (selectedPaths.contains(path)) {
			bus.post(new PhotoSelectEvent(PhotoSelectEvent.TYPE_REMOVE, path));
		} else if (selectedPaths.size() < maxCount) {
			bus.post(new PhotoSelectEvent(PhotoSelectEvent.TYPE_ADD, path));
		} else if (mode == 1 && !selectedPaths.isEmpty()) {
			bus.post(new PhotoSelectEvent(PhotoSelectEvent.TYPE_REMOVE, selectedPaths.get(0)));
			bus.post(new PhotoSelectEvent(PhotoSelectEvent.TYPE_ADD, path));
		} else {
			// The "#" in the resource text becomes the max count, for example 9.
			Toast.makeText(getActivity(), getString(R.string.select_max_tips).replace("#", String.valueOf(maxCount)),
					Toast.LENGTH_SHORT).show();
		}
		// Redraws every cell from the list as it stands after the events were posted.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows a small copy of the image file in the view, decoded in the background; a view bound to
	 * another path meanwhile is left alone.
	 */
	static void showThumbnail(final ImageView view, final String path) {
		// The tag records the path this view should now show. onPostExecute drops any result for a
		// different path, which matters when a recycled view is rebound.
		view.setTag(path);
		view.setImageDrawable(null);
		// THREAD_POOL_EXECUTOR decodes thumbnails in parallel rather than one at a time on
		// AsyncTask's serial default.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This pass reads only the image size, without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int sample = 1;
				// Doubles the sample while both halved sides stay at least 240. For a 4000 by 3000
				// image, 8 passes but 16 fails on height, since 3000 / 16 is 187, so it decodes at
				// about 500 by 375. An unreadable file leaves the sample at 1, and the null result
				// is ignored.
				while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
				return BitmapFactory.decodeFile(path, options);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && path.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

		@Override
		public int getItemCount() {
			return photos.size();
		}

		@Override
		public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_photo, parent,
					false));
		}

		@Override
		public void onBindViewHolder(PhotoHolder holder, int position) {
			final PhotoInfo photo = photos.get(position);
			showThumbnail(holder.image, photo.getPath());
			// Ticked when the photo's path is in the screen's selection list.
			holder.check.setChecked(selectedPaths.contains(photo.getPath()));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPhotoClick(photo);
				}
			});
		}
	}

	static class PhotoHolder extends RecyclerView.ViewHolder {
		final ImageView image;
		final CheckBox check;

		PhotoHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.media_iv_cover);
			check = (CheckBox) view.findViewById(R.id.media_cb_select);
		}
	}
}
