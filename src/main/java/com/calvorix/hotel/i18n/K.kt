/*
 * Declares one enum of identifiers that UI code uses in place of literal text. The enum holds no
 * strings or data, so each constant matters only through its identity, its name and its position.
 * The line comments split the constants into groups by screen or feature, but the compiler sees a
 * single flat list.
 */
package com.calvorix.hotel.i18n

/**
 * Keys usadas desde la UI.
 */
enum class K {
    // Navegación / comunes
    TAB_HOME, TAB_ROOMS, TAB_TRIPS, TAB_PROFILE, TAB_ADMIN,
    /**
     * Ordinals follow declaration order across the whole enum, so inserting or removing a constant
     * anywhere shifts the ordinal of every constant after it. The name stays tied to the
     * identifier, so renaming a constant changes what name and valueOf use.
     */
    BACK, CLOSE, CANCEL, SAVE, CONTINUE, APPLY, CHANGE, ADD, DEMO, SEE_ALL, DELETE,

    // Portada
    HERO_EYEBROW, HERO_TITLE, HERO_SUB,
    /**
     * NIGHTS_ONE and NIGHTS_OTHER are separate constants, so picking the singular or plural form
     * for a count is up to the caller.
     */
    QS_DATES, QS_GUESTS, QS_CTA, NIGHTS_ONE, NIGHTS_OTHER, GUESTS_N,
    SEC_ROOMS_EYEBROW, SEC_ROOMS_TITLE, FROM, PER_NIGHT,
    SEC_EXP_EYEBROW, SEC_EXP_TITLE,
    SEC_DEST_EYEBROW, SEC_DEST_TITLE,
    SEC_REV_EYEBROW, SEC_REV_TITLE, REGION_NOTICE, FOOTER,

    // Habitaciones
    ROOM_STANDARD, ROOM_STANDARD_D, ROOM_DELUXE, ROOM_DELUXE_D,
    /**
     * A key and its _D partner, such as ROOM_STANDARD and ROOM_STANDARD_D, are unrelated to the
     * compiler. Nothing derives one from the other, so renaming or removing one leaves the other
     * as it was.
     */
    ROOM_PENTHOUSE, ROOM_PENTHOUSE_D, CAPACITY,
    UNAVAILABLE, POPULAR, ROOMS_TITLE, ROOMS_SUB, AMENITIES, BOOK_NOW,
    FREE_CANCEL, RATING,

    // Servicios de habitación
    AM_WIFI, AM_AC, AM_TV, AM_MINIBAR, AM_BATH, AM_BALCONY,
    AM_POOL, AM_COFFEE, AM_KING, AM_SEA, AM_GARDEN, AM_LOUNGE,

    // Experiencias
    EXP_SPA, EXP_SPA_D, EXP_FOOD, EXP_FOOD_D, EXP_POOL, EXP_POOL_D,
    EXP_DESK, EXP_DESK_D, EXP_WIFI, EXP_WIFI_D, EXP_TRIPS, EXP_TRIPS_D,

    // Destinos
    DEST_1, DEST_1_D, DEST_2, DEST_2_D, DEST_3, DEST_3_D, DEST_4, DEST_4_D,

    // Reseñas
    REV_1, REV_2, REV_3,

    // Reserva
    BK_TITLE, STEP_DATES, STEP_ROOM, STEP_DATA,
    CHECKIN, CHECKOUT, PICK_DATES, ADULTS, CHILDREN, CHILDREN_HINT, EXTRAS, PROMO, PROMO_OK,
    NAME, EMAIL, PHONE, PHONE_HINT, NOTES, CONSENT, BOOK_CONFIRM,
    SUMMARY, TOTAL, BREAKDOWN, TAXES_INCLUDED, PER_NIGHT_AVG, ROOM_MAX,
    LINE_WEEKEND, LINE_LONGSTAY, LINE_PROMO, LINE_TAX,
    X_BREAKFAST, X_SPA, X_TRANSFER, X_PARKING, X_LATE_CHECKOUT,
    U_PER_PERSON_NIGHT, U_PER_ADULT, U_PER_STAY, U_PER_NIGHT,

    // Errores de validación
    E_REQUIRED, E_EMAIL, E_EMAIL_TYPO, E_NAME, E_PHONE, E_PICK_DATES, E_PAST, E_FAR,
    E_ORDER, E_MAXSTAY, E_CONSENT, E_CAPACITY, E_UNAVAILABLE, E_COOLDOWN,
    E_PROMO, E_CODE, E_PERCENT, E_PRICE,

    // Loader
    L_1, L_2, L_3, L_ERR, L_OK, L_LONG, L_PROMO,

    // Confirmación
    OK_TITLE, OK_TEXT, REF, GO_TRIPS, GO_HOME,

    // Viajes
    TRIPS_TITLE, TRIPS_EMPTY, TRIPS_EMPTY_SUB,
    /**
     * These status keys are plain constants, and nothing here ties them to any status value, so
     * the mapping from a status to its key lives with the caller.
     */
    ST_CONFIRMED, ST_CHECKED_IN, ST_CANCELLED,
    KEY_OPEN, KEY_ONLY_APP, CANCEL_BOOKING, CANCEL_Q, CANCEL_Q_SUB, KEEP,

    // Llave digital
    KEY_TITLE, KEY_ROOM, KEY_HINT, KEY_UNLOCK, KEY_OPENED, KEY_MOBILE_ONLY,

    // Perfil / ajustes
    PROFILE_TITLE, GUEST, PREFS, LANGUAGE, CURRENCY, REGION, REGION_UNKNOWN,
    PLATFORM_TITLE, PL_ANDROID, PL_IOS, PL_WEB,
    CAPS_TITLE, CAP_BOOK, CAP_KEY, CAP_ADMIN, CAP_SYNC,
    ADMIN_MODE, ADMIN_MODE_SUB,
    ADMIN_WEB_ONLY, ADMIN_WEB_ONLY_SUB, ADMIN_WEB_ONLY_TEXT,
    CLEAR_DATA, CLEAR_DATA_Q, ABOUT_DATA, ONLY_HERE, NOT_HERE,

    // Admin / panel de gestión
    AD_TITLE, AD_SUB, KPI_ACTIVE, KPI_REVENUE, KPI_OCC, KPI_AVG,
    AD_TAB_RES, AD_TAB_ROOMS, AD_TAB_PROMOS, SEARCH, ALL, AD_GUEST, AD_ROOM, AD_DATES,
    AD_TOTAL, AD_STATUS, ACT_CONFIRM, ACT_CHECKIN, ACT_CANCEL,
    AD_PRICE, AD_AVAILABLE, AD_SAVED, AD_NEW_PROMO, AD_CODE, AD_PERCENT,
    AD_REV_BY_ROOM, AD_NO_RESULTS, AD_GUARD_TITLE, AD_GUARD_SUB,

    // Acceso al panel web e idioma
    AD_ENTER, AD_EXIT, AD_ACTIVE, PREFS_TITLE,

    // Temas de color
    THEME, THEME_LIGHT, THEME_DARK, THEME_SYSTEM,

    // Errores de autenticación en la nube
    E_NO_CLOUD, E_LOCKED, E_BAD_LOGIN, E_EMAIL_EXISTS, E_DISABLED,
    /**
     * Constant names must be unique across the whole enum, so these cloud errors can share the E_
     * prefix with the validation errors above only by using distinct suffixes.
     */
    E_TOO_MANY, E_WEAK, E_PERMISSION, E_SESSION, E_NETWORK,
    E_PASS_LENGTH, E_PASS_RULES, E_PASS_EMAIL, E_PASS_MATCH, E_TERMS, E_RANGE,

    // Cuentas, privacidad, ofertas, recepción y super-admin
    TAB_OFFERS, TAB_RECEPTION, TAB_SUPER, TAB_PRIVACY,
    ACC_TITLE, ACC_SIGNIN, ACC_SIGNUP, ACC_SIGNIN_SUB,
    ACC_PASSWORD, ACC_PASSWORD2, ACC_SHOW, ACC_FORGOT, ACC_RESET_SENT,
    ACC_TERMS, ACC_HELLO, ACC_SIGNOUT, ACC_DELETE, ACC_DELETE_Q,
    ACC_VERIFIED, ACC_NOT_VERIFIED, ACC_RESEND, ACC_VERIFY_SENT,
    ACC_SAVED, ACC_CHANGE_PASS, ACC_NEW_PASS, ACC_PASS_CHANGED, ACC_SYNC, ACC_GUEST_HINT, ACC_SECURITY, ACC_PROFILE, ACC_ROLE,
    /**
     * STRENGTH_0 to STRENGTH_4 are five distinct constants, so turning a numeric level into one of
     * them needs an explicit mapping or the constants' positions.
     */
    PASS_HINT, STRENGTH_0, STRENGTH_1, STRENGTH_2, STRENGTH_3, STRENGTH_4, SYNCING,
    ROLE_GUEST, ROLE_STAFF, ROLE_ADMIN, ROLE_SUPERADMIN,
    PRIV_TITLE, PRIV_SUB,
    CK_NECESSARY, CK_NECESSARY_D, CK_PREFS, CK_PREFS_D, CK_LOCATION, CK_LOCATION_D, CK_ACCEPT_ALL, CK_ONLY_NEEDED, CK_CONFIGURE, CK_SAVE, CK_BANNER_TITLE, CK_BANNER_TEXT,
    LOC_BUTTON, LOC_DETECTING, LOC_OK, LOC_DENIED, LOC_UNAVAILABLE, LOC_NEED_CONSENT,
    PRIV_DATA_TITLE,
    PRIV_D1, PRIV_D2, PRIV_D3, PRIV_D4, PRIV_RIGHTS, PRIV_RIGHTS_D, PRIV_CURRENT,
    OFF_TITLE, OFF_SUB, OFF_USE, OFF_PERCENT, OFF_EMPTY, OFF_AUTO_TITLE, OFF_LONGSTAY, OFF_WEEKEND,
    REC_TITLE, REC_SUB, REC_ARRIVALS, REC_INHOUSE, REC_DEPARTURES, REC_EMPTY, REC_MOBILE_HINT, REC_GUARD,
    SU_TITLE, SU_SUB, SU_USERS, SU_PARAMS, SU_AUDIT, SU_SECURITY, SU_BLOCK, SU_UNBLOCK,
    SU_BLOCKED, SU_YOU, SU_EMPTY, SU_REFRESH, SU_GUARD,
    SU_P_TAX, SU_P_WEEKEND, SU_P_LONGDISC, SU_P_LONGNIGHTS, SU_P_MAXNIGHTS, SU_P_MONTHS, SU_P_COOLDOWN, SU_P_ATTEMPTS, SU_P_LOCKOUT, SU_P_MINPASS, SU_P_MAINT, SU_P_MAINT_MSG,
    SU_SEC_1, SU_SEC_2, SU_SEC_3, SU_SEC_4, SU_SEC_5, SU_SEC_6,
    /**
     * The entry list below ends with a trailing comma, which Kotlin accepts, so another key can be
     * appended after the last one without touching it.
     */
    BK_MAINT, BK_SIGNIN_HINT, COPIED,

    // Etiquetas de vibe (chips/filtros)
    VIBE_BEACH, VIBE_SUN, VIBE_SPA, VIBE_FOOD, VIBE_SAIL, VIBE_SUNSET, VIBE_POOL, VIBE_FAMILY, VIBES_TITLE,
}
