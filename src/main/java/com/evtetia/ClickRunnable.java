/*
 * Forwards a click to the listener held by BannerLocalAdListener, passing null as the view.
 */
package com.evtetia;

class ClickRunnable implements Runnable {
    final BannerLocalAdListener owner;

    ClickRunnable(BannerLocalAdListener bannerLocalAdListener) {
        owner = bannerLocalAdListener;
    }

    public void run() {
        owner.onClickListener.onClick(null);
    }
}
