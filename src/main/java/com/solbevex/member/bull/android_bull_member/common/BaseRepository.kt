package com.solbevex.member.bull.android_bull_member.common

/**
 * Base of the repositories; each one turns API calls into plain Singles of their data.
 */
abstract class BaseRepository
