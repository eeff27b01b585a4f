/*
 * Wallet vouchers tab that only inflates fragment_vouchers with no parent, so the root gets no
 * layout params from the container and no data is bound.
 */
package com.bridedex.tingba.user.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseFragment;

public class VouchersFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vouchers, null);
    }

}
