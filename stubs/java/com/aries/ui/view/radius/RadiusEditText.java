// Stand-in for UIWidget's RadiusEditText (written from this app's callers), not the library's code:
// a plain EditText.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class RadiusEditText extends EditText {
    public RadiusEditText(Context context) {
        super(context);
    }

    public RadiusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
