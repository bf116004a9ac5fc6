/*
 * Lists four moods: Happy, Sad, Party and Think.
 */
package com.calvorix.hotel.ui.components

enum class Mood { Happy, Sad, Party, Think }
