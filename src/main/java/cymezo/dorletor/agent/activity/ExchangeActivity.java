/*
 * Shows a code-entry screen and submits the trimmed code for redemption. show stores the listener
 * in a static field and then starts the activity. onCreate builds an input and a confirm button in
 * code. Each tap passes the text and that stored listener to ProductsTaskHandler.products, which
 * reports back through it.
 */
package cymezo.dorletor.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cymezo.dorletor.agent.taskhandler.ProductsTaskHandler;
import cymezo.dorletor.event.ProductsListener;

/**
 * 功能：兑换界面，输入兑换码后确认
 */
public class ExchangeActivity extends Activity {

    /**
     * Static so that it survives the Intent hop to the new activity; each show call replaces it.
     */
    private static ProductsListener mListener;

    public static void show(Context context, ProductsListener listener) {
        mListener = listener;
        Intent pIntent = new Intent(context, ExchangeActivity.class);
        if (!(context instanceof Activity)) {
            // A non-activity context has no task to start into, so Android needs a new one.
            pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(pIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pLayout = new LinearLayout(this);
        pLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText pCode = new EditText(this);
        pCode.setHint("兑换码");
        Button pConfirm = new Button(this);
        pConfirm.setText("确定");
        pConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductsTaskHandler.products(ExchangeActivity.this, pCode.getText().toString().trim(), mListener);
            }
        });
        pLayout.addView(pCode);
        pLayout.addView(pConfirm);
        setContentView(pLayout);
    }
}
