// Stand-in for the circle progress view of the circleprogress library, which no registry here
// serves: a plain View with the constructor that OvalProgressBar calls. It draws nothing itself.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class a_2 extends View {
    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
