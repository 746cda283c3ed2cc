/*
 * Lets ViewModelProviders build a MusicDetailViewModel that needs a Context, which a no-argument
 * default factory cannot supply. obtain scopes the view model to the activity and passes the
 * Application rather than the activity itself.
 */
package com.ixrovo.goodfit.runmusic.lifecycle;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

public class MusicDetailViewModelFactory implements ViewModelProvider.Factory {
    private Context context;
    public MusicDetailViewModelFactory(Context context) {
        this.context = context;
    }

    public static MusicDetailViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity,
                new MusicDetailViewModelFactory(activity.getApplication())).get(MusicDetailViewModel.class);
    }
    @Override
    public @NonNull
    <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so the unchecked cast is only correct when MusicDetailViewModel
        // is requested, as obtain does.
        return (T) new MusicDetailViewModel(context);
    }
}
