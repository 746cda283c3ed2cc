/*
 * Implementations receive the context and the request built by HomeManager.scheduleHomeInit; both
 * arguments are declared non-null.
 */
package com.pingan.papd.ui.activities.main.init;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * One way of initializing the services when the home screen starts or switches; chosen by
 * {@link HomeInitManager} from the action of a {@link HomeInitInfo}.
 */
public interface IHomeInit {

    void init(@NonNull Context context, @NonNull HomeInitInfo initInfo);
}
