package com.solbevex.member.bull.android_bull_member.viewmodel

/** Renewing loads a card's packages just as opening one does. */
typealias RenewMonthlyServiceViewModel = OpenMonthlyViewModel
