/*
 * An EditText that shows a clear icon at its right end while it has focus and non-empty text, and
 * clears the text when that icon is tapped. It can also show a placeholder hint style and later
 * swap in a stored hint. initClearIcon registers the view as its own focus, text and click
 * listener. Focus and text changes decide icon visibility through setClearIconVisible, and focus,
 * clicks and focused typing restore the stored hint. Text events are also forwarded to an optional
 * TextChangeListener.
 */
package cn.solmevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.solmevia.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 是否使用自定义提示
     */
    private boolean hintEnabled = false;
    /**
     * 是否不显示删除图片
     */
    private boolean clearIconDisabled = false;
    /**
     * 是否可见
     */
    private boolean visiableEnable = true;
    /**
     * 清除图片
     */
    private Drawable clearIcon;
    /**
     * 自定义清除图片
     */
    private Drawable customClearDrawable;
    /**
     * 是当前获得焦点
     */
    private boolean hasFocus;
    /**
     * 提示颜色
     */
    private int hintColor;
    /**
     * 提示文案
     */
    private String hintText;

    /**
     * 构造
     *
     * @param context
     */
    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attributeSet) {
        // Delegates with the platform editTextStyle as the default style.
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // 自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ClearEditText, defStyleAttr, 0);
        // Reads the first attribute of the ClearEditText styleable as the custom clear drawable;
        // recycle then releases the array.
        customClearDrawable = typedArray.getDrawable(0);
        typedArray.recycle();
        initClearIcon();
    }

    /**
     * 初始化删除图片
     */
    private void initClearIcon() {
        // Index 2 is the right drawable: one set in XML becomes the icon, the default mipmap fills
        // in when none is set, and a custom drawable replaces both.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.icon_clear_white);
        }
        if (customClearDrawable != null) {
            clearIcon = customClearDrawable;
        }
        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds;
        // without them the icon has zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 删除图片默认隐藏
        setClearIconVisible(false);
        // 获得焦点事件
        setOnFocusChangeListener(this);
        // 输入框文本改变
        addTextChangedListener(this);
        // 点击事件
        setOnClickListener(this);
    }

    /**
     * 设置删除图片
     */
    public void setClearDrawable(Drawable drawable) {
        this.customClearDrawable = drawable;
        // The watcher is removed first because initClearIcon adds it again; skipping this step
        // would fire every text callback twice.
        removeTextChangedListener(this);
        initClearIcon();
    }

    /**
     * 点击删除
     *
     * @param event MotionEvent.ACTION_UP
     * @return 点击删除区域，清空文本，删除图片消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Acts only while the icon is shown, since a hidden icon leaves the right drawable
            // null.
            Drawable right = getCompoundDrawables()[2];
            if (right != null) {
                // A tap counts only when x lies over the icon: a width of 300, total right padding
                // of 60 and right padding of 10 give 240 < x < 290.
                boolean isInnerWidth =
                    (event.getX() > getWidth() - getTotalPaddingRight()) && (event.getX() < getWidth() - getPaddingRight());
                if (isInnerWidth) {
                    setText("");
                }
            }
        }
        // The event still reaches EditText after clearing.
        return super.onTouchEvent(event);
    }

    /**
     * 获得或失去焦点
     *
     * @param hasFocus 如果获得焦点且输入文本不为空，显示；输入文本为空，隐藏；其他的都是隐藏
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The flag lets onTextChanged update the icon only while the view is focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            restoreHint();
            // 获得焦点行为
            setClearIconVisible(getText().length() > 0 && visiableEnable ? true : false);
        } else {
            // 没有焦点
            setClearIconVisible(false);
        }
    }

    /**
     * 恢复提示文本及颜色
     */
    private void restoreHint() {
        if (hintEnabled) {
            setHintTextColor(hintColor);
            setHint(hintText);
        }
    }

    /**
     * 改变editText提示语
     *
     * @param hintColor  提示色
     * @param hideColor  隐藏文本色
     * @param hintText   提示文本
     * @param hiddenText 隐藏文本
     */
    public void setHintStyle(int hintColor, int hideColor, String hintText, String hiddenText) {
        // Clears the text first so the placeholder hint is visible; hideColor and hiddenText show
        // now, while hintColor and hintText wait for restoreHint.
        clearText();
        hintEnabled = true;
        this.hintColor = hintColor;
        this.hintText = hintText;
        setHintTextColor(hideColor);
        setHint(hiddenText);
    }

    /**
     * 删除文本内容
     */
    public void clearText() {
        setText("");
    }

    /**
     * 设置删除图片是否显示
     */
    public void setClearIconVisible(boolean visible) {
        if (!clearIconDisabled) {
            Drawable rightDrawable = visible ? clearIcon : null;
            // The left, top and bottom drawables are kept and only the right slot changes.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                rightDrawable, getCompoundDrawables()[3]);
        }
    }

    /**
     * 设置不显示删除图片
     *
     * @param disabled true 不显示
     */
    public void setNoClearIcon(boolean disabled) {
        this.clearIconDisabled = disabled;
        if (clearIconDisabled) {
            setClearIconVisible(false);
        }
    }

    /**
     * @param visiableEnable true 可以看到删除图片
     */
    public void setVisiableEnable(boolean visiableEnable) {
        // Takes effect on the next focus or text change; it does not update the icon right away.
        this.visiableEnable = visiableEnable;
    }

    /**
     * true : 可以看到删除图片
     *
     * @return
     */
    public boolean isVisiableEnable() {
        return visiableEnable;
    }

    public void setHasFoucs(boolean hasFoucs) {
        // Sets the flag onTextChanged reads without a focus event.
        this.hasFocus = hasFoucs;
    }

    /**
     * 输入文本改变
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lenghtAfter) {
        // Edits made while unfocused, such as setText from code, leave the icon and hint alone.
        if (hasFocus) {
            // 获得焦点
            restoreHint();
            // 输入文本改变，ClearIcon显示
            setClearIconVisible(charSequence.length() > 0 && visiableEnable ? true : false);
        }
        // The optional listener gets every change, focused or not.
        if (textChangeListener != null) {
            textChangeListener.onChanged(charSequence, start, lengthBefore, lenghtAfter);
        }
    }

    /**
     * 输入之前
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (textChangeListener != null) {
            textChangeListener.onBeforeChanged(charSequence, start, count, after);
        }
    }

    /**
     * 输入完成
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (textChangeListener != null) {
            textChangeListener.onAfterChanged(editable);
        }
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void removeTextChangeListener() {
        this.textChangeListener = null;
    }

    /**
     * Null until set, so each TextWatcher callback checks it first.
     */
    private TextChangeListener textChangeListener;

    /**
     * 文本改变
     */
    public interface TextChangeListener {

        void onChanged(CharSequence charSequence, int start, int lengthBefore, int lenghtAfter);

        void onBeforeChanged(CharSequence charSequence, int start, int count, int after);

        void onAfterChanged(Editable editable);

    }

    @Override
    public void onClick(View v) {
        // A click restores the hint even when focus does not change.
        restoreHint();
    }
}
