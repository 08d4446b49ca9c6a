// Stand-in for android-simple-tooltip, which is not served here. It holds only what the app calls: a
// PopupWindow holding the content view above (or below) the anchor, over a touch-blocking overlay when
// modal. It does not animate and draws no highlight around the anchor.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Builder builder;
    private final PopupWindow popup;
    private final PopupWindow overlay;

    private SimpleTooltip(Builder b) {
        builder = b;
        ((TextView) b.contentView.findViewById(b.textViewId)).setText(b.text);
        b.contentView.setOnClickListener(b.dismissOnInsideTouch ? v -> dismiss() : null);
        popup = new PopupWindow(b.contentView, b.width, ViewGroup.LayoutParams.WRAP_CONTENT, b.focusable);
        popup.setOutsideTouchable(b.dismissOnOutsideTouch);
        View shade = new View(b.context);
        shade.setBackgroundColor(b.transparentOverlay ? Color.TRANSPARENT : b.overlayColor);
        shade.setOnClickListener(b.dismissOnOutsideTouch ? v -> dismiss() : null);
        overlay = new PopupWindow(shade, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlay.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(() -> {
            overlay.dismiss();
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss(this);
            }
        });
    }

    public void show() {
        View anchor = builder.anchorView;
        if (builder.modal) {
            overlay.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        builder.contentView.measure(builder.width > 0
                        ? View.MeasureSpec.makeMeasureSpec(builder.width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int x = at[0] + (anchor.getWidth() - builder.contentView.getMeasuredWidth()) / 2;
        // Any gravity other than TOP places the tooltip below the anchor in this stub, whereas the
        // library also places it to the start or end side of the anchor for those gravities.
        int y = builder.gravity == Gravity.TOP
                ? at[1] - builder.contentView.getMeasuredHeight()
                : at[1] + anchor.getHeight();
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private CharSequence text = "";
        private boolean modal;
        private View contentView;
        private int textViewId;
        private boolean focusable;
        private OnDismissListener onDismissListener;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean transparentOverlay = true;
        private int overlayColor = Color.TRANSPARENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        /** The stand-in does not animate. */
        public Builder animated(boolean animated) {
            return this;
        }

        /**
         * The duration is ignored here, unlike in the library, where it sets how long the
         * tooltip's animation runs.
         */
        public Builder animationDuration(long duration) {
            return this;
        }

        /**
         * The padding is ignored here, unlike in the library, where it sets how far the animated
         * tooltip moves.
         */
        public Builder animationPadding(float padding) {
            return this;
        }

        /** textViewId names the TextView inside contentView that shows the text. */
        public Builder contentView(View contentView, int textViewId) {
            this.contentView = contentView;
            this.textViewId = textViewId;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder transparentOverlay(boolean transparent) {
            this.transparentOverlay = transparent;
            return this;
        }

        public Builder overlayWindowBackgroundColor(int color) {
            this.overlayColor = color;
            return this;
        }

        /** The stand-in draws no highlight around the anchor. */
        public Builder highlightShape(int shape) {
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
