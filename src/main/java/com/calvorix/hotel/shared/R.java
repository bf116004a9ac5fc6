package com.calvorix.hotel.shared;

public final class R {
    private R() {}
}
