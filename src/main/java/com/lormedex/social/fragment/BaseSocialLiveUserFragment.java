/*
 * Base fragment that, while setting up its presenter, copies the room id, previous room id and
 * social type from its arguments into fields for subclasses.
 */
package com.lormedex.social.fragment;

import com.gj.basemodule.base.BaseMvpFragment;

public abstract class BaseSocialLiveUserFragment extends BaseMvpFragment {


    protected String rid;

    String lastRid;

    int socialType;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // A missing room id becomes the empty string, while a missing lastRid stays null.
        rid = getArguments().getString("EXTRA_RID", "");
        lastRid = getArguments().getString("EXTRA_LAST_RID");
        socialType = getArguments().getInt("EXTRA_SOCIAL_TYPE");
    }

}
