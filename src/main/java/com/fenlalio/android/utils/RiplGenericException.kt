/*
 * Declares an exception type with no message, cause or fields.
 */
package com.fenlalio.android.utils

class RiplGenericException : Exception(){}
