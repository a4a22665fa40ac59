package com.example.flatdialoglibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the FlatDialog library: a dialog with a title, one text field (shown once it has a
 * hint) and up to three buttons (each shown once it has a text), views built in code. The setters
 * chain.
 */
public class FlatDialog extends Dialog {

    private final LinearLayout root;
    private final TextView title;
    private final EditText firstTextField;
    private final Button[] buttons = new Button[3];

    /**
     * Unlike the library, which also offers a subtitle, an icon and a second text field, this stub
     * has only a title, one text field and three buttons.
     */
    public FlatDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(20);
        title.setTextColor(Color.WHITE);
        root.addView(title);
        firstTextField = new EditText(context);
        firstTextField.setVisibility(View.GONE);
        root.addView(firstTextField);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(context);
            buttons[i].setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = pad / 2;
            root.addView(buttons[i], lp);
        }
        setContentView(root);
    }

    public FlatDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public FlatDialog setBackgroundColor(int colorRes) {
        root.setBackgroundColor(getContext().getResources().getColor(colorRes));
        return this;
    }

    public FlatDialog setFirstTextFieldHint(String hint) {
        firstTextField.setHint(hint);
        firstTextField.setVisibility(View.VISIBLE);
        return this;
    }

    public String getFirstTextField() {
        return firstTextField.getText().toString();
    }

    public FlatDialog setFirstButtonText(String text) {
        return buttonText(0, text);
    }

    public FlatDialog setSecondButtonText(String text) {
        return buttonText(1, text);
    }

    public FlatDialog setThirdButtonText(String text) {
        return buttonText(2, text);
    }

    public FlatDialog setFirstButtonColor(int colorRes) {
        return buttonColor(0, colorRes);
    }

    public FlatDialog setSecondButtonColor(int colorRes) {
        return buttonColor(1, colorRes);
    }

    public FlatDialog setThirdButtonColor(int colorRes) {
        return buttonColor(2, colorRes);
    }

    public FlatDialog withFirstButtonListner(View.OnClickListener listener) {
        buttons[0].setOnClickListener(listener);
        return this;
    }

    public FlatDialog withSecondButtonListner(View.OnClickListener listener) {
        buttons[1].setOnClickListener(listener);
        return this;
    }

    public FlatDialog withThirdButtonListner(View.OnClickListener listener) {
        buttons[2].setOnClickListener(listener);
        return this;
    }

    private FlatDialog buttonText(int i, String text) {
        buttons[i].setText(text);
        buttons[i].setVisibility(View.VISIBLE);
        return this;
    }

    private FlatDialog buttonColor(int i, int colorRes) {
        buttons[i].setBackgroundColor(getContext().getResources().getColor(colorRes));
        return this;
    }
}
