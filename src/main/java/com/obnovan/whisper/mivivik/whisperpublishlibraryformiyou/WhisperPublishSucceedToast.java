/*
 * Makes toasts that show the publish success layout centered on screen, with the message given as
 * text or as a string resource.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovan.base.R;

public class WhisperPublishSucceedToast {

    public static Toast makeText(final Context context , String text , int duration){
        // The layout is inflated with no parent, so it is not attached to any view when the toast
        // gets it.
        View view = LayoutInflater.from(context).inflate(R.layout.whisper_publish_succeed_toast_view,null);
        TextView msg = (TextView) view.findViewById(R.id.msg);
        msg.setText(text);

        // Toast.makeText supplies the toast and its duration; its default view is then swapped for
        // the inflated layout, so the text seen is the one set on msg.
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(view);
        return toast ;
    }


    public static Toast makeText(final Context context , int resId , int duration){
        View view = LayoutInflater.from(context).inflate(R.layout.whisper_publish_succeed_toast_view,null);
        TextView msg = (TextView) view.findViewById(R.id.msg);
        msg.setText(resId);

        // Same steps as the text overload; setView and setGravity are swapped here, but both take
        // effect before the toast is returned.
        Toast toast = Toast.makeText(context, resId, duration);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        return toast ;
    }
}
