/*
 * Shows the wallet's groupon list. onCreateView inflates the layout; once the activity is created,
 * initUi fills a list of WalletGrouponBean rows and hands it to a GrouponFragmentListAdapter that
 * is bound to the ElasticListView.
 */
package com.bridedex.tingba.user.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.user.wallet.GrouponFragmentListAdapter;
import com.bridedex.tingba.base.BaseFragment;
import com.bridedex.tingba.bean.WalletGrouponBean;
import com.bridedex.tingba.widget.ElasticListView;

import java.util.ArrayList;

public class GrouponFragment extends BaseFragment {
    
    private ElasticListView mElaListView;
    /**
     * Rows backing the adapter. The adapter is given this same list object, and nothing here ever
     * clears it.
     */
    private ArrayList<WalletGrouponBean> arrWalletGroupons = new ArrayList<WalletGrouponBean>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_groupon, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    
        // getView() returns the view built in onCreateView, so initUi can only run after that
        // step.
        initUi(getView());
    }
    
    private void initUi(View view) {
        mElaListView = (ElasticListView) view.findViewById(R.id.list);
        
        WalletGrouponBean bean = new WalletGrouponBean();
        bean.setTitle("标题");
        bean.setPrice("100");
        bean.setAmount("1");
        bean.setExpiryDate("xxxxxxx");
        arrWalletGroupons.add(bean);
        // The same bean instance is added six times, so the six rows all read from one object.
        arrWalletGroupons.add(bean);
        arrWalletGroupons.add(bean);
        arrWalletGroupons.add(bean);
        arrWalletGroupons.add(bean);
        arrWalletGroupons.add(bean);
        GrouponFragmentListAdapter adapter = new GrouponFragmentListAdapter(getActivity(),
                arrWalletGroupons, mBaseFinalBitmap);
        mElaListView.setAdapter(adapter);
    }
}
