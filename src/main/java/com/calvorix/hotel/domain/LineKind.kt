package com.calvorix.hotel.domain

// ── Kind of a quote line ─────────────────────────────────────────────
enum class LineKind { ROOM, WEEKEND, EXTRA, LONG_STAY, PROMO, TAX }
