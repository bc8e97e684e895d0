/*
 * Renders chat text into a TextView, drawing each emoticon token from EMOTICONS as an inline
 * scaled image. setMessage scans the text, appends plain runs as they are, and passes each matched
 * token's index to getSpannableString. That method builds a span whose picture is the drawable at
 * the same index.
 */
package com.calladex.cloud.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

public class EmoticonHelper {
    public static final String[] EMOTICONS = {
            "(^_^)",
            "(ci)",
            ":-D",
            "O-|",
            "(Y)",
            ";-)",
            "(**)",
            "0-0",
            "0:)",
            "(--;)",
            "(^^;)",
            "(-^)",
            "|=(",
            ";-(",
            "(;_;)",
            "(#^.^#)",
            "|^|",
            ":-@",
            "(^J^)",
            ">:(",
            "(^~^)",
            "(@~@)",
            "(^-^)",
            "@-@",
            "(^/^)",
            "@/@",
    };

    public static void setMessage(Context context, TextView tvMsg, String message) {
        tvMsg.setText("");

        int previousStartPos = 0;
        // Stays true only if every scanned position began an emoticon; a single plain character
        // clears it for good.
        boolean emoticonEnd = true;
        for (int pos = 0; pos < message.length(); pos++) {
            int i = 0;
            for (i = 0; i < EMOTICONS.length; i++) {
                // Tokens are tried in array order, and the first match wins.
                if (message.startsWith(EMOTICONS[i], pos)) {
                    break;
                }
            }
            if (i < EMOTICONS.length) {
                tvMsg.append(message.subSequence(previousStartPos, pos));
                tvMsg.append(getSpannableString(context, i));

                // Skips the rest of the token: with ":-D" at pos 2, pos becomes 4,
                // previousStartPos becomes 5, and the loop's increment also moves pos to 5.
                pos += (EMOTICONS[i].length() - 1);
                previousStartPos = pos + 1;
            } else {
                emoticonEnd = false;
            }
        }

        if (previousStartPos != message.length()) {
            tvMsg.append(message.substring(previousStartPos, message.length()));
        } else {
            // Reached when the text ends on a token or is empty; a trailing space is added only if
            // the text held no plain characters, so ":-D" gets one but "hi:-D" does not.
            if (emoticonEnd) {
                tvMsg.append(" ");
            }
        }
    }

    public static SpannableString getSpannableString(Context context, int index) {

        int emSize = (int)(context.getResources().getDimensionPixelSize(R.dimen.drm_medium_text_size) * ResolutionSet.fPro);

        SpannableString spannableString = new SpannableString(EMOTICONS[index]);

        // emoticon drawables are laid out consecutively starting at this resource id
        int imgId = R.drawable.emoticon_01 + index;
        Bitmap bm = ((BitmapDrawable) context.getResources().getDrawable(imgId)).getBitmap();
        Bitmap scaledBm = Bitmap.createScaledBitmap(bm, emSize, emSize, true);
        Drawable drawable = new BitmapDrawable(context.getResources(), scaledBm);
        // Bounds follow the scaled drawable's intrinsic size, which BitmapDrawable adjusts for the
        // resources' display density.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, EMOTICONS[index].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
