/*
 * Row built in code: a status icon, a step label that takes the spare width, a status text and a
 * Continue button that starts hidden. Callers set the texts and pick one of three icons. Each icon
 * setter replaces the image, so the last call wins. showContinue reveals the button, and
 * setBtClick routes its clicks to the given listener.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

/**
 * 注册步骤条目：状态图标、步骤名、状态文字和“继续”按钮。
 */
public class StepItem extends LinearLayout {

    private ImageView iconImage;
    private TextView contentText;
    private TextView statusText;
    private Button continueButton;

    public StepItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        iconImage = new ImageView(context);
        addView(iconImage);
        contentText = new TextView(context);
        contentText.setTextColor(getResources().getColor(R.color.textcolor));
        contentText.setPadding(padding, 0, padding, 0);
        // A width of 0 with weight 1 gives the label all the remaining width, which pushes the
        // status text and the button to the right edge.
        addView(contentText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusText = new TextView(context);
        statusText.setTextColor(getResources().getColor(R.color.textcolor1));
        addView(statusText);
        continueButton = new Button(context);
        continueButton.setText("继续");
        continueButton.setVisibility(View.GONE);
        addView(continueButton);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setStatus(String status) {
        statusText.setText(status);
    }

    public void setCompletedIcon() {
        iconImage.setImageResource(R.drawable.status2);
    }

    public void setIncompleteIcon() {
        iconImage.setImageResource(R.drawable.status3);
    }

    public void showFailIcon() {
        iconImage.setImageResource(R.drawable.status1);
    }

    public void showContinue() {
        continueButton.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is captured as given, and each click calls it directly. With a null listener,
     * pressing the button throws.
     */
    public void setBtClick(final StepItemListener listener) {
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinueClick();
            }
        });
    }

    public interface StepItemListener {
        void onContinueClick();
    }
}
