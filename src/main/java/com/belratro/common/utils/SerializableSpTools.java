/*
 * Declares an empty class with no fields or methods.
 */
package com.belratro.common.utils;

public class SerializableSpTools {
}
