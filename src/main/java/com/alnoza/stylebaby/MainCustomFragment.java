package com.alnoza.stylebaby;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoza.stylebaby.gifView.EditorGifDataDownloader;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;

/**
 * Base of the editor and SDK fragments. It gives them a progress dialog that plays a GIF from the
 * assets.
 */
public class MainCustomFragment extends Fragment {
    /**
     * The progress dialog built by initDialogGifView; null until that is called.
     */
    protected Dialog dialog__;

    public MainCustomFragment() {
    }

    /**
     * Builds a new, non-cancelable dialog__ showing msg under the GIF asset gifAsset. The GIF
     * starts once its bytes are read and replays after each stop; while the dialog is hidden its
     * view is detached and the replay waits for the next show.
     */
    public void initDialogGifView(String msg, String gifAsset) {
        dialog__ = new Dialog(getActivity());
        dialog__.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog__.setContentView(R.layout.upload_dialog_view);
        dialog__.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditorMasterGifImageView gifView = dialog__.findViewById(R.id.upload_imageview);
        ((TextView) dialog__.findViewById(R.id.upload_imageview_tv)).setText(msg);
        dialog__.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_left_right;
        dialog__.setCancelable(false);

        gifView.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {
                return bitmap;
            }
        });
        gifView.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
            @Override
            public void onAnimationStop() {
                gifView.resetAnimation();
                gifView.startAnimation();
            }
        });

        new EditorGifDataDownloader(getActivity()) {
            @Override
            protected void onPostExecute(byte[] bytes) {
                gifView.setBytes(bytes);
                gifView.startAnimation();
            }
        }.execute(gifAsset);
    }
}
