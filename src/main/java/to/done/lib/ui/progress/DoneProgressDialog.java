/*
 * Builds, in create, a title-less Dialog whose content is a horizontal row: an indeterminate
 * ProgressBar tinted with the given colour, then a TextView with the message. The caller still has
 * to show the dialog.
 */
package to.done.lib.ui.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog: a spinning wheel in the given colour beside the given message.
 */
public class DoneProgressDialog extends Dialog {

    public DoneProgressDialog(Context context) {
        super(context);
    }

    public static DoneProgressDialog create(Context context, String message, int color) {
        DoneProgressDialog dialog = new DoneProgressDialog(context);
        // A window feature has to be requested before setContentView, which comes at the end of
        // this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels, used for the row's padding on all sides and for the gap before the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        // SRC_IN paints the wheel's shape in the given colour and ignores the drawable's own
        // colours.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        layout.addView(progressBar);
        TextView txtMessage = new TextView(context);
        txtMessage.setText(message);
        // Only left padding, which puts space between the wheel and the text.
        txtMessage.setPadding(padding, 0, 0, 0);
        layout.addView(txtMessage);
        dialog.setContentView(layout);
        return dialog;
    }
}
