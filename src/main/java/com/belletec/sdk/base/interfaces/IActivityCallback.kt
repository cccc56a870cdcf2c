/*
 * Declares a single finish() call for implementers to provide.
 */
package com.belletec.sdk.base.interfaces

interface IActivityCallback {
    fun finish()
}
