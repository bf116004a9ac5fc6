package com.calvorix.hotel.data

/** Qué multiplica el importe del extra. */
enum class ExtraUnit { PER_PERSON_NIGHT, PER_ADULT, PER_STAY, PER_NIGHT }
