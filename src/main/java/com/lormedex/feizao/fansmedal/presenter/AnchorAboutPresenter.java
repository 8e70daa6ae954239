/*
 * Adds nothing: it passes the view to SetFansMedalPresenter, whose constructor also hands the
 * presenter to the view.
 */
package com.lormedex.feizao.fansmedal.presenter;

import com.lormedex.feizao.fansmedal.contract.FansMedalContract;

/**
 * The anchor's page about its fan medal: it shows the medal the anchor has set, loaded the same
 * way as on the set-medal page.
 */
public class AnchorAboutPresenter extends SetFansMedalPresenter {

    public AnchorAboutPresenter(FansMedalContract.FansMedalView view) {
        super(view);
    }
}
