/*
 * Lets ViewModelProviders build a MusicListViewModel that needs a Context. obtain scopes the view
 * model to the activity and passes the Application rather than the activity itself.
 */
package com.ixrovo.goodfit.runmusic.lifecycle;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

public class MusicListViewModelFactory implements ViewModelProvider.Factory {
    private Context context;
    public MusicListViewModelFactory(Context context) {
        this.context = context;
    }

    public static MusicListViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity,
                new MusicListViewModelFactory(activity.getApplication())).get(MusicListViewModel.class);
    }
    @Override
    public @NonNull
    <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so the unchecked cast is only correct when MusicListViewModel is
        // requested, as obtain does.
        return (T) new MusicListViewModel(context);
    }
}
