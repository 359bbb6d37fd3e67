/*
 * Regroups typed text into fixed-size chunks joined by a separator, such as a card number in
 * four-character blocks. One TextWatcher does the work: beforeTextChanged notes when a separator
 * alone is being deleted, and afterTextChanged strips every separator, reformats by pattern and
 * writes the result back. The formatting flag stops those internal edits from re-entering the
 * watcher or reaching the outer listener. Nothing is reformatted until setPattern supplies a
 * non-null pattern.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 按 pattern 分组并插入分隔符的输入框，如卡号 "6222 0200 ..."。
 */
public class XEditText extends EditText {

    private int[] pattern;
    private String separator = " ";
    private OnTextChangeListener listener;
    private boolean formatting;
    private int separatorDeletedAt = -1; // 退格删掉的分隔符的位置，没有则为 -1

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records start only for a pure deletion (after == 0) whose removed text equals
                // the separator, as when backspace lands on one; otherwise it stays -1.
                separatorDeletedAt = !formatting && after == 0 && separator.equals(s.subSequence(start, start + count).toString()) ? start : -1;
                if (!formatting && listener != null) listener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!formatting && listener != null) listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                if (pattern != null) {
                    // Without this, the reformat below would put the separator straight back and
                    // backspace would appear to do nothing. The > 0 test guarantees there is a
                    // character before it.
                    if (separatorDeletedAt > 0) { // 退格到分隔符时，连同它前面的字符一起删掉
                        formatting = true;
                        s.delete(separatorDeletedAt - 1, separatorDeletedAt);
                        formatting = false;
                    }
                    // With pattern {4,4} and separator " ", the text "123456" becomes "1234 56".
                    String formatted = format(s.toString().replace(separator, ""));
                    if (!formatted.equals(s.toString())) {
                        formatting = true;
                        s.replace(0, s.length(), formatted);
                        formatting = false;
                    }
                }
                // The outer listener gets afterTextChanged once per user edit, after reformatting
                // has finished.
                if (listener != null) listener.afterTextChanged(s);
            }
        });
    }

    /**
     * Cuts the separator-free text into consecutive chunks of pattern[i] characters and stops when
     * the text runs out. Characters beyond the pattern's total are dropped: pattern {3,4} on
     * "12345678" gives "123 4567", and "8" is lost.
     */
    private String format(String text) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < pattern.length && index < text.length(); i++) {
            if (i > 0) sb.append(separator);
            int end = Math.min(index + pattern[i], text.length());
            sb.append(text, index, end);
            index = end;
        }
        return sb.toString();
    }

    public void setPattern(int[] pattern) {
        this.pattern = pattern;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * Returns the current text with every occurrence of the separator removed.
     */
    public String getNonSeparatorText() {
        return getText().toString().replace(separator, "");
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
