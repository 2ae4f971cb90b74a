/*
 * Handles banner clicks with an optional two-step confirmation. An ad carrying a "two" key first
 * reveals a labelled button. A click while that button shows opens the ad's click target, hides
 * the banner and starts loading the next ad. Any exception hides the banner and reports failure to
 * the shared listener.
 */
package com.evtetia;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
    final BannerSetupTask owner;

    BannerClickListener(BannerSetupTask bannerSetupTask) {
        owner = bannerSetupTask;
    }

    public void onClick(View v) {
        try {
            // Opens straight away when the ad has no "two" key, or when the confirmation button is
            // already visible, which means this is the second click.
            if (!owner.loadTask.banner.ad.has("two") || owner.loadTask.banner.twoBtn.getVisibility() == View.VISIBLE) {
                AdUtils.openClickUrl(owner.loadTask.context, owner.loadTask.banner.ad, owner.loadTask.banner.type, owner.loadTask.banner.zone);
                if (Banner.adListener != null) Banner.adListener.onClick();
                owner.loadTask.banner.root.setVisibility(View.INVISIBLE);
                owner.loadTask.banner.webView.setVisibility(View.GONE);
                owner.loadTask.banner.root.setVisibility(View.GONE);
                owner.loadTask.banner.twoBtn.setVisibility(View.GONE);
                owner.loadTask.banner.start(owner.loadTask.context);
                return;
            }
            // An empty "two" value falls back to a fixed label. Otherwise its text becomes the
            // caption, e.g. {"two":"Open"} shows "Open".
            if (owner.loadTask.banner.ad.getString("two").isEmpty()) {
                owner.loadTask.banner.twoBtn.setText("مشاهده تبلیغ");
            } else {
                owner.loadTask.banner.twoBtn.setText(owner.loadTask.banner.ad.getString("two"));
            }
            owner.loadTask.banner.twoBtn.setVisibility(View.VISIBLE);
            owner.loadTask.banner.webView.setVisibility(View.GONE);
        } catch (Exception e) {
            owner.loadTask.banner.root.setVisibility(View.GONE);
            owner.loadTask.banner.webView.setVisibility(View.GONE);
            if (Banner.adListener != null) Banner.adListener.onFail();
        }
    }
}
