// Stand-in for the tab strip library's indicator interface (outside code): the members its indicators implement.
package com.kekstudio.dachshundtablayout.indicators;

import android.graphics.Canvas;

public interface AnimatedIndicatorInterface {
    void setSelectedTabIndicatorColor(int color);

    void setSelectedTabIndicatorHeight(int height);

    void setIntValues(int startLeft, int endLeft, int startCenter, int endCenter, int startRight, int endRight);

    void setCurrentPlayTime(long duration);

    void draw(Canvas canvas);

    long getDuration();
}
