package com.alnoza.phonecasemaker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class PhoneMasterCustomButton extends AppCompatButton {

    public PhoneMasterCustomButton(final Context context) {
        super(context);
    }

    public PhoneMasterCustomButton(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        parseAttributes(context, attributeSet);
    }

    public PhoneMasterCustomButton(final Context context, final AttributeSet attributeSet,
                                   final int defStyle) {
        super(context, attributeSet, defStyle);
        parseAttributes(context, attributeSet);
    }

    /**
     * The typefaceAsset attribute of EditorMasterCustomButton is read as a typeface asset path.
     * The context-only constructor skips this, so its button keeps the default typeface.
     */
    private void parseAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.alnoza.stylebaby.R.styleable.EditorMasterCustomButton);
        final String typefaceAssetPath = typedArray.getString(com.alnoza.stylebaby.R.styleable.EditorMasterCustomButton_typefaceAsset);
        typedArray.recycle();
        parseAttributes(context, typefaceAssetPath);
    }

    /**
     * parse out the custom attribute type face, and apply it to this button.
     *
     * @param context
     * @param typefaceAssetPath
     */
    public boolean parseAttributes(final Context context, final String typefaceAssetPath) {
        Typeface myTypeface;
        // An absent or unreadable path makes createFromAsset throw. The button then keeps its
        // current typeface and false is returned.
        try {
            myTypeface = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        setTypeface(myTypeface);
        return true;
    }

}
