/* Stand-in for the RoundKornerLayout library (not served): a LinearLayout with rounded corners. */
package com.jcminarro.roundkornerlayout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

public class RoundKornerLinearLayout extends LinearLayout {

    public RoundKornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is fixed at 6 dp here, whereas the library reads its corner radii from attrs.
        final float radius = 6 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
