/*
 * An EditText that undoes any edit inserting two or more UTF-16 units when the checked text holds
 * a rejected character, such as the surrogate units of an emoji. A TextWatcher takes a snapshot of
 * the text before each change and checks the inserted text in onTextChanged. On a hit it restores
 * the snapshot and moves the cursor to the end. ignoreChange keeps that restoring setText from
 * being checked or recorded.
 */
package cn.solmevia.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 包含表情的输入框,只有包含emoji表情时才会有反应
 * edittext.需要屏蔽emoji的时候直接使用该控件即可
 */
public class ContainsEmojiEditText extends EditText {
    /**
     * 上下文
     */
    private Context context;
    /**
     * True only between the restoring setText and the nested onTextChanged it triggers, which
     * resets it.
     */
    private boolean ignoreChange;
    /**
     * Text as it was before the current edit; this is what a rejected edit is restored to.
     */
    private String previousText;
    private int selectionEnd;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        initEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initEmojiFilter();
    }

    /**
     * 初始化emojiFilter
     */
    private void initEmojiFilter() {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!ignoreChange) {
                    selectionEnd = getSelectionEnd();
                    previousText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreChange) {
                    // Edits that add fewer than two units are not checked, so a single typed unit
                    // is always kept.
                    if (count < 2) {
                        return;
                    } else {
                        try {
                            // When the insertion ends before the end of the text, only the
                            // inserted span is checked; when it reaches the end, the whole text is
                            // checked.
                            if (s.length() > start + count) {
                                s = s.subSequence(start, start + count);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (containsEmoji(s.toString())) {
                            ignoreChange = true;
                            // setText re-enters this watcher, and ignoreChange makes that pass
                            // skip the snapshot and the check and then clear the flag.
                            setText(previousText);
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    ignoreChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first unit that isValidChar rejects; an empty string gives false.
        int len = source.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            char hs = source.charAt(i);
            if (!isValidChar(hs)) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    private static boolean isValidChar(char codePoint) {
        // Accepts 0x0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Other control codes, the
        // surrogate range 0xD800–0xDFFF and 0xFFFE/0xFFFF are rejected, so any supplementary
        // character is caught through its surrogates.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
            || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
            || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

}
