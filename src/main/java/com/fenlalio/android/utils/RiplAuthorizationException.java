/*
 * A checked exception that adds no fields or constructors and is identified only by its type.
 */
package com.fenlalio.android.utils;

public class RiplAuthorizationException extends Exception {
}
