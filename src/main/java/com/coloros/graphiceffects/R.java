package com.coloros.graphiceffects;

public final class R {
    private R() {

    }
}
