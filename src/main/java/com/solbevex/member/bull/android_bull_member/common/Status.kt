/*
 * Stages of a Resource: LOADING first, then SUCCESS or ERROR.
 */
package com.solbevex.member.bull.android_bull_member.common

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
