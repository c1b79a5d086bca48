/*
 * Shows a full-screen, dimmed dialog with up to three title lines and two text buttons, and
 * reports button clicks through DialogDoubleButtonInterface. The caller supplies the layout.
 * showDialog creates the AlertDialog once, shows it, stretches its window over the display, then
 * inflates the layout and wires its views. Later calls reuse that dialog. Each button and the
 * close icon end in dialogDismiss, which hides the dialog but keeps it for the next showDialog.
 * The layout must define every id looked up in setDialogContentView, or the casts and setText
 * calls fail.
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

public class CustomDoubleButtonDialog {
    private Activity context;
    private AlertDialog dialog;
    private DialogDoubleButtonInterface interfaceinstance;
    RelativeLayout rootview;
    RelativeLayout contentView;
    Rect r;
    ImageView dialog_video_backgroud;
    String title;
    boolean isClickedEditText = false;
    boolean isAnimationUP = false;
    boolean isAnimationDown = false;
    Rect reg;
    ImageView direct_broadcast_subject_dialog_close;
    /**
     * Callbacks for the two buttons. Each runs before the dialog is dismissed, and only when a
     * listener was passed to showDialog.
     */
    public interface DialogDoubleButtonInterface {
        public void LeftButtonClicked();
        public void RigthButtonClicked();
    }

    public CustomDoubleButtonDialog(Activity context) {
        this.context = context;
    }
    /**
     * The close icon is looked up while the content is built, so before the first showDialog this
     * does nothing. INVISIBLE hides the icon but keeps its space in the layout.
     */
    public void setCloseVisable(boolean visable){
        if(direct_broadcast_subject_dialog_close!=null) {
            if (visable)
                direct_broadcast_subject_dialog_close.setVisibility(View.VISIBLE);
            else
                direct_broadcast_subject_dialog_close.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Only the first call uses layoutid, title, split and the button texts. Later calls just swap
     * in the new listener and re-show the existing dialog, so the first call's content stays on
     * screen.
     */
    public void showDialog(int layoutid,String title, String split, String leftText, String rightText, DialogDoubleButtonInterface listener) {
        this.interfaceinstance = listener;
        if (dialog == null) {
            dialog = generateLoginDialog();
            dialog.show();
            setDialoglayout();
            setDialogContentView(layoutid,title, split, leftText, rightText);
        } else {
            // Only re-shows turn off cancel-on-touch-outside; the first show leaves the dialog's
            // default untouched.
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
        // The window takes the default display's full width and height, so the dialog covers the
        // screen.
        lp.width =  display.getWidth();
        lp.height = display.getHeight();
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone. A
        // dimAmount of 0.8 darkens what lies behind to 80%.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
    }

    private void setDialogContentView(int layoutid,String title, String split, String leftText, String rightText) {
        rootview = (RelativeLayout) View.inflate(context, layoutid, null);
        contentView = (RelativeLayout) rootview.findViewById(R.id.contentView);
        dialog_video_backgroud = (ImageView) rootview.findViewById(R.id.dialog_video_backgroud);

        // split is a regular expression. For example, "Line one#Line two" split on "#" gives two
        // parts, so two title views show. Zero parts, or more than three, match no case and leave
        // the title views as the layout defines them.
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

        TextView dialog_video_leftbutton = (TextView) rootview.findViewById(R.id.dialog_video_leftbutton);
        dialog_video_leftbutton.setText(leftText);

        dialog_video_leftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaceinstance != null)
                    interfaceinstance.LeftButtonClicked();
                // Clears the background bitmap and the field after the callback, so only the first
                // left click does this. The right button and the close icon leave the image in
                // place.
                if(dialog_video_backgroud!=null){
                    dialog_video_backgroud.setImageBitmap(null);
                    dialog_video_backgroud = null;
                }
                dialogDismiss();
            }
        });

        TextView dialog_video_rightbutton = (TextView) rootview.findViewById(R.id.dialog_video_rightbutton);
        dialog_video_rightbutton.setText(rightText);
        dialog_video_rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaceinstance != null)
                    interfaceinstance.RigthButtonClicked();
                dialogDismiss();
            }

        });
        // Unlike the buttons, this icon is kept in a field so setCloseVisable can reach it later.
        // Closing dismisses without calling either listener method.
        direct_broadcast_subject_dialog_close = (ImageView)rootview.findViewById(R.id.direct_broadcast_warm_dialog_close);
        direct_broadcast_subject_dialog_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogDismiss();
            }
        });
        dialog.getWindow().setContentView(rootview);
        // Shows the keyboard when the window opens and resizes the window around it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Only dismisses a dialog that is showing. The instance is kept, so the next showDialog
     * re-shows it rather than rebuilding it.
     */
    private void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
