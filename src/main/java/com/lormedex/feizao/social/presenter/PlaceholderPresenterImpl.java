/*
 * Minimal presenter for the others-gallery screen: the constructor only registers it with the
 * screen, and start does nothing.
 */
package com.lormedex.feizao.social.presenter;

import com.lormedex.feizao.social.contract.OthersGalleryContract;

public class PlaceholderPresenterImpl implements OthersGalleryContract.OthersGalleryPresenter {

    private OthersGalleryContract.OthersGalleryView view;

    public PlaceholderPresenterImpl(OthersGalleryContract.OthersGalleryView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }
}
