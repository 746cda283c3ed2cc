/*
 * Builds the page in onCreateView with a vertical list and a floating view, then in
 * onActivityCreated gets the view model, observes its two streams and asks it to refresh. The
 * adapter and float view must exist before the observers run, which the lifecycle order of
 * onCreateView before onActivityCreated ensures. Main-page data goes to the adapter as its row
 * list; flow-view data goes to the float view.
 */
package com.pingan.papd.medical.mainpage;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.MedicalPageAdapter;
import com.pingan.papd.medical.mainpage.adapter.delegate.MedicalDelegateManagerProvider;
import com.pingan.papd.medical.mainpage.view.MPFloatView;
import com.pingan.papd.medical.mainpage.vm.MPViewModel;
import com.pingan.papd.medical.mainpage.vm.MPViewModuleImpl;
import com.pingan.papd.medical.mainpage.vm.PdViewModelFactory;

/**
 * The medical main page: its view model's rows in a list, each shown by the delegate of its type;
 * loaded when the page is created.
 */
public class MedicalMainPageFragment extends Fragment {
    private MedicalPageAdapter adapter;
    private MPViewModel viewModel;
    private MPFloatView floatView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_medical_main_page, container, false);
        RecyclerView list = root.findViewById(R.id.medical_main_page_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = MedicalDelegateManagerProvider.createAdapter(getContext());
        list.setAdapter(adapter);
        floatView = root.findViewById(R.id.medical_main_page_float);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders scopes the instance to this fragment, so it outlives configuration
        // changes; the factory is given the Application rather than the Activity.
        viewModel = ViewModelProviders.of(this, new PdViewModelFactory(getActivity().getApplication()))
                .get(MPViewModuleImpl.class);
        // Observing with the fragment as owner stops delivery once it is destroyed; each emission
        // hands mMainPageDataList to the adapter.
        viewModel.getMainPageData().observe(this, data -> adapter.setData(data.mMainPageDataList));
        viewModel.getFlowViewData().observe(this, floatView::setBoothData);
        // Loading starts only after both observers are registered.
        viewModel.refresh();
    }
}
