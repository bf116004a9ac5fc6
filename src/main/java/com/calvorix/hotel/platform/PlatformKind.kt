/*
 * Lists the platforms the app distinguishes between.
 */
package com.calvorix.hotel.platform

enum class PlatformKind { ANDROID, IOS, WEB }
