package cn.solmevia.view.sticknav;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal-width tab titles with an underline that follows the pager: scroll(position,
 * offset) moves it, a tap on a title reports the tab to the TabSelectListener.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    public interface TabSelectListener {
        void onTabSelected(int position);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#FF7170");

    private String[] titles = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float translationX;
    private TabSelectListener tabSelectListener;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(COLOR_SELECTED);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setTitles(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        removeAllViews();
        for (int i = 0; i < this.titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setTextColor(COLOR_NORMAL);
            tab.setText(this.titles[i]);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            tab.setLayoutParams(params);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTalTitleColor(index);
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelected(index);
                    }
                }
            });
            addView(tab);
        }
    }

    /** Replaces the text of one tab, e.g. the comment tab with its count. */
    public void setTabTitle(int index, String title) {
        if (index >= 0 && index < titles.length) {
            titles[index] = title;
            ((TextView) getChildAt(index)).setText(title);
        }
    }

    /** Colours the title of the tab at index as selected and the others as normal. */
    public void setCurrentTalTitleColor(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /** Moves the underline to the page position plus the fraction the pager has scrolled on. */
    public void scroll(int position, float offset) {
        if (titles.length == 0) {
            return;
        }
        translationX = getWidth() / (float) titles.length * (position + offset);
        setCurrentTalTitleColor(offset < 0.5f ? position : position + 1);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) titles.length;
        float y = getHeight() - paint.getStrokeWidth() / 2;
        canvas.drawLine(translationX, y, translationX + tabWidth, y, paint);
    }
}
