/*
 * A plain dialog that shows the coming-soon layout and closes itself when the mascot_ok view is
 * tapped; the constructors only pass their arguments to Dialog.
 */
package com.belvara.haitao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvara.haitao.R;

public class ComingSoonDialog extends Dialog {

    public ComingSoonDialog(Context context) {
        super(context);
    }

    public ComingSoonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ComingSoonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, otherwise the lookup for mascot_ok
        // finds nothing.
        setContentView(R.layout.hh_dialog_discovery_coming_soon);

        ((TextView) findViewById(R.id.mascot_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
