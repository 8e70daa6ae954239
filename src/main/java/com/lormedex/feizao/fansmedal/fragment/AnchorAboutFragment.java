/*
 * Reuses SetFansMedalFragment's views, loading and display, and changes only the layout and the
 * button, which opens SetFansMedalActivity instead of setting a medal; the layout must still hold
 * ivFansMedal and tv_name.
 */
package com.lormedex.feizao.fansmedal.fragment;

import com.lormedex.feizao.R;
import com.lormedex.feizao.fansmedal.activity.SetFansMedalActivity;

/**
 * The anchor's fan medal as it is set; its button opens the page that sets it.
 */
public class AnchorAboutFragment extends SetFansMedalFragment {

    public static AnchorAboutFragment newInstance() {
        return new AnchorAboutFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anchor_about;
    }

    @Override
    protected void initListener() {
        rootView.findViewById(R.id.tv_set_fans_medal).setOnClickListener(v -> SetFansMedalActivity.start(requireActivity()));
    }
}
