// Stand-in for the tab strip library's indicator interface (outside code): the members its indicators implement.
package com.kekstudio.dachshundtablayout.indicators;

import android.graphics.Canvas;

public interface AnimatedIndicatorInterface {
    void a(int color);

    void b(int height);

    void a(int startLeft, int endLeft, int startCenter, int endCenter, int startRight, int endRight);

    void a(long duration);

    void a(Canvas canvas);

    long a();
}
