/*
 * A non-cancellable dialog that shows download progress. Its Builder inflates the layout, wires a
 * button that exits the process, and stores the progress views in public fields for the caller to
 * update after create().
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownDialog extends Dialog {

    public DownDialog(Context context) {
        // Casts context to Activity to set the owner, so any other Context throws
        // ClassCastException.
        super(context, android.R.style.Theme);
        this.setOwnerActivity( (Activity) context);
    }

    public DownDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * These stay null until create() runs and are reassigned on every create() call.
         */
        public LinearLayout lv_update_progress;
        public ProgressBar mProgress;// 明显进度条
        public TextView mProgressText;

        public DownDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final DownDialog dialog = new DownDialog(context, ResourceUtil.getStyleId(context, "galbevia_style_Dialog"));
            // Back presses and outside touches cannot close it; the button is the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "galbevia_down_dialog"), null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the cancel button
            layout.findViewById(ResourceUtil.getId(context, "galbevia_btn_oneok"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses, then ends the whole process with System.exit(0), so no
                            // further dialog code runs.
                            dialog.dismiss();
                            // 确定退出游戏
                            System.exit(0);
                        }
                    });

            // Each view is found by its resource name in the inflated layout; findViewById returns
            // null when no such view exists.
            lv_update_progress = (LinearLayout) layout.findViewById(ResourceUtil.getId(context, "galbevia_lv_update_progress"));
            mProgress = (ProgressBar) layout.findViewById(ResourceUtil.getId(context, "galbevia_update_progress"));
            mProgressText = (TextView) layout.findViewById(ResourceUtil.getId(context, "galbevia_update_progress_text"));
            return dialog;
        }
    }

}
