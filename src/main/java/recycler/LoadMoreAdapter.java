package recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solmevia.R;

/**
 * A list with a "load more" footer after its items. When the footer comes into view while more
 * pages exist (STATE_MORE) the listener is asked for the next page; a failed page (STATE_ERROR)
 * is asked for again by a tap on the footer. The owner reports each page with setLoadState.
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** Asked for the next page; position is the footer's. */
	public interface OnLoadMoreListener {
		void onLoadMore(int position);
	}

	/** The last page has come: the footer says so. */
	public static final int STATE_NO_MORE = 0;
	/** More pages exist: the footer asks for the next one when it is shown. */
	public static final int STATE_MORE = 1;
	/** A page has been asked for. */
	public static final int STATE_LOADING = 2;
	/** A page could not be loaded: a tap on the footer asks again. */
	public static final int STATE_ERROR = 3;

	protected static final int TYPE_FOOTER = -1;

	private OnLoadMoreListener listener;
	private int loadState = STATE_NO_MORE;

	public void setListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setLoadState(int state) {
		loadState = state;
		notifyDataSetChanged();
	}

	public int getLoadState() {
		return loadState;
	}

	/** The items before the footer. */
	protected abstract int getDataCount();

	protected abstract int getDataViewType(int position);

	protected abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public int getItemCount() {
		int n = getDataCount();
		return n == 0 ? 0 : n + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == getDataCount() ? TYPE_FOOTER : getDataViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_more, parent, false));
		}
		return onCreateDataViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FooterHolder) {
			bindFooter((FooterHolder) holder, position);
		} else {
			onBindDataViewHolder(holder, position);
		}
	}

	private void bindFooter(FooterHolder h, final int position) {
		h.itemView.setOnClickListener(null);
		switch (loadState) {
		case STATE_MORE:
		case STATE_LOADING:
			h.progress.setVisibility(View.VISIBLE);
			h.message.setText(R.string.loading);
			if (loadState == STATE_MORE && listener != null) {
				loadState = STATE_LOADING;
				final OnLoadMoreListener l = listener;
				// not inside the RecyclerView's layout pass
				h.itemView.post(new Runnable() {
					@Override
					public void run() {
						l.onLoadMore(position);
					}
				});
			}
			break;
		case STATE_ERROR:
			h.progress.setVisibility(View.GONE);
			h.message.setText(R.string.profile_load_more_retry);
			h.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && loadState == STATE_ERROR) {
						setLoadState(STATE_LOADING);
						listener.onLoadMore(position);
					}
				}
			});
			break;
		default:
			h.progress.setVisibility(View.GONE);
			h.message.setText(R.string.no_more);
			break;
		}
	}

	static final class FooterHolder extends RecyclerView.ViewHolder {
		final View progress;
		final TextView message;

		FooterHolder(View v) {
			super(v);
			progress = v.findViewById(R.id.loading_more_pb);
			message = (TextView) v.findViewById(R.id.loading_more_msg);
		}
	}
}
