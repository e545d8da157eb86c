/*
 * Fragment whose only behaviour is to inflate a fixed layout as its view.
 */
package com.huawei.hicontacts.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.huawei.hicontacts.R;

public class DummyStubFragment extends Fragment {
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passes false because the fragment framework attaches the returned view to the container
        // itself.
        return layoutInflater.inflate(R.layout.contact_detail_loader_fragment, viewGroup, false);
    }
}
