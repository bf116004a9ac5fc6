package com.calvorix.hotel.ui.components
