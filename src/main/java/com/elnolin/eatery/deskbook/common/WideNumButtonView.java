/*
 * Provides an on-screen numeric keypad that writes into whichever Button is set as the current
 * input target. The keypad is inflated from a layout and added to a given parent container. The
 * constructor runs init, which inflates the view, looks up the thirteen keys and attaches their
 * listeners, in that order, because the listeners need the looked-up buttons. Digit, point and
 * clear keys pass their String view tag to setNum, while backspace trims the target text directly.
 * The hasClicked flag and the digits limit, both set by callers, decide whether a key replaces or
 * appends and how long the text may grow.
 */
package com.elnolin.eatery.deskbook.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.embed.ui.util.UIUtils;

import org.apache.commons.lang3.StringUtils;

public class WideNumButtonView implements IViewComponent {
    private View numButtonView;

    private LayoutInflater inflater;

    private LinearLayout parentContainer;

    private Activity context;

    private Button numBtn0;

    private Button numBtn1;

    private Button numBtn2;

    private Button numBtn3;

    private Button numBtn4;

    private Button numBtn5;

    private Button numBtn6;

    private Button numBtn7;

    private Button numBtn8;

    private Button numBtn9;

    private Button numBtnPoint;

    private Button numBtnClear;

    private Button numBtnBackspace;

    /**
     * Target whose text the keypad edits; while it is null, every key press does nothing.
     */
    private Button inputItem;

    /**
     * False means the next key press replaces the target's text instead of appending to it; the
     * first press sets it true and only setHasClicked sets it back.
     */
    private boolean hasClicked = false;

    /**
     * Maximum text length for appended keys; zero or a negative value means no limit.
     */
    private int digits = 0;

    public WideNumButtonView(Activity context, LayoutInflater inflater, LinearLayout parentContainer) {
        this.context = context;
        this.inflater = inflater;
        this.parentContainer = parentContainer;
        init();
    }

    public void init() {
        initMainView();
        initButtonView();
        initButtonEvent();
    }

    public void initMainView() {
        // Inflated without a root view, then attached to the parent container by UIUtils.addView.
        numButtonView = inflater.inflate(R.layout.num_input_wide, null);
        UIUtils.addView(context, parentContainer, numButtonView);
    }

    private void initButtonView() {
        numBtn1 = (Button) numButtonView.findViewById(R.id.btn_1);
        numBtn2 = (Button) numButtonView.findViewById(R.id.btn_2);
        numBtn3 = (Button) numButtonView.findViewById(R.id.btn_3);
        numBtn4 = (Button) numButtonView.findViewById(R.id.btn_4);
        numBtn5 = (Button) numButtonView.findViewById(R.id.btn_5);
        numBtn6 = (Button) numButtonView.findViewById(R.id.btn_6);
        numBtn7 = (Button) numButtonView.findViewById(R.id.btn_7);
        numBtn8 = (Button) numButtonView.findViewById(R.id.btn_8);
        numBtn9 = (Button) numButtonView.findViewById(R.id.btn_9);
        numBtn0 = (Button) numButtonView.findViewById(R.id.btn_0);
        numBtnPoint = (Button) numButtonView.findViewById(R.id.btn_point);
        numBtnClear = (Button) numButtonView.findViewById(R.id.btn_clear);
        numBtnBackspace = (Button) numButtonView.findViewById(R.id.btn_backspace);
    }

    private void initButtonEvent() {
        numBtn1.setOnClickListener(new NumBtnClickListener());
        numBtn2.setOnClickListener(new NumBtnClickListener());
        numBtn3.setOnClickListener(new NumBtnClickListener());
        numBtn4.setOnClickListener(new NumBtnClickListener());
        numBtn5.setOnClickListener(new NumBtnClickListener());
        numBtn6.setOnClickListener(new NumBtnClickListener());
        numBtn7.setOnClickListener(new NumBtnClickListener());
        numBtn8.setOnClickListener(new NumBtnClickListener());
        numBtn9.setOnClickListener(new NumBtnClickListener());
        numBtn0.setOnClickListener(new NumBtnClickListener());
        numBtnPoint.setOnClickListener(new NumBtnClickListener());
        numBtnClear.setOnClickListener(new NumBtnClickListener());
        // Backspace removes the last character only when the text is not blank, so empty or
        // whitespace-only text is left untouched; it does not change hasClicked.
        numBtnBackspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputItem != null) {
                    String text = String.valueOf(inputItem.getText());
                    if (StringUtils.isNotBlank(text)) {
                        text = text.substring(0, text.length() - 1);
                        inputItem.setText(text);
                    }
                }

            }
        });
    }

    private void setNum(String num) {
        if (inputItem != null) {
            // A tag equal to "clear" empties the target but leaves hasClicked as it was, so after
            // the first press later keys append to the empty text.
            if (!"clear".equals(num)) {
                if (hasClicked) {
                    String numStr = String.valueOf(inputItem.getText());
                    // Once the limit is reached the key is dropped: with digits 4 and text "1234",
                    // pressing 5 leaves "1234". The point key counts toward the same limit.
                    if(digits > 0 && numStr.length() >= digits) {
                        num = "";
                    }
                    numStr += num;
                    inputItem.setText(numStr);
                } else {
                    hasClicked = true;
                    // The first press overwrites any preset text and is not checked against
                    // digits.
                    inputItem.setText(num);
                }
            } else {
                inputItem.setText("");
            }
        }
    }

    public void setInputItem(Button inputItem) {
        this.inputItem = inputItem;
    }

    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public void setVisibility(int visibility) {
        numButtonView.setVisibility(visibility);
    }

    public void refreshViewWithData() {
        // There is no need to implement
        // this method in this class.
    }

    /**
     * Shared by the digit, point and clear keys; each of these buttons needs a String tag, or the
     * cast fails.
     */
    private class NumBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            String tag = (String) btn.getTag();
            setNum(tag);
        }

    }

}
