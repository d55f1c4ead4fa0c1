// Stand-in for UIWidget's RadiusTextView (written from this app's callers), not the library's code:
// a plain TextView with its delegate.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aries.ui.view.radius.delegate.RadiusTextDelegate;

public class RadiusTextView extends TextView {
    private final RadiusTextDelegate delegate = new RadiusTextDelegate(this);

    public RadiusTextView(Context context) {
        super(context);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusTextDelegate getDelegate() {
        return delegate;
    }
}
