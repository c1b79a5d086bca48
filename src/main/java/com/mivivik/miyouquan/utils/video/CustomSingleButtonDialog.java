/*
 * Shows a full-screen, dimmed one-button dialog from a fixed layout, with up to three title lines.
 * It reports the button press through SingleButtonInterface. The first showDialog creates the
 * AlertDialog, shows it, sizes its window to the display and then builds the content. Later calls
 * only re-show it with the new listener. The button and the close icon both dismiss the dialog
 * without destroying it.
 */
package com.mivivik.miyouquan.utils.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;

public class CustomSingleButtonDialog {
    private Activity context;
    private AlertDialog dialog;
    private SingleButtonInterface interfaceinstance;
    RelativeLayout rootview;
    RelativeLayout contentView;
    Rect r;
    ImageView dialog_video_backgroud;
    String title;
    boolean isClickedEditText = false;
    boolean isAnimationUP = false;
    boolean isAnimationDown = false;
    Rect reg;
    /**
     * Runs before the dialog is dismissed, and only if a listener was given.
     */
    public interface SingleButtonInterface {
        public void ButtonClicked();
    }

    public CustomSingleButtonDialog(Activity context) {
        this.context = context;
    }
    /**
     * title, split and buttonText take effect only on the first call, when the content is built.
     * Later calls replace just the listener, so the original texts remain.
     */
    public void showDialog(String title, String split,String buttonText, SingleButtonInterface listener) {
        this.interfaceinstance = listener;
        if (dialog == null) {
            dialog = generateLoginDialog();
            dialog.show();
            setDialoglayout();
            setDialogContentView(title,split,buttonText);
        } else {
            // On re-show, taps outside no longer cancel the dialog; the first show does not set
            // this.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private AlertDialog generateLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder.create();
    }

    private void setDialoglayout() {

        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width =  display.getWidth();
        lp.height = display.getHeight();
        // Overwrites all window flags with FLAG_DIM_BEHIND alone and dims the background to 0.8.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
    }

    private void setDialogContentView(String title, String split,String buttonText) {
        // The layout is fixed here and must contain contentView, the three title views,
        // dialog_video_button and the close icon id used below.
        rootview = (RelativeLayout) View.inflate(context, R.layout.direct_broadcast_go_apply_warm_dialog, null);
        contentView = (RelativeLayout) rootview.findViewById(R.id.contentView);
        dialog_video_backgroud = (ImageView) rootview.findViewById(R.id.dialog_video_backgroud);

        // split is treated as a regular expression. For example, "Saved|Try again" split on "\\|"
        // gives two parts and shows two titles. More than three parts, or none, leave the title
        // views unchanged.
        String[] titlearr = title.split(split);
        TextView dialog_title_1 = (TextView) rootview.findViewById(R.id.dialog_title_1);
        TextView dialog_title_2 = (TextView) rootview.findViewById(R.id.dialog_title_2);
        TextView dialog_title_3 = (TextView) rootview.findViewById(R.id.dialog_title_3);
        switch (titlearr.length) {
            case 1:
                dialog_title_1.setVisibility(View.VISIBLE);
                dialog_title_2.setVisibility(View.GONE);
                dialog_title_3.setVisibility(View.GONE);
                dialog_title_1.setText(titlearr[0]);
                break;
            case 2:
                dialog_title_1.setVisibility(View.VISIBLE);
                dialog_title_2.setVisibility(View.VISIBLE);
                dialog_title_3.setVisibility(View.GONE);
                dialog_title_1.setText(titlearr[0]);
                dialog_title_2.setText(titlearr[1]);
                break;
            case 3:
                dialog_title_1.setVisibility(View.VISIBLE);
                dialog_title_2.setVisibility(View.VISIBLE);
                dialog_title_3.setVisibility(View.VISIBLE);
                dialog_title_1.setText(titlearr[0]);
                dialog_title_2.setText(titlearr[1]);
                dialog_title_3.setText(titlearr[2]);
                break;
        }

        TextView dialog_video_button = (TextView) rootview.findViewById(R.id.dialog_video_button);
        dialog_video_button.setText(buttonText);
        dialog_video_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interfaceinstance!=null)
                    interfaceinstance.ButtonClicked();
                dialogDismiss();
            }
        });
        // The close icon is a local variable here, so its visibility cannot be changed later. It
        // dismisses without invoking the listener.
        ImageView direct_broadcast_subject_dialog_close = (ImageView)rootview.findViewById(R.id.direct_broadcast_warm_dialog_close);
        direct_broadcast_subject_dialog_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogDismiss();
            }
        });
        dialog.getWindow().setContentView(rootview);
        // The keyboard opens with the window, and the window resizes to fit above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void dialogDismiss() {
        // The dialog is dismissed only while showing and kept afterwards, so showDialog can
        // re-show it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
