package com.evtetia;

class ClickRunnable implements Runnable {
    final Banner$1$1$3 owner;

    ClickRunnable(Banner$1$1$3 banner$1$1$3) {
        owner = banner$1$1$3;
    }

    public void run() {
        owner.val$onClick.onClick(null);
    }
}
