package com.calvorix.hotel.ui.components

/** Visual kind of a Button. */
enum class BtnKind { Primary, Secondary, Gold, Danger }
