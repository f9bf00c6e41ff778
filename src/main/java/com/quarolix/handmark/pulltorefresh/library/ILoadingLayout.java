/*
 * Setter-only contract for a loading layout: the text of its last-updated, pull, release and
 * refreshing labels, its loading drawable and its text typeface.
 */
package com.quarolix.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
    
    void setTextTypeface(Typeface tf);

}
